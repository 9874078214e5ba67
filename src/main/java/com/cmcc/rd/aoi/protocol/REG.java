/*
 * Builds and parses REG messages for two kinds of registration: a terminal sends an LID and an
 * optional IMSI, and an SP sends an ID, ACC and a timestamp. The constructors fill only the fields
 * for their own case. toBytes validates the message, then writes the header and each field that is
 * set, always in the same order. setValue reads a parsed key-value map into the same fields,
 * checking the LID length, the TYPE value and the TIMESTAMP format. userType decides whether the
 * message carries TYPE=1 with IMSI or TYPE=0.
 */
package com.cmcc.rd.aoi.protocol;

import com.cmcc.rd.aoi.exception.AOIException;
import com.cmcc.rd.aoi.exception.AOIMessageException;
import com.cmcc.rd.aoi.exception.AOIProtocolException;
import com.cmcc.rd.aoi.protocol.factory.UserAgent;
import com.cmcc.rd.aoi.util.DatetimeUtil;
import com.cmcc.rd.aoi.util.Utility;

import java.util.Date;
import java.util.Map;

/**
 * REG消息，包括终端注册和SP注册
 * 
 */
public class REG extends AbstractAoiMessage {

	private AoiMethod messageType = AoiMethod.REG;

	private String ID;
	private String ACC;
	/**
	 * -1 means unset, and toBytes leaves TIMESTAMP out while it holds this value.
	 */
	private long TIMESTAMP = -1;
	private String APN;
	private String ACCEPTED;

	/**
	 * Stays null for SP registration, so no TYPE or IMSI is written.
	 */
	private UserType userType;// NoneNumber：终端无手机号码；Mobile：终端有手机号码
	private String IMSI;
	private String LID;// 终端注册时使用，LID

	private UserAgent UA;

	public REG() {

	}

	/**
	 * 终端注册用
	 */
	public REG(String lid, int mseq, String imsi) {
		this.LID = lid;
		this.setMSEQ(mseq);
		// A null or empty imsi counts as having no number: for example, "" gives NoneNumber,
		// leaves IMSI null and later serialises as TYPE=0.
		if (imsi != null && imsi.length() > 0) {
			userType = UserType.Mobile;
			IMSI = imsi;
		} else {
			userType = UserType.NoneNumber;
		}
	}

	/**
	 * 终端注册用，带UA
	 */
	public REG(String lid, int mseq, String imsi, UserAgent ua) {
		this.LID = lid;
		this.setMSEQ(mseq);
		this.UA = ua;
		// Same decision as the three-argument constructor, with UA also stored so toBytes emits
		// it.
		if (imsi != null && imsi.length() > 0) {
			userType = UserType.Mobile;
			IMSI = imsi;
		} else {
			userType = UserType.NoneNumber;
		}
	}

	/**
	 * SP进行注册用
	 */
	public REG(String id, String acc, long timestamp, int mseq) {
		// LID and userType stay null here, so the message relies on ID to pass validate.
		this.ID = id;
		this.TIMESTAMP = timestamp;
		this.setMSEQ(mseq);
		this.ACC = acc;
	}

	@Override
	public AoiMethod getType() {
		return messageType;
	}

	@Override
	public byte[] toBytes() throws AOIProtocolException {
		// Validation runs before any output, so a message with neither ID nor LID throws 401
		// instead of producing bytes.
		validate();
		StringBuilder buf = headerString();
		if (ID != null) {
			appendKeyValue(buf, "ID", ID);
		}
		if (LID != null) {
			appendKeyValue(buf, "LID", LID);
		}

		appendKeyValue(buf, "MSEQ", this.getHexMseq());
		if (userType != null) {
			if (userType == UserType.Mobile) {
				appendKeyValue(buf, "TYPE", "1");
				appendKeyValue(buf, "IMSI", IMSI);
			} else {
				appendKeyValue(buf, "TYPE", "0");
			}

		}
		if (ACC != null) {
			appendKeyValue(buf, "ACC", ACC);
		}
		if (APN != null) {
			appendKeyValue(buf, "APN", APN);
		}
		if (ACCEPTED != null) {
			appendKeyValue(buf, "ACCEPTED", ACCEPTED);
		}
		// The millisecond value is turned into a Date and formatted by DatetimeUtil.getYMDHMS_ms;
		// setValue parses the same format back.
		if (TIMESTAMP != -1) {
			appendKeyValue(buf, "TIMESTAMP", DatetimeUtil.getYMDHMS_ms(new Date(TIMESTAMP)));
		}
		if (UA != null) {
			appendKeyValue(buf, "UA", UA.toString());
		}
		// The final CRLF closes the key-value block.
		buf.append("\r\n");
		// getBytes() with no argument encodes with the platform default charset.
		return buf.toString().getBytes();
	}

	@Override
	public void validate() throws AOIProtocolException {
		// Gives 401 when both identifiers are missing and 402 when LID is longer than 100
		// characters; an empty LID passes here, but setValue rejects it.
		if (ID == null && LID == null) {
			// lid和id必须有一个
			throw new AOIProtocolException(StatusCode._401);
		}
		if (LID != null && LID.length() > 100) {
			throw new AOIProtocolException(StatusCode._402);
		}
	}

	@Override
	public void setValue(Map<String, String> map) throws AOIException {
		super.setValue(map);

		String _id = map.get("ID");
		if (_id != null) {
			setID(_id);
		}

		String _lid = map.get("LID");
		if (_lid != null) {
			// The length must be 1 to 100, so both "" and a 101-character LID give 402.
			if (_lid.length() == 0 || _lid.length() > 100) {
				throw new AOIMessageException(this, StatusCode._402);
			}
			setLID(_lid);
		}

		String _type = map.get("TYPE");
		if (_type != null) {
			// The value may still carry its key, for example "TYPE=1", which is cut to "1". A
			// non-numeric remainder makes Integer.parseInt throw NumberFormatException, not
			// AOIMessageException.
			if (_type.indexOf("TYPE=") >= 0) {
				_type = _type.substring(_type.indexOf("=") + 1);

			}
			// 1 gives Mobile, 0 gives NoneNumber, and any other number, such as 2, gives 401.
			if (Integer.parseInt(_type) == 1) {// 1
				userType = UserType.Mobile;
			} else if (Integer.parseInt(_type) == 0) {// 0
				userType = UserType.NoneNumber;
			} else {
				throw new AOIMessageException(this, StatusCode._401);
			}
		}

		String _imsi = map.get("IMSI");
		if (_imsi != null) {
			// setIMSI also removes a leading "IMSI=" prefix.
			setIMSI(_imsi);
		}

		String _acc = map.get("ACC");
		if (_acc != null) {
			this.ACC = _acc;
		}

		String _apn = map.get("APN");
		if (_apn != null) {
			this.APN = _apn;
		}

		String _timestamp = map.get("TIMESTAMP");
		if (_timestamp != null) {
			// There are two checks: Utility.isValidateTimestamp tests the format, then
			// DatetimeUtil parses it, and a failure in either gives 412.
			if (!Utility.isValidateTimestamp(_timestamp)) {
				throw new AOIMessageException(this, StatusCode._412);
			}
			try {
				this.TIMESTAMP = DatetimeUtil.getYMDHMS_ms(_timestamp);
			} catch (Exception e) {
				throw new AOIMessageException(this, StatusCode._412);
			}
		}

		String _ua = map.get("UA");
		if (_ua != null) {
			this.UA = UserAgent.getUAfromString(_ua);
		}

		// The _acc variable is reused to hold the ACCEPTED value.
		_acc = map.get("ACCEPTED");
		if (_acc != null) {
			this.ACCEPTED = _acc;
		}

	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}


	public UserAgent getUA() {
		return UA;
	}

	public void setUA(UserAgent uA) {
		UA = uA;
	}


	public long getTIMESTAMP() {
		return TIMESTAMP;
	}

	public void setTIMESTAMP(long tIMESTAMP) {
		TIMESTAMP = tIMESTAMP;
	}

	public String getACC() {
		return ACC;
	}

	public void setACC(String aCC) {
		ACC = aCC;
	}

	public String getAPN() {
		return APN;
	}

	public void setAPN(String aPN) {
		APN = aPN;
	}

	public String getACCEPTED() {
		return ACCEPTED;
	}

	public void setACCEPTED(String aCCEPTED) {
		ACCEPTED = aCCEPTED;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public String getIMSI() {
		return IMSI;
	}

	/**
	 * The argument must not be null, because startsWith is called on it; "IMSI=abc" is stored as
	 * "abc".
	 */
	public void setIMSI(String iMSI) {
		IMSI = iMSI;
		if (IMSI.startsWith("IMSI=")) {
			IMSI = IMSI.substring(5);
		}
	}

	public String getLID() {
		return LID;
	}

	public void setLID(String lID) {
		LID = lID;
	}

}
