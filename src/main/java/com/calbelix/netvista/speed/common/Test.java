package com.calbelix.netvista.speed.common;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief shared test constants
 * 
 */
public class Test {

	/**
	 * @brief set error code constants
	 */

	public static final int ERR_SUCCESS = 0; // success for any operation
	public static final int ERR_ACCESS_DENIED = 1; // access deny, ie.,
													// execute/query privilege
													// error
	public static final int ERR_INVALID_PARAMATERS = 2; // invalid/missing
														// parameters for api,
														// you should provide
														// all necessary
														// parameters, such as
														// api name, api
														// version,etc.
	public static final int ERR_INTERNAL_ERROR = 3; // any internal error
	public static final int ERR_DEST_UNREACHABLE = 4; // you may provide
														// unreachable
														// host/ip address, we
														// will free your
														// resource and report
														// this to you
	public static final int ERR_SERVICE_BUSY = 5; // the service is busy now,
													// you can retry you request
													// later
	public static final int ERR_NETWORK_UNREACHEABLE = 6; // the network is not
															// reachable, you
															// can retry you
															// request later
	public static final int ERR_ALREADY_EXIST = 7; // the resource already
													// exist
	public static final int ERR_NO_SUCH_SCRIPT = 8; // no such script to
													// execute
	public static final int ERR_NO_SUCH_TEST = 9; // no such test in system
	public static final int ERR_NO_SUCH_SESSION = 10; // such session
	public static final int ERR_NO_SUCH_ITEM = 11; // no such item to operation
													// on

	public static final int ERR_NETWORK_FAILED = 12;
	public static final int ERR_TIMEOUT = 13;
	public static final int ERR_NOT_READY = 14; // the resource is not ready now
	public static final int ERR_CANCELED = 15; // the resource is cancled
	public static final int ERR_THRESHOLD_EXCEED = 16;
	public static final int ERR_AUTH_FAILED = 17; // authentication failed, eg
													// bad login/password
	public static final int ERR_NO_PRIVILEGES = 18;

	public static final int ERR_ALREADY_LOGIN = 19;
	public static final int ERR_SERVICE_OFFLINE = 20;
	public static final int ERR_NOT_SUPPORTED = 21;
	public static final int ERR_PASSWORD_EXPIRED = 22;
	public static final int ERR_LICENSE_INVALID = 23;
	public static final int ERR_LICENSE_EXCEED = 24;
	public static final int ERR_LICENSE_EXPIRED = 25;
	
	/**
	 * One past the last sequential code: 25 + 1 = 26. Codes 0..25 lie below it.
	 */
	public static final int ERR_CODE_MAX= ERR_LICENSE_EXPIRED + 1;

	/**
	 * 17 + 84 = 101, above ERR_CODE_MAX. SpeedTest reports the literal 101 when the server config
	 * cannot be loaded, so the two must stay equal.
	 */
	public static final int ERR_LOAD_SERVER_CONFIG = ERR_AUTH_FAILED + 84;

	public static final String CHART_POROMPT_ON_OFF = "prompt";
	public static final String CHART_STYLE_DATA = "styleData";
	public static final String SKIN_EDIT_KEY = "skinEditKey";
	public static final String CHART_BLACK = "000000";

	public static final String FILE_NAME_DEFAULT = "netvistaTempFile";

	// MAIL ProtocolType
	public static final int MAIL_SMTP = 0;
	public static final int MAIL_POP = 1;
	/**
	 * 2 is a separate mode, not a bit combination of 0 and 1, since 0 | 1 is 1.
	 */
	public static final int MAIL_SMTP_POP = 2;

	// FTP ProtocolType
	public static final int FTP_SERVER_PORT = 21;
	public static final int FTP_DOWNLOAD = 0;
	public static final int FTP_UPLOAD = 1;
	/**
	 * Like the mail types, 2 is its own value and not the sum of the other two flags.
	 */
	public static final int FTP_DOWNLOAD_UPLOAD = 2;

	// PERCENT
	public static final String PERCENT = " (%)";
	// CHART
	public static final int CHART_ZERO = 0;
	public static final int CHART_SIZE = 3;
	public static final int CHART_ONE = 1;
	public static final int CHART_HIGHT = 3;

	public static final String CHART_LABEL_STEXT_SIZE = "labelsText";
	public static final String CHART_LEGEND_TEXT_SIZE = "legendText";
	public static final String CHART_AXIS_TITLE_SIZE = "axisTitle";

	public static final String CHART_LINE_WIDTH_SIZE = "lineWidth";
	public static final String CHART_POIN_SIZE_SIZE = "pointSize";
	public static final String CHART_LEGEN_HEIGHT_SIZE = "legendHeight";
	
	// new line in report
	public static final String NEW_LINE = "\n";
	public static final String NEW_TAB = "\t\t";

	public static final String UNIT = " (ms)";

	// phone type
	public static final int PHONE_TYPE_NONE = 0;
	public static final int PHONE_TYPE_GSM = 1;
	public static final int PHONE_TYPE_CDMA = 2;
	public static final int PHONE_TYPE_SIP = 3;
	
	// network type
	public static final int NETWORK_TYPE_UNKNOWN = 0; // phone is neither in
														// cdma or gsm mode
	public static final int NETWORK_TYPE_GPRS = 1; // phone is in gprs mode
	public static final int NETWORK_TYPE_EDGE = 2; // phone is in edge mode
	public static final int NETWORK_TYPE_UMTS = 3; // phone is in umts mode
	public static final int NETWORK_TYPE_CDMA = 4; // phone is in cdma mode
	public static final int NETWORK_TYPE_EVDO_0 = 5; // phone is in evdo_rev_0
														// mode
	public static final int NETWORK_TYPE_EVDO_A = 6; // phone is in evdo_rev_a
														// mode
	public static final int NETWORK_TYPE_1xRTT = 7; // phone is in 1xRTT mode
	public static final int NETWORK_TYPE_HSDPA = 8; // phone is in hsdpa mode
	public static final int NETWORK_TYPE_HSUPA = 9; // phone is in hsupa mode
	public static final int NETWORK_TYPE_HSPA = 10; // phone is in hspa mode
	public static final int NETWORK_TYPE_LTE = 11; // phone is in lte mode

	// test type
	public static final int TEST_TYPE_MOBILE_STATUS = 50;
	/**
	 * Matches the 1000 that SpeedTest passes to createSpeedTest and puts into its report.
	 */
	public static final int TEST_TYPE_WEB_SPEED = 1000;
	public static final int TEST_TYPE_PING = 1;
	public static final int TEST_TYPE_UDP = 2;
	public static final int TEST_TYPE_TCP = 3;
	public static final int TEST_TYPE_MAIL = 4;
	public static final int TEST_TYPE_DNS = 5;
	public static final int TEST_TYPE_FTP = 6;
	public static final int TEST_TYPE_TRACEROUTE = 10;
	public static final int TEST_TYPE_HTTP = 11;
	/**
	 * This is hexadecimal, so the value is 19, not 13. All other test types are decimal.
	 */
	public static final int TEST_TYPE_FLV = 0x13;
	public static final int TEST_TYPE_HLS = 40;
	
	public static final int TEST_TYPE_WLAN_GENERAL = 24;

	// test task status
	public static final int TEST_STATUS_UNKNOWN = 0;
	public static final int TEST_STATUS_READY = 1; // ready for execute
	public static final int TEST_STATUS_STARTING = 2; // the task is begin
														// running
	public static final int TEST_STATUS_RUNNING = 3; // the task is running
	public static final int TEST_STATUS_STOPPING = 4; // a cancel signal is
														// tracking
	public static final int TEST_STATUS_STOPED = 5; // the task is cancelled ,
													// whatever result we have
													// got

	// some variable of test

	public static final int REPLY_DETAILS_LENGTH = 50;
	public static final int THINCKNESS = 12;
	public static final int PACKET_SIZE_MIN = 10;
	public static final int DBM_RADIX = -113;

	public static final int PERSONAL_MARGIN_LEFT = 36; // The mobile phone CPU
														// test personal layout
														// left spacing
	public static final int PERSONAL_LAYOUT_PARAM = 64; // The mobile phone CPU
														// test personal layout
														// spacing
	public static final int PERSONAL_MARGIN_OTHER = 0;

	// send test service status
	public static final int SERVICE_STOP = 0;
	public static final int SERVICE_STARTING = 1;
	public static final int SERVICE_STARTED = 2;

	/**
	 * These reuse the values 1 and 2 of SERVICE_STARTING and SERVICE_STARTED, so compare them only
	 * within their own group.
	 */
	public static final int SERVICE_TEST_READY = 1;
	public static final int SERVICE_TEST_ACTIVE = 2;

	// TEST_TIMEOUT_DEFAULT
	public static final int TEST_TIMEOUT_DEFAULT = 60 * 1000;

	// GSM_simcard STATE_
	public static final int SIM_STATE_UNKNOWN = 0;
	public static final int SIM_STATE_ABSENT = 1;
	public static final int SIM_STATE_PIN_REQUIRED = 2;
	public static final int SIM_STATE_PUK_REQUIRED = 3;
	public static final int SIM_STATE_NETWORK_LOCKED = 4;
	public static final int SIM_STATE_READY = 5;

	/**
	 * These are mutable shared statics, not constants. colors starts as six zeros.
	 */
	public static Map<String, String> map = new HashMap<String, String>();
	public static int[] colors = new int[6];

	public static final long ENTERPRISEACTIVITY_SCREEN_FLUSH_FREQUENCY = 3L;
	
	public static final int timeOut = 30000;
	
	/**
	 * @brief constructure 
	 */
	public Test() {
	}

	/**
	 * Returns an empty string for types not listed, including TEST_TYPE_WEB_SPEED and
	 * TEST_TYPE_WLAN_GENERAL.
	 */
	public static String getTestType(int type) {
		String testType = "";
		switch (type) {
		case TEST_TYPE_PING:
			testType = "PING";
			break;
		case TEST_TYPE_UDP:
			testType = "UDP";
			break;
		case TEST_TYPE_TCP:
			testType = "TCP";
			break;
		case TEST_TYPE_MAIL:
			testType = "MAIL";
			break;
		case TEST_TYPE_DNS:
			testType = "DNS";
			break;
		case TEST_TYPE_FTP:
			testType = "FTP";
			break;
		case TEST_TYPE_TRACEROUTE:
			testType = "TRACE";
			break;
		case TEST_TYPE_HTTP:
			testType = "HTTP";
			break;
		case TEST_TYPE_FLV:
			testType = "ONLINE_VIDEO";
			break;
		case TEST_TYPE_HLS:
			testType = "HLS";
			break;
		case TEST_TYPE_MOBILE_STATUS:
			testType = "MOBILE";
			break;
		}
		return testType;
	}

	
}
