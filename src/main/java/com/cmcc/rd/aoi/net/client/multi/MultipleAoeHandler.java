/*
 * Drives one simulated client connection for a given lid, IMSI and accepted app ids. On connect it
 * stores the channel, sends a REG and registers with HeartBeatThread. Each received buffer
 * refreshes the heartbeat, is parsed into an AOI message and answered or counted in
 * MultipleManager. On disconnect the handler leaves the heartbeat set and is queued in
 * MultipleAoeClient.needReconn to be reconnected.
 */
package com.cmcc.rd.aoi.net.client.multi;

import com.cmcc.rd.aoi.net.client.AbstractClientBusinessHandler;
import com.cmcc.rd.aoi.parser.ByteMessageParser;
import com.cmcc.rd.aoi.protocol.AoiMethod;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.protocol.StatusCode;
import com.cmcc.rd.aoi.protocol.factory.RegFactory;
import com.cmcc.rd.aoi.protocol.factory.UserAgent;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the identity sent in every REG; the fields are set once in the constructor and never
 * changed.
 */
public class MultipleAoeHandler extends AbstractClientBusinessHandler {
	protected static Logger logger = LoggerFactory
			.getLogger(MultipleAoeHandler.class);
	private String lid;
	private String imsi;
	private String appids;

	public MultipleAoeHandler(String lid, String imsi, String appids) {
		this.lid = lid;
		this.imsi = imsi;
		this.appids = appids;
	}

	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		logger.warn("user( " + lid + " ) Exception", e.getCause());
		// Closes through the stored channel field, which is only assigned in channelConnected.
		channel.close();
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		e.getState();
		if (logger.isDebugEnabled()) {
			logger.debug("user( " + lid + " ) connected");
		}
		// The channel is stored before the REG is written and before heartbeat registration, and
		// it is the field later used for logging and closing.
		channel = ctx.getChannel();
		REG reg = getReg();
		write(reg);
		HeartBeatThread.add(this);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		// The superclass handling runs first; the local address is then read from the stored
		// channel for the log line.
		super.channelDisconnected(ctx, e);
		if (logger.isInfoEnabled()) {
			logger.info("user( " + lid + " ) disconnected -- "
					+ channel.getLocalAddress().toString());
		}
		// The handler moves from the heartbeat set to the reconnect set, so it is not kept alive
		// and reconnected at the same time.
		HeartBeatThread.delele(this);
		MultipleAoeClient.needReconn.add(this);
	}

	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {

		if (e.getMessage() instanceof ChannelBuffer) {
			// Any inbound buffer counts as activity for the heartbeat, whatever the message type.
			HeartBeatThread.refresh(this);
			ChannelBuffer cb = (ChannelBuffer) e.getMessage();
			// All readable bytes are taken as one message for ByteMessageParser.
			int i = cb.readableBytes();
			byte[] bs = new byte[i];
			cb.readBytes(bs);
			IAoiMessage msg = ByteMessageParser.parseMessage(bs);
			switch (msg.getType()) {

			case RSP:
				RSP rsp = (RSP) msg;
				// A non-200 response, for example a rejected REG, closes this connection; a
				// successful response is only counted when it answers an ACT.
				if (rsp.getStatusCode() != StatusCode._200) {
					logger.warn("lid(" + lid + ") rsp failed");
					this.close();
				} else {
					if (rsp.getFromMethod() == AoiMethod.ACT) {
						MultipleManager.actCountAdd();
					}
				}

				break;
			case NOTI:
				MultipleManager.recvCountAdd();
				// Notifications are counted and then acknowledged with their own response, as
				// every other non-RSP type is in the default branch.
				write(msg.toResponse());
				break;
			default:
				write(msg.toResponse());
				break;
			}
		} else {
			ctx.sendUpstream(e);
		}
	}

	@Override
	public REG getReg() {

		// Builds the REG with a fixed Android user agent and the WIFI APN; only lid, IMSI and app
		// ids vary per handler.
		REG reg = RegFactory.getClientToAoiGateway(lid, imsi,
				UserAgent.getUAfromString("AOIP=1.0;OS=Android4.3;DEV=HTC;"
						+ "SCREEN=480*960;COLOR=65536"));
		reg.setACCEPTED(appids);
		reg.setAPN("WIFI");
		return reg;
	}

	public String getLid() {
		return lid;
	}

}
