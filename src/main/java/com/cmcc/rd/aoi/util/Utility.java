package com.cmcc.rd.aoi.util;

/**
 * Checks of header values.
 */
public class Utility {

	/** A non-empty string of decimal digits. */
	public static boolean isDigital(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/** A non-empty string of hex digits, either case. */
	public static boolean isHexString(String s) {
		return s != null && s.matches("[0-9a-fA-F]+");
	}

	/** The form DatetimeUtil.getYMDHMS_ms writes: yyyyMMddHHmmss.SSS. */
	public static boolean isValidateTimestamp(String s) {
		return s != null && s.matches("[0-9]{14}\\.[0-9]{3}");
	}
}
