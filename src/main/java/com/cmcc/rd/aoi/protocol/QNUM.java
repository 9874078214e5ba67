/*
 * Request for a phone number, sent with ID, hex MSEQ, LID and an optional IMSI. Serialization
 * refuses to run until the ID, a nonzero MSEQ and LID are all set. Parsing fills only the fields
 * whose headers are present.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.QNUM [相关类/方法]
 * 电话号码请求
 */
public class QNUM extends AbstractAoiMessage {
	private AoiMethod messageType = AoiMethod.QNUM;
	private String aoiId,imsi,lid;

	public QNUM() {}
	/**
	 * LID is not set here, so setLid() must be called before toBytes(), which otherwise fails
	 * validation with 401.
	 */
	public QNUM(String aoiId,String imsi) {
		this.aoiId =aoiId;
		this.imsi=imsi;
	}
	@Override
	public AoiMethod getType() {
		return messageType;
	}

	public String getAoiId() {
		return aoiId;
	}

	public void setAoiId(String aoiId) {
		this.aoiId = aoiId;
	}
	
	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	@Override
	public byte[] toBytes() throws AOIProtocolException {
		validate();
		StringBuilder buf = headerString();
		appendKeyValue(buf, "ID", aoiId);
		appendKeyValue(buf, "MSEQ", getHexMseq());
		appendKeyValue(buf, "LID", lid);
		if(imsi!=null)
			appendKeyValue(buf, "IMSI", imsi);
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	@Override
	public void validate() throws AOIProtocolException {
		// IMSI is not checked; it stays optional and is written only when set.
		if ((aoiId == null) || (getMSEQ() == 0)||(lid==null))
			throw new AOIProtocolException(StatusCode._401);
	}

	@Override
	public void setValue(Map<String, String> headers) throws AOIException {
		String v;
		super.setValue(headers);

		v = headers.get("ID");
		if (v != null) {
			aoiId = v;
		}
		v = headers.get("LID");
		if (v != null) {
			lid = v;
		}
		v = headers.get("IMSI");
		if (v != null) {
			imsi = v;
		}			
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}

}
