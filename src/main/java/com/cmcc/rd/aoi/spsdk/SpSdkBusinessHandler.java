/*
 * Netty handler that, after the inherited disconnect handling, calls init() on the last
 * constructed SPSdk to rebuild its gateway list and restart its pool.
 */
package com.cmcc.rd.aoi.spsdk;

import com.cmcc.rd.aoi.app.AppBussinessHandler;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;

public class SpSdkBusinessHandler extends AppBussinessHandler {

	public SpSdkBusinessHandler(String appClientId, String appClientKey) {
		super(appClientId, appClientKey);
	}
	
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelDisconnected(ctx, e);
		SPSdk.getDefaultSdkInstance().init();	// 重启pool
	}
}
