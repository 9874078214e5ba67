package com.cmcc.rd.aoi.client.netty;

import com.cmcc.rd.aoi.net.encrypt.EncryptAndDecryptHandler;
import com.cmcc.rd.aoi.parser.ByteMessageParser;
import com.cmcc.rd.aoi.parser.DecodingBinaryMessageParser;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.TextBinaryUtil;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.UpstreamMessageEvent;

/**
 * The terminal's side of the encrypted binary protocol with a fixed key (hex): cuts the bytes
 * read into frames (12-byte header, length at 8), decrypts each into an IAoiMessage; writes are
 * encrypted as EncryptAndDecryptHandler does.
 */
public class AoiMessageEncryptAndDecryptHandler extends EncryptAndDecryptHandler {

	private byte[] key;
	private ChannelBuffer cumulation = ChannelBuffers.dynamicBuffer();

	public AoiMessageEncryptAndDecryptHandler(String keyHex) {
		this(ByteUtil.hexstrTobytes(keyHex));
	}

	private AoiMessageEncryptAndDecryptHandler(byte[] key) {
		super(null, key);
		this.key = key;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (!(e.getMessage() instanceof ChannelBuffer)) {
			super.messageReceived(ctx, e);
			return;
		}
		cumulation.writeBytes((ChannelBuffer) e.getMessage());
		while (cumulation.readableBytes() >= 12) {
			byte[] header = new byte[12];
			cumulation.getBytes(cumulation.readerIndex(), header);
			int len = 12 + TextBinaryUtil.bytes2Int(ByteUtil.subBytes(header, 8, 4));
			if (cumulation.readableBytes() < len) {
				break;
			}
			byte[] frame = new byte[len];
			cumulation.readBytes(frame);
			byte[] text = DecodingBinaryMessageParser.parseBinaryMessage(frame, key);
			ctx.sendUpstream(new UpstreamMessageEvent(ctx.getChannel(), ByteMessageParser.parseMessage(text),
					e.getRemoteAddress()));
		}
		cumulation.discardReadBytes();
	}
}
