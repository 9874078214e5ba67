package com.cmcc.rd.aoi.spsdk.entity;

import java.util.Date;

/**
 * A message the SP sends to terminals (NOTI), with its receivers and options.
 */
public class AoiNotiMsg {

	public enum CacheType {
		Minute, Datetime
	}

	/** How long the gateway keeps an undelivered message: minutes (Integer) or until a Date. */
	public static class MsgCache {
		public CacheType type;
		public Object value;

		public MsgCache(int minutes) {
			this.type = CacheType.Minute;
			this.value = minutes;
		}

		public MsgCache(Date until) {
			this.type = CacheType.Datetime;
			this.value = until;
		}
	}

	private byte[] content;
	private AoiTerminal[] terminal;
	private String srcSp;
	private String msgId;
	private String appid;
	private String taskId;
	private DeliverProperty deliverProperty;
	private String iosTitle;
	private MsgCache msgCache;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public AoiTerminal[] getTerminal() {
		return terminal;
	}

	public void setTerminal(AoiTerminal[] terminal) {
		this.terminal = terminal;
	}

	public String getSrcSp() {
		return srcSp;
	}

	public void setSrcSp(String srcSp) {
		this.srcSp = srcSp;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public DeliverProperty getDeliverProperty() {
		return deliverProperty;
	}

	public void setDeliverProperty(DeliverProperty deliverProperty) {
		this.deliverProperty = deliverProperty;
	}

	public String getIosTitle() {
		return iosTitle;
	}

	public void setIosTitle(String iosTitle) {
		this.iosTitle = iosTitle;
	}

	public MsgCache getMsgCache() {
		return msgCache;
	}

	public void setMsgCache(MsgCache msgCache) {
		this.msgCache = msgCache;
	}
}
