/*
 * Common base of the gateway responses. A response is created either empty or from an RSP, copying
 * that RSP's MSEQ and status code, and is then given DST and SRC. Its header line adds the numeric
 * status and its description after the version. toResponse turns it back into a plain RSP for the
 * matching request type.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 响应消息的抽象父类, 所有响应消息（除RSP消息外）都能有一个包含Status字段的客户端请求转换而来的响应消息
 */
public abstract class AbstractAoigwRSP extends AbstractAoiMessage implements IAoigwMessage{

	protected ClientNumber dst;
	protected ClientNumber src;
	
	protected StatusCode statusCode;
	
	public AbstractAoigwRSP(){
	}
	
	/**
	 * Copies only MSEQ and status; DST and SRC stay null until set, and toBytes refuses to
	 * serialize without them.
	 */
	public AbstractAoigwRSP(RSP response){
		this.setMSEQ(response.getMSEQ());
		this.statusCode = response.getStatusCode();
	}
	
	public void setDst(ClientNumber dst) {
		this.dst = dst;
	}
	
	public ClientNumber getDst() {
		return dst;
	}
	
	public ClientNumber getSrc() {
		return src;
	}
	
	public void setSrc(ClientNumber src) {
		this.src = src;
	}
		
	public StatusCode getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}
	
	/**
	 * Unlike the base method, MSEQ is optional here, and the status code is not read from the map.
	 */
	public void setValue(Map<String,String> map)throws AOIProtocolException{
		String v = map.get("MSEQ");
		if(v != null){
			this.setMSEQ(v);
		}
		v = map.get("DST");
		if(v != null){
			this.dst = ClientNumber.parseClientNumber(v);
		}
		v = map.get("SRC");
		if(v != null){
			this.src = ClientNumber.parseClientNumber(v);
		}
	}
	
	public byte[] toBytes() throws AOIProtocolException{
		this.validate();
		if(dst == null || src == null){
			throw new AOIProtocolException(StatusCode._401);
		}
		StringBuilder buf = headerString();
		appendKeyValue(buf,"DST",dst.toString());
		appendKeyValue(buf,"SRC", src.toString());
		appendKeyValue(buf,"MSEQ",this.getHexMseq());
		buf.append(RN);
		return buf.toString().getBytes();
	}
	
	public void validate()throws AOIProtocolException{
		// Passes when any one of SRC, DST or a non-zero MSEQ is present; toBytes separately
		// demands both addresses.
		if(src == null && dst == null && this.getMSEQ() == 0){
			throw new AOIProtocolException(StatusCode._401);
		}
	}

	protected StringBuilder headerString(){
		
		// For a status whose value() is v and getDesc() is d, an IRSP gives "IRSP AOP/1.0 v
		// d\r\n".
		return new StringBuilder(20).append(this.getType().toString()).append(" ").
			append("AOP/").append(this.getVersionString()).append(" ").append(statusCode.value()).append(" ").
				append(statusCode.getDesc()).append(RN);
	}
	
	public RSP toResponse() {
		RSP rsp  = new RSP();
		
		// Maps each response type back to the request it answers: IRSP to INFO, PRSP to POST, NRSP
		// to NOTI; any other type is used as is. No version is copied here.
		if(this.getType() == AoiMethod.IRSP){
			rsp.setFromMethod(AoiMethod.INFO);
		}else if(this.getType() == AoiMethod.PRSP){
			rsp.setFromMethod(AoiMethod.POST);
		}else if(this.getType() == AoiMethod.NRSP){
			rsp.setFromMethod(AoiMethod.NOTI);
		}else{
			rsp.setFromMethod(this.getType());
		}
		rsp.setStatusCode(this.statusCode);
		rsp.setMSEQ(this.getMSEQ());
		
		return rsp;
	}
}
