/*
 * Holds the app's shared numeric codes and string keys: test types, chart style keys, mobile
 * network, phone and SIM codes, test and service states, error codes, FTP and mail modes, and
 * layout sizes. Callers compare stored or received integers against these constants. The one
 * method, getTestType, turns a test-type code into a short display label. Two fields, map and
 * colors, are mutable statics that any class can read or write.
 */
package com.calbelix.netvista.gdcmcc.common;

import java.util.HashMap;
import java.util.Map;

public class Test {
    /**
     * Has no case in getTestType, so its label comes back empty.
     */
    public static final int TEST_TYPE_WEB_SPEED = 1000;
    public static final int TEST_TYPE_HTTP = 11;
    public static final int TEST_TYPE_TRACEROUTE = 10;
    public static final int TEST_TYPE_DNS = 5;
    public static final int TEST_TYPE_TCP = 3;
    public static final int TEST_TYPE_UDP = 2;
    public static final int TEST_TYPE_PING = 1;
    /**
     * mail service
     */
    public static final int TEST_TYPE_MAIL = 4;
    public static final int TEST_TYPE_FTP = 6;
    /**
     * Has no case in getTestType, so its label comes back empty.
     */
    public static final int TEST_TYPE_WLAN_GENERAL = 24;
    public static final int TEST_TYPE_FLV = 19;
    public static final int TEST_TYPE_MOBILE_STATUS = 50;
    
    /**
     * Keys for chart style values; only the key names are defined here, and any lookup that uses
     * them happens in the callers.
     */
    public static final String CHART_STYLE_DATA = "styleData";
    public static final String CHART_AXIS_TITLE_SIZE = "axisTitle";
    public static final String CHART_LABEL_STEXT_SIZE = "labelsText";
    public static final String CHART_LEGEND_TEXT_SIZE = "legendText";
    public static final String CHART_LEGEN_HEIGHT_SIZE = "legendHeight";
    public static final String CHART_LINE_WIDTH_SIZE = "lineWidth";
    public static final String CHART_POIN_SIZE_SIZE = "pointSize";    
    public static final String CHART_POROMPT_ON_OFF = "prompt";    
    public static final int CHART_HIGHT = 3;
    public static final int CHART_SIZE = 3;
    public static final int CHART_ZERO = 0;
    public static final String FILE_NAME_DEFAULT = "netvistaTempFile";
    public static final int CHART_ONE = 1;
    public static final String CHART_BLACK = "000000";
        
    public static final String SKIN_EDIT_KEY = "skinEditKey";
    
    /**
     * Process-wide mutable map, shared by every caller, with no synchronization in the code shown.
     */
    public static Map<String,String> map = new HashMap<String, String>();
    
    /**
     * Network type codes run from 0 to 11; codes 8 to 11 are declared further down, after the SIM
     * states.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    

	/**
	 * Phone type codes, kept apart from the network type codes even though both start at 0.
	 */
	public static final int PHONE_TYPE_NONE = 0;
	public static final int PHONE_TYPE_GSM = 1;
	public static final int PHONE_TYPE_CDMA = 2;
	public static final int PHONE_TYPE_SIP = 3;

	/**
	 * SIM state codes from 0 to 5, where 5 is the ready state.
	 */
	public static final int SIM_STATE_UNKNOWN = 0;
	public static final int SIM_STATE_ABSENT = 1;
	public static final int SIM_STATE_PIN_REQUIRED = 2;
	public static final int SIM_STATE_PUK_REQUIRED = 3;
	public static final int SIM_STATE_NETWORK_LOCKED = 4;
	public static final int SIM_STATE_READY = 5;
	public static final int NETWORK_TYPE_HSDPA = 8;
	public static final int NETWORK_TYPE_HSUPA = 9;
	public static final int NETWORK_TYPE_HSPA = 10;
	public static final int NETWORK_TYPE_LTE = 11;
	
    public static final int REPLY_DETAILS_LENGTH = 50;
    
    /**
     * Test lifecycle codes in order, from unknown at 0 to stopped at 5.
     */
    public static final int TEST_STATUS_UNKNOWN = 0;
    public static final int TEST_STATUS_READY = 1;
    public static final int TEST_STATUS_STARTING = 2;
    public static final int TEST_STATUS_RUNNING = 3;
    public static final int TEST_STATUS_STOPPING = 4;
    public static final int TEST_STATUS_STOPED = 5;
    
    public static final int THINCKNESS = 12;
    
    /** service state **/
    public static final int SERVICE_STOP 		= 0;
    public static final int SERVICE_STARTING 	= 1;
    public static final int SERVICE_STARTED 	= 2;

    /** test state **/
    public static final int SERVICE_TEST_READY 	= 1;
    public static final int SERVICE_TEST_ACTIVE = 2;
    
    
    /**
     * error code
     */
    public static final int ERR_SUCCESS = 0;
    public static final int ERR_ACCESS_DENIED = 1;
    public static final int ERR_INVALID_PARAMATERS = 2;
    public static final int ERR_INTERNAL_ERROR = 3;
    public static final int ERR_DEST_UNREACHABLE = 4;
    public static final int ERR_SERVICE_BUSY = 5;
    public static final int ERR_NETWORK_UNREACHEABLE = 6;
    public static final int ERR_ALREADY_EXIST = 7;
    public static final int ERR_NO_SUCH_SCRIPT = 8;
    public static final int ERR_NO_SUCH_TEST = 9;
    public static final int ERR_NO_SUCH_SESSION = 10;
    public static final int ERR_NO_SUCH_ITEM = 11;
    public static final int ERR_NETWORK_FAILED = 12;
    public static final int ERR_TIMEOUT = 13;
    public static final int ERR_NOT_READY = 14;
    public static final int ERR_CANCELED = 15;
    public static final int ERR_THRESHOLD_EXCEED = 16;
    public static final int ERR_AUTH_FAILED = 17;
    public static final int ERR_NO_PRIVILEGES = 18;
    public static final int ERR_ALREADY_LOGIN = 19;
    public static final int ERR_SERVICE_OFFLINE = 20;
    public static final int ERR_NOT_SUPPORTED = 21;
    public static final int ERR_PASSWORD_EXPIRED = 22;
    public static final int ERR_LICENSE_INVALID = 23;
    public static final int ERR_LICENSE_EXCEED  = 24;
    public static final int ERR_LICENSE_EXPIRED = 25;
    /**
     * One more than the highest code, 25, so valid codes satisfy 0 <= code < ERR_CODE_MAX.
     */
    public static final int ERR_CODE_MAX        = 26;
    
    public static final int FTP_SERVER_PORT = 21;
	public static final int FTP_DOWNLOAD = 0;
	public static final int FTP_UPLOAD = 1;
	public static final int FTP_DOWNLOAD_UPLOAD = 2;
	
	/**
	 * Suffixes and separators for building label text; PERCENT and UNIT begin with a space so they
	 * can be appended straight after a name.
	 */
	public static final String PERCENT = " (%)";
	public static final String NEW_LINE = "\n";
    public static final String UNIT = " (ms)";
    public static final String NEW_TAB = "\t\t";
    /**
     * 拨测超时时间，单位毫秒
     */
    public static final int timeOut = 30000;
    
    /**
     * 默认拨测超时时间，单位毫秒
     */
    public static  final int TEST_TIMEOUT_DEFAULT = 60000;
    
    public static  final long ENTERPRISEACTIVITY_SCREEN_FLUSH_FREQUENCY = 3;
    
    /*信号强度最小值*/
    public static  final int DBM_RADIX = -113;
    
    /**
     * Six-slot shared array that starts at all zeros until some caller fills it.
     */
    public static int[] colors = new int[6];
    
    public static  final int PACKET_SIZE_MIN = 10;
    
    /**
     * Mail test modes: SMTP only, POP only, or both.
     */
    public static final int MAIL_SMTP = 0;
    public static final int MAIL_POP = 1;
    public static final int MAIL_SMTP_POP = 2;
    
    public static final int PERSONAL_LAYOUT_PARAM = 64;
    public static final int PERSONAL_MARGIN_LEFT = 36;
    public static final int PERSONAL_MARGIN_OTHER = 0;
	/**
	 * Maps a test-type code to a label through a switch; an unmapped code such as
	 * TEST_TYPE_WEB_SPEED (1000) or TEST_TYPE_WLAN_GENERAL (24) keeps the initial empty string.
	 * Some labels differ from the constant names: 10 gives "TRACE" and 19 gives "ONLINE_VIDEO".
	 */
	public static String getTestType(int test_type){
		String result = "";
		switch (test_type) {
		case TEST_TYPE_PING:
			result = "PING";
			break;
		case TEST_TYPE_UDP:
			result = "UDP";
			break;
		case TEST_TYPE_TCP:
			result = "TCP";
			break;
		case TEST_TYPE_FTP:
			result = "FTP";
			break;
		case TEST_TYPE_HTTP:
			result = "HTTP";
			break;
		case TEST_TYPE_MAIL:
			result = "MAIL";
			break;
		case TEST_TYPE_TRACEROUTE:
			result = "TRACE";
			break;
		case TEST_TYPE_DNS:
			result="DNS";
			break;
		case TEST_TYPE_FLV:
			result = "ONLINE_VIDEO";
			break;
		case TEST_TYPE_MOBILE_STATUS:
			result = "MOBILE";
			break;
		}
		// The result is never null, so callers can append it without a null check.
		return result;
	}
}
