/*
 * Encodes outgoing IAoiMessage objects as their text bytes with a 12-byte binary header in front.
 * Other message types are forwarded unchanged. In writeRequested, the header comes from
 * TextBinaryUtil.get12HeaderBytes. The static helpers build the same layout themselves: bytes 0-2
 * fixed, byte 3 a method code from methodToByte, bytes 4-7 the big-endian MSEQ and bytes 8-11 the
 * big-endian body length from int2Byte4.
 */
package com.cmcc.rd.aoi.net.handler;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将IAoiMessage类转换成二进制文本发送
 */
public class ObjectToBinaryTextDownstreamHandler extends SimpleChannelDownstreamHandler {

	private static Logger logger = LoggerFactory.getLogger(ObjectToBinaryTextDownstreamHandler.class);
	
	/**
	 * Both debug lines need this flag and an enabled debug level, so the hex dump is only built
	 * when it will be logged.
	 */
	private static boolean isDebug=true;

	public ObjectToBinaryTextDownstreamHandler() {

	}

	@Override
	public void writeRequested(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		if (e.getMessage() instanceof IAoiMessage) {
			IAoiMessage msg = (IAoiMessage) e.getMessage();
			byte[] bs =msg.toBytes();
			if (isDebug&&logger.isDebugEnabled()) {
				logger.debug("Send Text: "+new String(bs));
			}
			// For example, a 20-byte body gives a 32-byte frame: the header fills bytes 0-11 and
			// the body fills bytes 12-31.
			byte[] tempBytes =new byte[bs.length + 12];
			System.arraycopy(TextBinaryUtil.get12HeaderBytes(msg,bs.length),0,tempBytes,0,12);
			System.arraycopy(bs,0,tempBytes,12,bs.length);
			ChannelBuffer tempBuffer=ChannelBuffers.buffer(tempBytes.length);
			tempBuffer.writeBytes(tempBytes);
			if (isDebug&&logger.isDebugEnabled()) {
				logger.debug("Send Binary: "+ByteUtil.bytesToHexstr(tempBytes));
			}
			super.writeRequested(ctx, new DownstreamMessageEvent(ctx
					.getChannel(), e.getFuture(), tempBuffer, ctx.getChannel()
					.getRemoteAddress()));
		}else{
			super.writeRequested(ctx, e);
		}
	}

	/**
	 * 生成消息的12字节头
	 * 
	 * @param message
	 *            消息
	 * @param len
	 *            消息长度
	 * @return 12字节的消息头
	 */
	public static byte[] textToBinary(IAoiMessage message, int len) {
		byte[] tempBytes = new byte[12];
		// The first three bytes are always 0x01, 0x00, 0x01. Only the fourth byte depends on the
		// message type.
		byte[] tempBytes2 = new byte[] { 0x01, 0x00, 0x01,
				methodToByte(message) };
		System.arraycopy(tempBytes2, 0, tempBytes, 0, 4);
		System.arraycopy(int2Byte4(message.getMSEQ()), 0, tempBytes, 4, 4);
		System.arraycopy(int2Byte4(len), 0, tempBytes, 8, 4);
		return tempBytes;
	}
	
	/**
	 * 将int类型转换为四字节的字节数组(大端)
	 * 
	 */
	public static byte[] int2Byte4(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			// The most significant byte goes first. For example, 258 gives {0x00, 0x00, 0x01,
			// 0x02}. The unsigned shift makes -1 give four 0xFF bytes.
			b[i] = (byte) (n >>> ((b.length - 1 - i) * 8));
		}
		return b;
	}
	
	/**
	 * 将消息类型(应答消息按其对应的请求方法)转换为binary的方法码
	 * 
	 * @param msg
	 * @return 方法码，未知时为0x63
	 */
	public static byte methodToByte(IAoiMessage msg) {
		// 0x63 remains for any type not listed and for any RSP whose from-method is not listed.
		int n = 0X63;
		switch (msg.getType()) {
		case REG:
			n = 0X01;
			break;
		case ACT:
			n = 0X03;
			break;
		case NOTI:
			n = 0X05;
			break;
		case POST:
			n = 0X07;
			break;
		case BYE:
			n = 0X09;
			break;
		case PSTA:
			n = 0X0b;
			break;
		case LOG:
			n = 0X0d;
			break;
		case ACK:
			n = 0X0f;
			break;
		case INFO:
			n = 0X11;
			break;
		case QSP:
			n = 0X13;
			break;
		case QNUM:
			n = 0X15;
			break;
		// A response is coded as its request method's code plus one. For example, REG is 0x01 and
		// a response to REG is 0x02.
		case RSP:
			switch (((RSP) msg).getFromMethod()) {
			case REG:
				n = 0X02;
				break;
			case ACT:
				n = 0X04;
				break;
			case NOTI:
				n = 0X06;
				break;
			case POST:
				n = 0X08;
				break;
			case BYE:
				n = 0X0a;
				break;
			case PSTA:
				n = 0X0c;
				break;
			case LOG:
				n = 0X0e;
				break;
			case ACK:
				n = 0X10;
				break;
			case INFO:
				n = 0X12;
				break;
			case QSP:
				n = 0X14;
				break;
			case QNUM:
				n = 0X16;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return (byte) n;
	}

}
