/*
 * Routes each incoming AOI message to one abstract handler by its message type, and for responses
 * by the method they answer, so a subclass only has to supply the six handlers. Responses yield no
 * reply message, while every other message is answered with the response built from the request
 * itself.
 */
package com.cmcc.rd.aoi.spsdk.processor;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.process.ClientMessageProcessor;
import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.IAoiMessage;
import com.cmcc.rd.aoi.protocol.INFO;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.RSP;

/**
 * SPSDK消息处理抽象类,客户端需要继承该类,并重写相应的业务处理的方法
 * 
 */
public abstract class AbstractSpMessageProcessor extends ClientMessageProcessor {

	@Override
	public IAoiMessage process(IAoiMessage request) throws AOIException {

		switch (request.getType()) {
		case RSP:
			RSP rsp = (RSP) request;
			// A response to any other method reaches no handler, and it still returns null below.
			switch (rsp.getFromMethod()) {
			case REG:
				registerRsp((RSP) request);
				break;
			case NOTI:
				notifyRsp((RSP) request);
				break;
			case STAT:
				statRsp((RSP) request);
				break;
			}
			return null;
		case POST:
			aoiPost((POST) request);
			break;
		case INFO:
			aoiInfo((INFO) request);
			break;
		case ACK:
			aoiAck((ACK) request);
			break;
		}
		// POST, INFO, ACK and any type not listed above all end here and are answered with the
		// request's own response.
		return request.toResponse();
	}

	/**
	 * 收到注册返回
	 * 
	 * @param rsp
	 */
	public abstract void registerRsp(RSP rsp);

	/**
	 * 收到服务通知返回
	 * 
	 * @param rsp
	 */
	public abstract void notifyRsp(RSP rsp);

	/**
	 * 终端返回数据
	 * 
	 * @param msg
	 */
	public abstract void aoiPost(POST msg);

	/**
	 * 终端状态改变消息
	 * 
	 * @param info
	 */
	public abstract void aoiInfo(INFO info);

	/**
	 * 收到ACK消息
	 * 
	 * @param ack
	 */
	public abstract void aoiAck(ACK ack);

	/**
	 * 收到判断用户是否在线响应
	 * 
	 * @param rsp
	 */
	public abstract void statRsp(RSP rsp);
}
