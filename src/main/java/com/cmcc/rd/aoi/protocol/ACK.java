/*
 * Builds and parses ACK messages for the gateway. setValue first lets the base class read MSEQ and
 * then fills the remaining fields from a parsed header map. toBytes writes those fields back as
 * CRLF-terminated "Key: value" lines, ending with a blank line. DST is kept as a raw string, while
 * SRC is parsed into a ClientNumber.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

public class ACK extends AbstractAoiMessage implements IAoigwMessage {
	private AoiMethod messageType = AoiMethod.ACK;
	private String msgId;
	private int contentLength;
	private String dst;
	private ClientNumber src;
	private int result;
	
	@Override
	public AoiMethod getType() {
		return this.messageType;
	}

	/**
	 * Emits header lines only, in the order DST, SRC, MSEQ, RESULT, optional MSGID,
	 * Content-Length; no body bytes follow the blank line. validate runs first, so src.toString()
	 * is never reached with a null src.
	 */
	public byte[] toBytes() throws AOIProtocolException {
		this.validate();
		StringBuilder buf = this.headerString();
		appendKeyValue(buf, "DST", dst);
		appendKeyValue(buf, "SRC", src.toString());
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		appendKeyValue(buf, "RESULT", this.result);
		if(msgId != null){
			appendKeyValue(buf, "MSGID", msgId);
		}
		appendKeyValue(buf, "Content-Length", contentLength);
		buf.append(RN);
		return buf.toString().getBytes();
	}

	public void validate() throws AOIProtocolException {
		if(dst == null || src == null){
			throw new AOIProtocolException(StatusCode._401);
		}		
	}

	@Override
	public void setValue(Map<String, String> map) throws AOIException{
		super.setValue(map);
		
		String v = map.get("DST");
		if(v != null){
			this.dst = v;
		}
		v = map.get("SRC");
		if(v != null){
			this.src = ClientNumber.parseClientNumber(v);
		}
		// RESULT and Content-Length go through Integer.parseInt, so a non-numeric value raises
		// NumberFormatException rather than an AOIException. Absent keys leave the current field
		// values untouched.
		v = map.get("RESULT");
		if(v != null){
			this.result = Integer.parseInt(v);
		}
		v = map.get("MSGID");
		if(v != null){
			this.msgId = v;
		}
		v = map.get("Content-Length");
		if(v != null){
			this.contentLength = Integer.parseInt(v);
		}
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public ClientNumber getSrc() {
		return src;
	}

	public void setSrc(ClientNumber src) {
		this.src = src;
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

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Copies field by field. The copy shares the same ClientNumber object for SRC. The version
	 * array is not carried over, so the copy keeps the default {1,0,0}.
	 */
	@Override
	public ACK clone(){
		ACK clone = new ACK();
		clone.setContentLength(this.getContentLength());
		clone.setDst(this.getDst());
		clone.setSrc(this.getSrc());
		clone.setMSEQ(this.getMSEQ());
		clone.setMsgId(this.getMsgId());
		clone.setResult(this.getResult());
		return clone;
	}
	
}
