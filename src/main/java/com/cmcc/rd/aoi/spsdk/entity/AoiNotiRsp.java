package com.cmcc.rd.aoi.spsdk.entity;

/**
 * The gateway's answer to a sent message: its msgId and status code.
 */
public class AoiNotiRsp {
	private String msgId;
	private int resultCode;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
}
