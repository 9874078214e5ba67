/*
 * Message passed between applications. It reuses NotiPostBase with the roles swapped: the
 * destination is a plain application id string and the source is a parsed ClientNumber. It adds a
 * DST header and an optional DstSP header. Its validation makes a destination mandatory rather
 * than accepting a source alone.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.POST [相关类/方法]
 * 应用之间的信息传递
 */
public class POST extends NotiPostBase<ClientNumber, String>{
	
	private AoiMethod messageType = AoiMethod.POST;
	String dstSp;	


	@Override
	public AoiMethod getType() {
		return this.messageType;
	}

	@Override
	protected void addHeader(StringBuilder buf) {
		appendKeyValue(buf, "DST", dst.toString());
		if(dstSp!=null){
			// Written as "SPID=" plus the bare id; setDstSp() strips that prefix again, so the
			// value round-trips.
			appendKeyValue(buf, "DstSP", "SPID="+dstSp);
		}		
	}
	
	@Override
	public void validate() throws AOIProtocolException{
		if(dst==null || dstAppid==null || this.getMSEQ()==0 || contentEncoding == null){
			throw new AOIProtocolException(StatusCode._401);
		}
	}
	
	/*
	 * 公共参数由父类解析，这里只解析POST自己特有的参数
	 */
	@Override
	public void setValue(Map<String, String> m) throws AOIException{
		super.setValue(m);
		String v;
		v = m.get("DstSP");
		if (v != null){
			setDstSp(v);
		}
		try{
			v = m.get("DST");
			// DST is assigned even when the header is absent, which clears any earlier value.
			dst = v;	
			v = m.get("SRC");
			if(v != null)
				src = ClientNumber.parseClientNumber(v);
		}catch(AOIProtocolException e){
			throw new AOIMessageException(this, e.getStatusCode());
		}
	}

	public String getDstSp() {
		return dstSp;
	}

	public void setDstSp(String dstSp) {
		// Keeps the text after the last "=", so "SPID=abc" becomes "abc"; null and values without
		// a prefix pass through unchanged.
		this.dstSp = dstSp!=null && dstSp.lastIndexOf("=")>0 ? dstSp.substring(dstSp.lastIndexOf("=")+1): dstSp;
	}
	
}
