/*
 * Query message identified by an SP id, an ACC value or both, with an optional timestamp.
 * toBytes() adds ID, hex MSEQ, ACC and TIMESTAMP to the buffer started by headerString().
 * setValue() reads them back, checking the timestamp format before converting it.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.util.DatetimeUtil;
import com.cmcc.rd.aoi.util.Utility;

import java.util.Date;
import java.util.Map;

/**
 * 
 * @see com.cmcc.rd.aoi.protocol.QAOG [相关类/方法]
 * 查询消息
 */
public class QAOG extends AbstractAoiMessage {

	private String spid;

	private String acc;

	/**
	 * Milliseconds as taken by java.util.Date; -1 means no TIMESTAMP header is sent.
	 */
	private long TIMESTAMP = -1;

	public QAOG() {
	}

	public QAOG(String spid, int mseq) {
		this.spid = spid;
		this.setMSEQ(mseq);
	}
	public QAOG(String id, String acc, long timestamp, int mseq) {
		this.spid = id;
		TIMESTAMP = timestamp;
		this.setMSEQ(mseq);
		this.acc = acc;
	}


	@Override
	public AoiMethod getType() {
		return AoiMethod.QAOG;
	}


	@Override
	public byte[] toBytes() throws AOIProtocolException {
		validate();
		StringBuilder buf = headerString();
		if (spid != null)
			appendKeyValue(buf, "ID", spid);
		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		if(acc!=null)
			appendKeyValue(buf, "ACC", acc);
		// The millisecond value is formatted through DatetimeUtil.getYMDHMS_ms before being
		// written.
		if (TIMESTAMP != -1)
			appendKeyValue(buf, "TIMESTAMP", DatetimeUtil.getYMDHMS_ms(new Date(
					TIMESTAMP)));
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	/*
	 * @see com.cmcc.rd.aoi.protocol.QAOG#validate()
	 */
	@Override
	public void validate() throws AOIProtocolException {
		// Either identifier is enough on its own; MSEQ is not checked.
		if (spid == null && acc == null)
			throw new AOIProtocolException(StatusCode._401);
	}

	/*
	 * @see com.cmcc.rd.aoi.protocol.QAOG#setValue(java.util.Map)
	 */
	@Override
	public void setValue(Map<String, String> headers) throws AOIException {
		super.setValue(headers);
		String v = headers.get("ID");
		if (v != null)
			this.setSpid(v);
		v = headers.get("ACC");
		if(v != null){
			this.acc = v;
		}
		v = headers.get("TIMESTAMP");
		if (v != null) {
			// A timestamp that fails the format check or the conversion is reported with status
			// 407 rather than 401.
			if (!Utility.isValidateTimestamp(v))
				throw new AOIMessageException(this, StatusCode._407);
			try {
				TIMESTAMP = DatetimeUtil.getYMDHMS_ms(v);
			} catch (Exception e) {
				throw new AOIMessageException(this, StatusCode._407);
			}
		}

	}


	public long getTIMESTAMP() {
		return TIMESTAMP;
	}

	public void setTIMESTAMP(long timestamp) {
		TIMESTAMP = timestamp;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}
}
