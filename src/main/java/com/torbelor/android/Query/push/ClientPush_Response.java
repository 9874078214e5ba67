package com.torbelor.android.Query.push;

import java.util.List;

public class ClientPush_Response {

	/**
	 * Null until set, so a response with no list gives null, not an empty list.
	 */
	private List<ClientPushMessage> msgList;

	/**
	 * @return the msgList
	 */
	public List<ClientPushMessage> getMsgList() {
		return msgList;
	}

	/**
	 * @param msgList
	 *            the msgList to set
	 */
	public void setMsgList(List<ClientPushMessage> msgList) {
		this.msgList = msgList;
	}

}
