/*
 * Builds REG messages for four registration paths, each stamped with the shared sequence number.
 * Clients register with a LID and an IMSI. Apps and gateways register with an appid and an MD5 hex
 * token of appid, password and the current time.
 */
package com.cmcc.rd.aoi.protocol.factory;

import com.cmcc.rd.aoi.protocol.REG;
import com.cmcc.rd.aoi.protocol.UserType;
import com.cmcc.rd.aoi.util.ByteUtil;
import com.cmcc.rd.aoi.util.DatetimeUtil;
import com.cmcc.rd.aoi.util.MD5Util;

import java.util.Date;

/**
 * <p>
 * Title: RegFactory
 * </p>
 * <p>
 * Description: AOI注册创建工厂
 * </p>
 */
public class RegFactory extends BaseFactory {

	public static REG getClientToAoiGateway(String lid, String imsi,
			UserAgent ua) {
		REG reg = new REG(lid, getM_SEQ(), imsi, ua);
		// A client without an IMSI is marked as UserType.NoneNumber; otherwise the user type is
		// left as the REG constructor set it.
		if (imsi == null) {
			reg.setUserType(UserType.NoneNumber);
		}
		return reg;
	}

	/**
	 * @param appid
	 * @param password
	 * @return
	 */
	public static REG getAppToAoiGateway(String appid, String password) {
		// The same ts is formatted into the hashed string and passed to REG, so the token and the
		// carried timestamp match.
		long ts = getTimestamp();
		String time = DatetimeUtil.getYMDHMS_ms(new Date(ts));
		String acc = ByteUtil.bytesToHexstr(MD5Util.encrypt(appid + password
				+ time));

		return new REG(appid, acc, ts, getM_SEQ());
	}

	/** 客户端向DNS注册REG */
	public static REG getClientToAoiDNS(String lid, String imsi) {
		REG r = new REG(lid, getM_SEQ(), imsi);
		return r;
	}

	/**
	 * AOIGateway向DNS注册
	 * 
	 * @param appid
	 * @param password
	 * @return
	 */
	public static REG getAoiGatewayToAoiDNS(String appid, String password) {
		long ts = getTimestamp();
		String time = DatetimeUtil.getYMDHMS_ms(new Date(ts));
		String acc = ByteUtil.bytesToHexstr(MD5Util.encrypt(appid + password
				+ time));

		return new REG(appid, acc, ts, getM_SEQ());
	}

}
