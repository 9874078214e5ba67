/*
 * Client-side handler for a single gateway link: it builds the fixed REG sent on connect and
 * answers incoming messages. Each received buffer is logged, parsed into a protocol message and,
 * unless it is a response, answered on the same channel with its own toResponse.
 */
package com.cmcc.rd.aoi.net.client;

import com.cmcc.rd.aoi.parser.ByteMessageParser;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.NOTI;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;
import com.cmcc.rd.aoi.protocol.factory.UserAgent;
import com.cmcc.rd.aoi.spsdk.entity.DeliverProperty;
import com.cmcc.rd.aoi.spsdk.util.DeliverPropertyJSONUtil;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;

public class AoeToAogBusinessHandler extends AbstractClientBusinessHandler {
	String lid;
	String imsi;

	public AoeToAogBusinessHandler(String lid, String imsi) {
		this.lid = lid;
		this.imsi = imsi;
	}

	@Override
	public REG getReg() {
		// The same user agent string is passed to the factory and then set again with setUA.
		REG reg = RegFactory.getClientToAoiGateway(lid, imsi, UserAgent.getUAfromString("AOIP=1.0;OS=Android4.3;DEV=HTC;SCREEN=480*960;COLOR=65536"));
		reg.setACCEPTED("108999000002,108300000001");
		reg.setAPN("cmnet");
		reg.setUA(UserAgent.getUAfromString("AOIP=1.0;OS=Android4.3;DEV=HTC;SCREEN=480*960;COLOR=65536"));

		return reg;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof ChannelBuffer) {

			ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
			int readable = buffer.readableBytes();
			byte[] bytes = new byte[readable];
			buffer.readBytes(bytes);
			// The raw bytes are logged with the platform default charset before parsing.
			logger.info(new String(bytes));
			IAoiMessage msg = ByteMessageParser.parseMessage(bytes);
			logger.info("RECV MSG: " + new String(msg.toBytes()));

			// 解析投递属性数据
			if (msg.getType() == AoiMethod.NOTI) {
				// Deliver property JSON is parsed only when the deliver type is above 1; a parse
				// failure is logged and the message is still answered below.
				if (((NOTI) msg).getDeliverType() > 1) {
					try {
						DeliverProperty dp = DeliverPropertyJSONUtil.string2DeliverProperty(((NOTI) msg).getDeliverProperty());
						logger.info(dp.toString());
					} catch (Exception e2) {
						logger.error("JsonParseError", e2);
					}
				}
			}

			// RSP messages get no reply, while every other type, NOTI included, gets
			// msg.toResponse().
			if (msg.getType() != AoiMethod.RSP) {
				ctx.getChannel().write(msg.toResponse());
			}

		} else {
			super.messageReceived(ctx, e);
		}
	}

}
