/*
 * Models a notification request sent toward clients as text headers with an optional body. On the
 * way out, the base toBytes() calls validate(), writes the shared headers, then calls addHeader()
 * here for the NOTI-specific ones. On the way in, setValue() lets the base take its headers first,
 * then fills this object's fields from the same map. transMod 1 (asynchronous) brings in the
 * NeedACK, NeedCache, CacheTime and Timing headers in both directions; 0 (synchronous) leaves them
 * out.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.NOTI [相关类/方法]
 * 消息下发请求
 */
public class NOTI extends NotiPostBase<String, ClientNumber> implements Serializable{
	private static final long serialVersionUID = 1156916745279314621L;
	private AoiMethod messageType = AoiMethod.NOTI;
	private String srcSP;
	/**
	 * 1 is asynchronous and 0 synchronous, matching getTransModAsEnum(); for a parsed message an
	 * absent TRANSMOD gives 0, not this default.
	 */
	protected int transMod = 1; // 默认异步发送模式
	private String taskId;
	private String deliverProperty;
	private int deliverType;
	protected boolean needCache;
	protected String cacheInfo;
	/**
	 * -1 marks "no Timing header", and addHeader() skips it.
	 */
	protected int timing = -1;
	protected String msgId;
	protected boolean needAck;
	private String spName;
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public AoiMethod getType() {
		return messageType;
	}

	@Override
	public void validate() throws AOIProtocolException {
		super.validate();
		if (srcSP == null)
			throw new AOIProtocolException(StatusCode._401);
		if (transMod < 0 || transMod > 1)
			throw new AOIProtocolException(StatusCode._405);
	}

	@Override
	public void addHeader(StringBuilder buf) {
		if (dst != null) {
			// The TaskId suffix is attached only for destination types other than TOKEN and
			// Number, so a dst printing as "X" with taskId "t1" gives the header "X,TaskId=t1".
			if (dst.getType() != ClientNumber.ClientNumberType.TOKEN && dst.getType() != ClientNumber.ClientNumberType.Number && taskId != null) {
				appendKeyValue(buf, "DST", dst.toString() + ",TaskId=" + taskId);
			} else {
				appendKeyValue(buf, "DST",  dst.toString());
			}
		}
		appendKeyValue(buf, "SrcSP", srcSP);
		//spName
		if(spName != null){
			appendKeyValue(buf, "SPName", spName);
		}
		appendKeyValue(buf, "TRANSMOD", transMod);
		// These headers go out only in asynchronous mode; in synchronous mode NeedACK, NeedCache,
		// CacheTime and Timing are dropped even when the fields are set.
		if (transMod == 1) {
			appendKeyValue(buf, "NeedACK", needAck ? "YES" : "NO");
			appendKeyValue(buf, "NeedCache", needCache ? "YES" : "NO");
			// CacheTime is written only when caching is requested, so cacheInfo is ignored while
			// needCache is false.
			if (needCache && cacheInfo != null) {
				appendKeyValue(buf, "CacheTime", cacheInfo);
			}
			if(timing != -1) {
				appendKeyValue(buf, "Timing", this.timing);
			}
		}
		// An unset deliverType of 0 is sent as 1, so the Deliver-Type header is always present.
		if(deliverType !=0)   //非默认
		{
				appendKeyValue(buf, "Deliver-Type", deliverType);
		}else{
			appendKeyValue(buf, "Deliver-Type", 1);//不填补默认为1
		}
		
		if(deliverProperty !=null)
		{
			appendKeyValue(buf, "Deliver-Property", deliverProperty);
		}

	}

	@Override
	public void setValue(Map<String, String> headers) throws AOIException {
		super.setValue(headers);
		String v = headers.get("SrcSP");
		if (v != null) {
			// Header values may come as "key=value"; only the text after the first "=" is kept, so
			// "SPID=123" gives "123", while a value that starts with "=" is kept whole.
			if (v.indexOf("=") > 0)
				srcSP = v.substring(v.indexOf("=") + 1);
			else
				srcSP = v;
		}
		try{
			v = headers.get("DST");
			if (v != null) {
				dst = ClientNumber.parseClientNumber(v);
			}
			v = headers.get("SRC");
			src = v;
		}catch(AOIProtocolException e){
			throw new AOIMessageException(this, e.getStatusCode());
		}
		
		v = headers.get("SPName");
		if (v != null) {
			if (v.indexOf("=") > 0)
				spName = v.substring(v.indexOf("=") + 1);
			else
				spName = v;
		}
		v = headers.get("TRANSMOD");
		if(v!=null){
			try{
				transMod = Integer.parseInt(v);
			}catch(Exception e){
				throw new AOIMessageException(this, StatusCode._401);
			}
		}else{//未带TRANSMOD时按0处理
			transMod = 0;
		}
		// Any value other than 0 or 1 is rejected here, before the mode-dependent headers are
		// read.
		if(!(transMod==1||transMod==0)){
			throw new AOIMessageException(this, StatusCode._401);
		}
		
		// In asynchronous mode both NeedACK and NeedCache must be present or the message fails
		// with 401; CacheTime and Timing stay optional.
		if (transMod == 1) {
			v = headers.get("NeedACK");
			if(v == null){
				throw new AOIMessageException(this, StatusCode._401);
			}
			needAck = booleanJudge(v);
			v = headers.get("NeedCache");
			if(v==null){
				throw new AOIMessageException(this, StatusCode._401);
			}
			needCache = booleanJudge(v);
			v = headers.get("CacheTime");
			if (v != null) {
				cacheInfo = v;
			}
			
			v = headers.get("Timing");
			// A non-numeric Timing fails with 401; a missing one leaves timing as it was, -1 on a
			// fresh object.
			if (v != null) {
				try{
					timing = Integer.parseInt(v);
				}catch(NumberFormatException e){
					throw new AOIMessageException(this, StatusCode._401);
				}
			}
		}
		
		v = headers.get("TaskId");
		if(v!=null){
			if (v.indexOf("=") > 0)
				taskId = v.substring(v.indexOf("=") + 1);
			else
				taskId = v;
		}
		
		v = headers.get("Deliver-Type");
		if(v!=null){
				deliverType = Integer.parseInt(v);
		}
		// Without a Deliver-Type header, deliverType keeps its earlier value (0 on a fresh
		// object), which is not 1, so Deliver-Property is still read.
		if(deliverType !=1){//不为默认类型时去取值
			v = headers.get("Deliver-Property");
			if(v!=null){
					deliverProperty = v;
			}
		}
	
	}

	public String getSrcSP() {
		return srcSP;
	}

	public void setSrcSP(String srcSP) {
		this.srcSP = srcSP;
	}


	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}
	public boolean isNeedCache() {
		return needCache;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public int getTiming() {
		return timing;
	}

	public void setTiming(int timing) {
		this.timing = timing;
	}
	
	public String getCacheInfo() {
		return cacheInfo;
	}

	public void setCacheInfo(String cacheInfo) {
		this.cacheInfo = cacheInfo;
	}
	public int getDeliverType() {
		return deliverType;
	}

	public void setDeliverType(int deliverType) {
		this.deliverType = deliverType;
	}

	public String getDeliverProperty() {
		return deliverProperty;
	}

	public void setDeliverProperty(String deliverProperty) {
		this.deliverProperty = deliverProperty;
	}

	public int getTransMod() {
		return transMod;
	}

	public void setTransMod(int transMod) {
		this.transMod = transMod;
	}

	public TransMod getTransModAsEnum() {
		// Any value other than 0 reads as Async, including values outside 0 and 1.
		return transMod == 0?TransMod.Sync:TransMod.Async;
	}

	public void setTransMod(TransMod transModeEnum) {
		this.transMod = transModeEnum == TransMod.Sync?0:1;
	}

	public boolean isNeedAck() {
		return needAck;
	}

	public void setNeedAck(boolean needAck) {
		this.needAck = needAck;
	}


	@Override
	public NOTI clone(){
		NOTI retVal = new NOTI();
		retVal.setContent(this.getContent());
		retVal.setContentEncoding(this.getContentEncoding());
		retVal.setContentLength(this.getContentLength());
		retVal.setDst((ClientNumber)this.getDst().clone());
		retVal.setDstAppid(this.getDstAppid());
		retVal.setCacheInfo(this.getCacheInfo());
		retVal.setMSEQ(this.getMSEQ());
		retVal.setMsgId(this.getMsgId());
		retVal.setNeedAck(this.isNeedAck());
		retVal.setNeedCache(this.isNeedCache());
		retVal.setSpName(this.getSpName());
		retVal.setSrc(this.getSrc());
		retVal.setSrcSP(this.srcSP);
		retVal.setTaskId(this.getTaskId());
		retVal.setTiming(this.getTiming());
		retVal.setTransMod(this.getTransMod());
		retVal.setDeliverType(this.getDeliverType());
		retVal.setDeliverProperty(this.getDeliverProperty());
		return retVal;
	}
}
