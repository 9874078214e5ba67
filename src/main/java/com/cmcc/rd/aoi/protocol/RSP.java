/*
 * Represents RSP messages, which also serve as the replies to other methods. headerString builds
 * the status line from the replied-to method, the version, and the status code with its
 * description, so fromMethod must be set before toBytes is called. toBytes always writes MSEQ, and
 * writes the optional fields only when the status is 200. setValue fills those same optional
 * fields from a parsed key-value map.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * 该类用于表示RSP消息，其他消息的回复也使用了该类
 * 
 */
public class RSP extends AbstractAoiMessage implements IAoiRSPMessage {

	private AoiMethod messageType = AoiMethod.RSP;

	/**
	 * Defaults to 200, so a new response includes its optional fields unless the status is
	 * changed.
	 */
	private StatusCode statusCode = StatusCode._200;

	private String reason;

	private String spinfo;// SP相关信息

	// 回复METHOD类型
	private AoiMethod fromMethod;

	public AoiMethod getType() {
		return messageType;
	}

	public String getSpinfo() {
		return spinfo;
	}

	public void setSpinfo(String spinfo) {
		this.spinfo = spinfo;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	@Override
	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public AoiMethod getFromMethod() {
		return fromMethod;
	}

	public void setFromMethod(AoiMethod fromMethod) {
		this.fromMethod = fromMethod;
	}

	@Override
	protected StringBuilder headerString() {
		// There is no space between the method name and "RSP": for fromMethod REG with status 200,
		// the line begins "REGRSP AOP/", then the version, then "200 OK" and CRLF.
		return new StringBuilder(20).append(this.getFromMethod().toString()).append("RSP ").append("AOP/").append(this.getVersionString()).append(" ").append(statusCode.value()).append(" ")
				.append(statusCode.getDesc()).append("\r\n");

	}

	@Override
	public byte[] toBytes() throws AOIProtocolException {
		// Unlike REG and STAT, this does not call validate first.
		StringBuilder buf = headerString();
		appendKeyValue(buf, "MSEQ", this.getHexMseq());

		// 只有状态码为200时才附带其余字段
		if (statusCode == StatusCode._200) {
			if (token != null) {
				appendKeyValue(buf, "TOKEN", token);
			}
			if (verUrl != null) {
				appendKeyValue(buf, "VERURL", verUrl);
			}
			if (aoi != null) {
				appendKeyValue(buf, "AOI", aoi);
			}
			if (msgId != null) {
				appendKeyValue(buf, "MSGID", msgId);
			}
			// -1 means no Status was set, so the field is skipped.
			if (status != -1) {
				appendKeyValue(buf, "Status", status);
			}
			if (number != null) {
				appendKeyValue(buf, "NUMBER", number);
			}
			if (pass != null) {
				appendKeyValue(buf, "PASS", pass);
			}
			// Only a positive HB is written, so 0 or a negative value is left out.
			if (hb > 0) {
				appendKeyValue(buf, "HB", hb);
			}
			if (spinfo != null) {
				appendKeyValue(buf, "SPINFO", spinfo);
			}
			if (aogAddr != null) {
				appendKeyValue(buf, "AOGADDR", aogAddr);
			}
		}
		buf.append("\r\n");
		return buf.toString().getBytes();
	}

	/**
	 * Contains no checks, so every state is accepted.
	 */
	@Override
	public void validate() throws AOIProtocolException {

	}

	/**
	 * These fields are package-private, so classes in this package can set them without the
	 * setters.
	 */
	String token;

	String verUrl;

	String aoi;

	String msgId;

	String pass;
	int hb;
	String aogAddr;

	String number;
	/**
	 * -1 marks an absent Status; toBytes treats it as unset.
	 */
	int status = -1;

	public void setValue(Map<String, String> map) throws AOIException {
		super.setValue(map);

		String _token = map.get("TOKEN");
		if (_token != null) {
			this.token = _token;
		}

		String _verUrl = map.get("VERURL");
		if (_verUrl != null) {
			this.verUrl = _verUrl;
		}

		String _aoi = map.get("AOI");
		if (_aoi != null) {
			this.aoi = _aoi;
		}

		String _msgId = map.get("MSGID");
		if (_msgId != null) {
			this.msgId = _msgId;
		}

		// The key is the mixed-case "Status" and must match exactly; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		String _status = map.get("Status");
		if (_status != null) {
			this.status = Integer.parseInt(_status);
		}

		String _number = map.get("NUMBER");
		if (_number != null) {
			this.number = _number;
		}

		String _pass = map.get("PASS");
		if (_pass != null) {
			this.pass = _pass;
		}

		String _heartBeat = map.get("HB");
		if (_heartBeat != null) {
			// A parsed value of 0 or below is stored, but toBytes will not write it back out.
			this.hb = Integer.parseInt(_heartBeat);
		}

		String _spinfo = map.get("SPINFO");
		if (_spinfo != null) {
			this.spinfo = _spinfo;
		}
		String _aogaddr = map.get("AOGADDR");
		if (_aogaddr != null) {
			this.aogAddr = _aogaddr;
		}
	}

	@Override
	public RSP toResponse() {
		// Always throws IllegalStateException, so callers must ask only non-RSP messages for a
		// reply.
		throw new IllegalStateException();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getVerUrl() {
		return verUrl;
	}

	public void setVerUrl(String verUrl) {
		this.verUrl = verUrl;
	}

	public String getAoi() {
		return aoi;
	}

	public void setAoi(String aoi) {
		this.aoi = aoi;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public int getHb() {
		return hb;
	}

	public void setHb(int hb) {
		this.hb = hb;
	}

	public String getAogAddr() {
		return aogAddr;
	}

	public void setAogAddr(String aogAddr) {
		this.aogAddr = aogAddr;
	}

}
