/*
 * Carries a device status event between gateway and client. setValue reads MSEQ, DST, SRC and
 * STATUS from a parsed header map, and validate requires all four. toBytes then writes them as
 * header lines ending in a blank line.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * <b>This is an event message used to inform the AOI of client devices' status, including the registration status and application status. </b>
 */
public class INFO extends AbstractAoiMessage implements IAoigwMessage {

	private AoiMethod messageType = AoiMethod.INFO;

	InfoStatus status = null;
	ClientNumber dst;
	ClientNumber src;
	
	public AoiMethod getType() {
		return this.messageType;
	}


	/**
	 * Line order is SRC, DST, MSEQ, STATUS; STATUS is written as its two-character code through
	 * InfoStatus.toString.
	 */
	public byte[] toBytes()throws AOIProtocolException{
		this.validate();
		StringBuilder buf = headerString();
		appendKeyValue(buf, "SRC", src.toString());
		appendKeyValue(buf, "DST", dst.toString());
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		appendKeyValue(buf, "STATUS",status.toString());
		buf.append(RN);
		return buf.toString().getBytes();
	}

	public void validate()throws AOIProtocolException{
		// Every field is mandatory, MSEQ must be non-zero, and an APPID source is refused with
		// 401.
		if(this.dst == null || this.src == null || this.getMSEQ() == 0
				|| this.status == null){
			throw new AOIProtocolException(StatusCode._401);			
		}
		if(src.getType() == ClientNumber.ClientNumberType.APPID){
			throw new AOIProtocolException(StatusCode._401);
		}
	}

	@Override
	public void setValue(Map<String, String> map)throws AOIException{
		super.setValue(map);
		String v = map.get("DST");
		if(v != null){
			this.dst = ClientNumber.parseClientNumber(v);
		}
		v = map.get("SRC");
		if(v != null){
			this.src = ClientNumber.parseClientNumber(v);
		}

		// STATUS goes through InfoStatus.fromString, so an unrecognised code still yields a status
		// (Uninstall) rather than an error.
		v = map.get("STATUS");
		if(v != null){
			this.status = InfoStatus.fromString(v); 		
		}		
	}

	public ClientNumber getSrc() {
		return src;
	}


	public void setSrc(ClientNumber src) {
		this.src = src;
	}


	public ClientNumber getDst() {
		return dst;
	}

	public void setDst(ClientNumber dst) {
		this.dst = dst;
	}

	/**
	 * 
	 * @return status field's value in the INFO message
	 */
	public InfoStatus getStatus() {
		return status;
	}

	public void setStatus(InfoStatus status) {
		this.status = status;
	}
	@Override
	public String getMsgId() {
		return null;
	}
}
