/*
 * Turns each protocol message handed over by the abstract dispatcher into an SDK entity and passes
 * it to the receiver callback given at construction. Responses to notifications and online-status
 * queries also drop the matching request from the shared sending cache once the receiver has seen
 * them. Other messages touch only the receiver.
 */
package com.cmcc.rd.aoi.spsdk.processor;

import com.cmcc.rd.aoi.protocol.ACK;
import com.cmcc.rd.aoi.protocol.ClientNumber;
import com.cmcc.rd.aoi.protocol.INFO;
import com.cmcc.rd.aoi.protocol.InfoStatus;
import com.cmcc.rd.aoi.protocol.POST;
import com.cmcc.rd.aoi.protocol.RSP;
import com.cmcc.rd.aoi.spsdk.ISPSdkReceiver;
import com.cmcc.rd.aoi.spsdk.SpsdkSendingCache;
import com.cmcc.rd.aoi.spsdk.entity.AoiAck;
import com.cmcc.rd.aoi.spsdk.entity.AoiInfo;
import com.cmcc.rd.aoi.spsdk.entity.AoiNotiRsp;
import com.cmcc.rd.aoi.spsdk.entity.AoiPostMsg;
import com.cmcc.rd.aoi.spsdk.entity.AoiStatRsp;
import com.cmcc.rd.aoi.spsdk.entity.AoiTerminal;

/**
 * SPSDK消息处理类，将收到的消息转交给接收者
 */
public class SpMessageProcessor extends AbstractSpMessageProcessor {

	/**
	 * Shared cache from which answered notification and status requests are removed.
	 */
	private SpsdkSendingCache spsdkSendingCache;

    ISPSdkReceiver receiver = null;

	public SpMessageProcessor(ISPSdkReceiver receiver, SpsdkSendingCache spsdkSendingCache) {
		this.receiver = receiver;
		this.spsdkSendingCache = spsdkSendingCache;
	}

	@Override
	public void aoiAck(ACK ack) {
		AoiAck aoiAck = new AoiAck();
		aoiAck.setMsgId(ack.getMsgId());
		// A result of 0 means success, and any other value, such as 3, maps to FAILURE.
		aoiAck.setNotifyResult(ack.getResult() == 0 ? AoiAck.NotifyResult.SUCCESS
				: AoiAck.NotifyResult.FAILURE);
		receiver.ackReq(aoiAck);
	}

	@Override
	public void aoiInfo(INFO info) {
		AoiInfo aoiInfo = new AoiInfo();
		// The INFO's destination value is taken as the app id that the status change is meant for.
		aoiInfo.setAppId(info.getDst().getValue());
		aoiInfo.setTerminalStatus(infoStatusToTerminalStatus(info.getStatus()));
		aoiInfo.setTerminal(clientNumberToAoiTerminal(info.getSrc()));
		receiver.infoReq(aoiInfo);
	}

	@Override
	public void aoiPost(POST msg) {
		AoiPostMsg postMsg = new AoiPostMsg();
		postMsg.setContent(msg.getContent());
		postMsg.setDstAppid(msg.getDstAppid());
		postMsg.setDstSp(msg.getDstSp());
		postMsg.setMseq(msg.getMSEQ());
		postMsg.setTerminal(clientNumberToAoiTerminal(msg.getSrc()));
		
		receiver.postReq(postMsg);

	}

	@Override
	public void notifyRsp(RSP rsp) {
		AoiNotiRsp notiRsp = new AoiNotiRsp();
		notiRsp.setMsgId(rsp.getMsgId());
		notiRsp.setResultCode(rsp.getStatusCode().value());
		
		// The receiver is called before the cache entry is removed, so if it throws, the entry
		// stays cached.
		receiver.notifyRsp(notiRsp);
		
		//将数据从缓存队列中删除
		spsdkSendingCache.remove(rsp);
	}

	@Override
	public void registerRsp(RSP rsp) {
		receiver.registerRsp(rsp.getStatusCode().value());
	}

	@Override
	public void statRsp(RSP rsp) {
		AoiStatRsp statrsp = new AoiStatRsp();
		statrsp.setMseq(rsp.getMSEQ());
		statrsp.setResultCode(rsp.getStatusCode().value());
		// Status 1 means online, and 0 or any other value reports OFFLINE.
		statrsp.setTerminalStatus(rsp.getStatus() == 1 ? AoiStatRsp.TerminalStatus.ONLINE
				: AoiStatRsp.TerminalStatus.OFFLINE);
		receiver.isUserOnlineRsp(statrsp);
		
		//将数据从缓存队列中删除
		spsdkSendingCache.remove(rsp);
	}

	/**
	 * Maps the four known INFO statuses one to one, and any other status falls back to ONLINE.
	 */
	private static AoiInfo.TerminalStatus infoStatusToTerminalStatus(InfoStatus stus) {
		AoiInfo.TerminalStatus status;
		switch (stus) {
		case Install:
			status = AoiInfo.TerminalStatus.INSTALL;
			break;
		case Uninstall:
			status = AoiInfo.TerminalStatus.UNINSTALL;
			break;
		case Offline:
			status = AoiInfo.TerminalStatus.OFFLINE;
			break;
		case Online:
			status = AoiInfo.TerminalStatus.ONLINE;
			break;
		default:
			status = AoiInfo.TerminalStatus.ONLINE;
			break;
		}

		return status;
	}

	private static AoiTerminal clientNumberToAoiTerminal(ClientNumber cn) {
		AoiTerminal at = new AoiTerminal();
		// Any type other than TOKEN, such as a plain number, becomes a MOBILE terminal.
		at.setTerminalType(cn.getType() == ClientNumber.ClientNumberType.TOKEN ? AoiTerminal.TerminalType.TOKEN
				: AoiTerminal.TerminalType.MOBILE);
		at.setTerminal(cn.getValue());
		return at;
	}

}
