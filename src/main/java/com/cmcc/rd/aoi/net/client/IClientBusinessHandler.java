package com.cmcc.rd.aoi.net.client;

import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.REG;

/**
 * Contract for a client handler: build the registration message and send messages.
 */
public interface IClientBusinessHandler {

	/**
	 * 构造注册信息
	 */
	REG getReg();

	/**
	 * 发送报文
	 */
	void write(IAoiMessage msg);

}
