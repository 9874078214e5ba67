package com.cmcc.rd.aoi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps of the protocol: yyyyMMddHHmmss.SSS (REG/QAOG TIMESTAMP and the ACC digest), and
 * readable forms for JSON and logs.
 */
public class DatetimeUtil {

	public static String getYMDHMS_ms(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(date);
	}

	public static long getYMDHMS_ms(String s) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
		f.setLenient(false);
		return f.parse(s).getTime();
	}

	public static String formatYMDHMS_ms(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
	}

	public static String formatYMDHMS(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
