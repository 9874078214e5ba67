/*
 * Lists the AOP response status codes, each pairing a numeric code with a description. RSP writes
 * value() and getDesc() into its status line, and REG and STAT raise codes such as 401, 402, 405
 * and 412 through exceptions. fromValue maps a number back to its constant. Every numeric code is
 * declared once, so the lookup has at most one match.
 */
package com.cmcc.rd.aoi.protocol;

/**
 * AOP响应状态码
 * 
 */
public enum StatusCode {

	_100(100, "Continue"),
	_101(101, "Switching Protocols"),

	_190(190, "AOPHeaderFormatError"),
	_191(191, "AOPMustValueIsNull"),
	_192(192, "AOPPropertyValueIllegal"),
	_193(193, "AOPTypeError"),
	_194(194, "SpIPAdressIllegal"),
	_195(195, "EncryptKeyError"),

	_201(201, "Created"),
	_202(202, "Accepted"),
	_203(203, "Non-Authoritative Information"),
	_204(204, "No Content"),
	_205(205, "Reset Content"),
	_206(206, "Partial Content"),

	_300(300, "Multiple Choices"),
	_301(301, "Moved Permanently"),
	_302(302, "Found"),
	_303(303, "See Other"),
	_304(304, "Not Modified"),
	_305(305, "Use Proxy"),
	_307(307, "Temporary Redirect"),

	_399(399, "UnsupportedMethod"),
	_400(400, "Bad Request"),
	/**
	 * _200 is declared among the 4xx codes; values() follows declaration order, but fromValue
	 * matches by number, so the position does not affect lookup.
	 */
	_200(200, "OK"),
	/**
	 * This shares its description with _190; REG and STAT use it both for a missing required field
	 * and for a bad TYPE or SrcSP prefix.
	 */
	_401(401, "AOPHeaderFormatError"),
	_402(402, "AOPMessageLengthError"),
	_403(403, "AOPVersionError"),
	_404(404, "AOPMSEQ Repeat"),
	_405(405, "AOPKeywordError"),
	_406(406, "AuthenticationFailed"),
	_407(407, "IllegalAPNKeyValue"),
	_408(408, "IllegalApplicationFormat"),
	_409(409, "IllegalApplicationDelimiter"),
	_410(410, "IllegalUAInformation"),
	_411(411, "IllegalSPID"),
	_412(412, "IllegalTimestamp"),
	_413(413, "IllegalAOIID"),
	_414(414, "NotFoundPhoneNumber"),
	_415(415, "IllegalParameterFormat"),
	_416(416, "TheMessageIsTooLong"),
	_417(417, "IllegalIMSI"),
	_418(418, "RoutingFailure,NotFoundTheCorrespondingTerminal"),
	_419(419, "TerminalResponseTimeout"),
	_420(420, "TheAppDoesNotBelongToTheSP"),
	_421(421, "RoutingFailure,NotFoundTheCorrespondingAPP"),
	_422(422, "SpResponseTimeout"),
	_423(423, "TerminalIsOffline"),
	_424(424, "TerminalDoesNotSupportTheAPP"),
	_425(425, "ImsiDoesNotExist"),
	_426(426, "TerminalIsUnreachable"),
	_427(427, "RoutingFailure,SPIsOffline"),
	_428(428, "RoutingFailure,NotFoundTheCorrespondingSP"),
	_429(429, "TerminalIsNotRegistered"),
	_430(430, "IllegalPhoneNumber"),
	_431(431, "IllegalToken"),
	_432(432, "SPIsNotRegistered"),
	_433(433, "AOGIsNotRegistered"),
	_434(434, "TooManyUsers"),
	_435(435, "BASE64DecodingError"),
	/**
	 * Two codes share this placeholder description, so descriptions cannot identify a constant;
	 * only the number can.
	 */
	_436(436, "WaitingForDefine"),
	_437(437, "WaitingForDefine"),

	_500(500, "Internal Server Error"),
	_501(501, "Not Implemented"),
	_502(502, "Bad Gateway"),
	_503(503, "Service Unavailable"),
	_504(504, "Gateway Time-out"),
	_505(505, "HTTP Version not supported"),

	// more specific error code.
	_601(601, "ProviderConnIsGreatThanMax"),
	_602(602, "SyncMessageTimeout"),
	_603(603, "SyncMessageRSPErrorCode"),
	_604(604, "ProviderNotOnline"),
	_605(605, "ContentIllegal"),
	_606(606, "ToDailyMaxMessage"),
	_607(607, "SPIsStop"),
	_608(608, "SpNotExist"),
	_609(609, "NoEffectiveMessage"),
	_610(610, "BatchNumberTooMuch"),
	_611(611, "GroupNotExist"),
	_612(612, "TimingValueError"),
	_613(613, "LidPasswordNotExist"),
	_614(614, "BatchSendParamIllegal"),
	_999(999, "unknown error");

	private int code;

	private String desc;

	private StatusCode(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	/**
	 * Searches all constants one by one. fromValue(412) returns _412, and fromValue(600) throws
	 * IllegalArgumentException with the message "600".
	 */
	public static StatusCode fromValue(int value) {
		for (StatusCode code : values()) {
			if (code.code == value)
				return code;
		}
		throw new IllegalArgumentException(Integer.toString(value));
	}

	/**
	 * RSP places this text after the numeric code in its header, for example "412
	 * IllegalTimestamp".
	 */
	public String getDesc() {
		return desc;
	}

	public int value() {
		return code;
	}
}
