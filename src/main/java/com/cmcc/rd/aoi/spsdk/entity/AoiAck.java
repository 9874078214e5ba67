package com.cmcc.rd.aoi.spsdk.entity;

/**
 * A terminal's acknowledgement of a message (ACK).
 */
public class AoiAck {

	public enum NotifyResult {
		SUCCESS, FAILURE
	}

	private String msgId;
	private NotifyResult notifyResult;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public NotifyResult getNotifyResult() {
		return notifyResult;
	}

	public void setNotifyResult(NotifyResult notifyResult) {
		this.notifyResult = notifyResult;
	}
}
