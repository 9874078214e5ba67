/*
 * Builds and parses STAT messages between a source, which must be an APPID number, and a
 * destination. The message also carries an SP id and a wakeup flag. toBytes validates first, then
 * writes SRC, SrcSP with a "SPID=" prefix, DST, MSEQ and WAKEUP as YES or NO. setValue parses the
 * map, turns number-parsing errors into AOIMessageException with the same status code, and removes
 * the "SPID=" prefix from SrcSP.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 
 * STAT消息
 * 
 */
public class STAT extends AbstractAoiMessage {

	private AoiMethod messageType = AoiMethod.STAT;

	ClientNumber src;

	// SPID的值，发送时加上SPID=前缀
	String srcSP;

	ClientNumber dst;

	/**
	 * Defaults to false, which is serialised as WAKEUP=NO.
	 */
	boolean wakeup;

	@Override
	public AoiMethod getType() {
		return messageType;
	}

	@Override
	public byte[] toBytes() throws AOIProtocolException {
		// validate runs before src, dst and srcSP are used, so a missing one throws 401 instead of
		// a NullPointerException.
		validate();
		StringBuilder buf = headerString();
		appendKeyValue(buf, "SRC", src.toString());
		appendKeyValue(buf, "SrcSP", "SPID=" + srcSP);
		appendKeyValue(buf, "DST", dst.toString());
		appendKeyValue(buf, "MSEQ", getHexMseq());
		appendKeyValue(buf, "WAKEUP", wakeup?"YES":"NO");

		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	@Override
	public void validate() throws AOIProtocolException {
		// Gives 401 when a field is missing or MSEQ is 0, and 405 when dst is an LID or APPID, or
		// when src is anything but an APPID.
		if (this.src == null || this.getMSEQ() == 0 || srcSP == null || dst == null)
			throw new AOIProtocolException(StatusCode._401);

		if (dst.getType() == ClientNumber.ClientNumberType.LID || dst.getType() == ClientNumber.ClientNumberType.APPID)
			throw new AOIProtocolException(StatusCode._405);
		if (src.getType() != ClientNumber.ClientNumberType.APPID)
			throw new AOIProtocolException(StatusCode._405);
	}

	/**
	 * 设置STAT中属性值
	 * 
	 * @param map
	 */
	public void setValue(Map<String, String> map) throws AOIException {
		super.setValue(map);
		try {
			String _src = map.get("SRC");
			if (_src != null) {
				this.src = ClientNumber.parseClientNumber(_src);
			}
			String _dst = map.get("DST");
			if (_dst != null) {
				this.dst = ClientNumber.parseClientNumber(_dst);
			}

			String _wakeup = map.get("WAKEUP");
			if (_wakeup != null) {
				this.wakeup = booleanJudge(_wakeup);
			}
		} catch (AOIProtocolException e) {
			// The status code from parsing is kept, and the exception is tied to this message.
			throw new AOIMessageException(this, e.getStatusCode());
		}

		String _srcSP = map.get("SrcSP");
		if (_srcSP != null) {
			// "SPID=abc" becomes "abc", and "X=abc" gives 401. A value with no '=' is stored as it
			// is. "=abc" is also stored whole, because its '=' is at index 0. lastIndexOf means
			// "SPID=a=b" keeps only "b".
			if (_srcSP.indexOf("=") > 0) {
				if (!_srcSP.startsWith("SPID=")) {
					throw new AOIMessageException(this, StatusCode._401);
				}
				_srcSP = _srcSP.substring(_srcSP.lastIndexOf("=") + 1);
			}
			this.srcSP = _srcSP;
		}

	}

	public ClientNumber getSrc() {
		return src;
	}

	public void setSrc(ClientNumber src) {
		this.src = src;
	}

	public String getSrcSP() {
		return srcSP;
	}

	public void setSrcSP(String srcSp) {
		this.srcSP = srcSp;
	}

	public ClientNumber getDst() {
		return dst;
	}

	public void setDst(ClientNumber dst) {
		this.dst = dst;
	}

	public boolean isWakeup() {
		return wakeup;
	}

	public void setWakeup(boolean wakeup) {
		this.wakeup = wakeup;
	}

}
