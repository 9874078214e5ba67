/*
 * Shared base for NOTI and POST: it holds source, destination, target application id, message id
 * and body, and supplies common serialization and parsing. toBytes() validates, writes the common
 * headers and lets the subclass add its own through addHeader(). It then appends the length, the
 * encoding, a blank line and the body. setValue() reads the common headers; subclasses call it
 * first and then parse the rest. SRC and DST are type parameters, so each subclass decides which
 * side is a ClientNumber.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.NotiPostBase [相关类/方法]
 * NOTI/POST 消息的基类，实现大部分公共功能。
 */
public abstract class NotiPostBase<SRC,DST> extends AbstractAoiMessage{
	public static final TransMod SYNC = TransMod.Sync;
	public static final TransMod ASYNC = TransMod.Async;
	protected ContentEncoding contentEncoding = ContentEncoding.identity;

	public static enum ContentEncoding {
		gzip, identity
	}

	protected SRC src;
	protected DST dst;
	protected String dstAppid;
	protected int contentLength;
	protected byte[] content;
	protected String msgId;

	

	@Override
	public byte[] toBytes() throws AOIProtocolException{
		this.validate();
		StringBuilder buf = this.headerString();
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		if(src!=null){
			appendKeyValue(buf, "SRC", src.toString());
		}
		appendKeyValue(buf, "DstAPPID", dstAppid);
		if(msgId!=null){
			appendKeyValue(buf, "MSGID", msgId);
		}
		//添加NOTI或POST包自己独有的头
		this.addHeader(buf);
		// Content-Length is recomputed from the actual body, overwriting any value set or parsed
		// earlier; no body gives 0.
		if(content!=null){
			contentLength = content.length;
			appendKeyValue(buf, "Content-Length", contentLength);
		}else{
			contentLength = 0;
			appendKeyValue(buf, "Content-Length", contentLength);
		}
		appendKeyValue(buf, "Content-Encoding", 
				contentEncoding == ContentEncoding.gzip?"gzip":"identity");
		buf.append("\r\n");
		// The no-argument getBytes() uses the platform default charset, so non-ASCII header values
		// depend on the JVM.
		byte[] bytes = buf.toString().getBytes();
		// With 100 header bytes and a 5-byte body the array is 107 bytes: headers at 0–99, body at
		// 100–104, CR at 105 and LF at 106.
		if(contentLength>0){
			byte[] t = new byte[bytes.length+contentLength+"\r\n".length()];
			System.arraycopy(bytes, 0, t, 0, bytes.length);
			if("\r\n".length()>1){
				t[t.length-2] = 13;
			}
			t[t.length-1] = 10;
			System.arraycopy(content, 0,t, bytes.length, contentLength);
			bytes = t;
		}
		return bytes;
	}
	
	/**
	 * The acknowledgment echoes this message's MSEQ and MSGID so the sender can match it.
	 */
	public ACK toACK(){
		ACK retval = new ACK();
		retval.setMSEQ(this.getMSEQ());
		retval.setMsgId(this.getMsgId());
		return retval;
	}
	
	@Override
	public void setValue(Map<String, String> m) throws AOIException{
		super.setValue(m);
		String v;
		v = m.get("DstAPPID");
		if (v != null){
			// Strips a "key=" prefix, keeping the text after the first "=".
			if(v.indexOf("=")>0){
				v = v.substring(v.indexOf("=")+1);
			}
			dstAppid = v;
		}
		v = m.get("MSGID");
		if (v != null)
			msgId = v;
		v = m.get("Content-Length");
		if (v != null) {
			try{
				contentLength = Integer.parseInt(v);
			}catch(Exception e ){
				throw new AOIMessageException(this, StatusCode._401);
			}
		}
		v = m.get("Content-Encoding");
		// Content-Encoding is mandatory on parsed messages and must be exactly "gzip" or
		// "identity", since valueOf matches enum names case-sensitively.
		if(v == null){
			throw new AOIMessageException(this, StatusCode._401);
		}
		try{
			contentEncoding = ContentEncoding.valueOf(v);
		}catch(Exception e){
			throw new AOIMessageException(this, StatusCode._401);
		}
	
	}

	public SRC getSrc() {
		return src;
	}

	public void setSrc(SRC src) {
		this.src = src;
	}

	public DST getDst() {
		return dst;
	}

	public void setDst(DST dst) {
		this.dst = dst;
	}

	public String getDstAppid() {
		return dstAppid;
	}

	public void setDstAppid(String dstAppid) {
		this.dstAppid = dstAppid;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public ContentEncoding getContentEncoding() {
		return contentEncoding;
	}

	public void setContentEncoding(ContentEncoding contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
	
	@Override
	public RSP toResponse() {
		RSP retval = super.toResponse();
		retval.setMsgId(getMsgId());
		return retval;
	}

	protected abstract void addHeader(StringBuilder buf); 
	
	/**
	 * Override to add more validate rules
	 * @see com.cmcc.rd.aoi.protocol.AoiMessage#validate()
	 */
	@Override
	public void validate() throws AOIProtocolException{
		// Needs at least one of dst or src, plus an application id, a nonzero MSEQ and an
		// encoding.
		if((dst==null && src==null) || dstAppid==null || this.getMSEQ()==0 || contentEncoding == null){
			throw new AOIProtocolException(StatusCode._401);
		}
	}

}
