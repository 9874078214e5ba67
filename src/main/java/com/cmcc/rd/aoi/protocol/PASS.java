/*
 * Login or logout message carrying an ID and, optionally, an IMSI. toBytes() validates, then adds
 * ID, hex MSEQ and IMSI to the buffer started by headerString(). setValue() reads the same keys
 * back and leaves a field untouched when its header is absent.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.PASS [相关类/方法]
 * 登录或登出消息
 */
public class PASS extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.PASS;
	private String ID;
	private String imsi;

	public PASS() {
	}

	public PASS(String id, int mseq) {
		this.ID = id;
		this.setMSEQ(mseq);
	}

	@Override
	public AoiMethod getType() {
		return messageType;
	}

	@Override
	public byte[] toBytes() throws AOIProtocolException {
		validate();
		StringBuilder buf = headerString();
		appendKeyValue(buf, "ID", ID);
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		if(imsi!=null)
			appendKeyValue(buf, "IMSI", getImsi());
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	@Override
	public void validate() throws AOIProtocolException {
		// Only ID is required; unlike the NOTI/POST messages, a zero MSEQ is not rejected here.
		if (ID == null)
			throw new AOIProtocolException(StatusCode._406);
	}

	@Override
	public void setValue(Map<String, String> headers) throws AOIException {
		super.setValue(headers);
		String v;
		v = headers.get("ID");
		if (v != null)
			ID = v;
		v = headers.get("IMSI");
		if (v != null)
			imsi = v;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
