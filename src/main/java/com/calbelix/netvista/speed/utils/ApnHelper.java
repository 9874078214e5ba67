/*
 * Reads, creates, updates, deletes and validates mobile APN entries through the telephony carriers
 * content provider. Every write is built from a fixed default-parameter table keyed by APN string.
 * SetAPN, FixApn and FixDefaultApn look up those defaults with getApnDefaultParam, then call
 * updateCmwapAPN for matching rows or addCmwapAPN when none exist; FixApn and some FixDefaultApn
 * paths then pick a preferred entry through SetDefaultApnByOperator and SetDefaultAPN. Readers
 * turn cursor rows into display strings or string maps, and CheckApn judges one such map against
 * the rules for an operator code. Many methods return false, zero or an empty result when the
 * context is missing or a SecurityException is thrown, rather than passing the failure on.
 */
package com.calbelix.netvista.speed.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.calbelix.netvista.speed.common.SystemManager;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * apn 相关操作
 *
 */
@SuppressWarnings("deprecation")
public class ApnHelper {
	public static final String TAG = "APNHelper";
	/**
	 * Auth type codes. The ctwap and ctnet defaults store "3", the value of AUTHTYPE_PAPCHAP, and
	 * CheckApn only requires a CDMA entry's authtype to be above zero.
	 */
	public static final int AUTHTYPE_NULL = 0;  
    /** PAP */  
    public static final int AUTHTYPE_PAP = 1;  
    /** CHAP */  
    public static final int AUTHTYPE_CHAP = 2; 
    
    public static final int AUTHTYPE_PAPCHAP = 3;
    
/**
 * Operator codes read by CheckApn, FixApn and SetDefaultApnByOperator. FixDefaultApn tests the
 * same raw values 0, 1 and 2. OPERATOR_NULL is treated like OPERATOR_CMCC wherever it is tested,
 * and OPERATOR_OTHER makes CheckApn and FixApn return false at once.
 */
public static final int OPERATOR_NULL = 0;
    
    public static final int OPERATOR_CMCC = 1;
    
    public static final int OPERATOR_UNION = 2;
    
    public static final int OPERATOR_CDMA = 3;
    
    public static final int OPERATOR_OTHER = 4;
	/**
	 * Whole APN table; single rows are targeted by an _id where clause built as a string.
	 */
	public static final Uri APN_TABLE_URI = Uri
			.parse("content://telephony/carriers");
	/**
	 * Single-row view of the preferred APN; SetDefaultAPN changes which row it shows by writing
	 * apn_id to it.
	 */
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	Context context;
	/**
	 * APN strings that startSetApn passes to SetAPN in this order. Each one has a table in
	 * getApnDefaultParam, so none is skipped for lack of defaults.
	 */
	private String[] apnType = { "cmwap", "cmnet","uniwap","3gwap","ctwap","ctnet" };
	private String mApn;
	private String mProxy;
	private String mPort;
	private boolean mUseWap;
	Cursor cursor_current;
	Cursor cursor_need;
	int newCreateAPNSet_Id;
	String mobileInitalAPNSet_Id;
	private ArrayList<String> apnIdList = new ArrayList<String>();
	/**
	 * Names already emitted by getAllAPN, used to drop duplicate rows. getAllAPNInfo also clears
	 * it, and SetAPN only logs whether a name is in it.
	 */
	private Map<String, String> apnNameMap = new HashMap<String, String>();

	public ApnHelper(Context cnt) {
		context = cnt;
	}

	/**
	 * 重设配置;
	 **/
	public boolean startSetApn() {
		boolean res = false;
		SystemManager.getInstance().getNetworkConnectionMode();
		
		
		// Refreshes the name map first, then creates or updates one entry per string in apnType.
		// The result is true whenever the loop finishes, whatever each SetAPN call did.
		getAllAPN();
		for (int i = 0; i < apnType.length; i++) {
		    SetAPN(apnType[i]);
		}
		res = true;
		
		return res;
	}

	/**
	 * 获取默认APN配置
	 * 
	 * **/
	public String getDefaultAPN() {
		// Returns an empty string when the query throws SecurityException, returns no cursor, or
		// the preferred view has no row; otherwise only the first row is formatted.
		Cursor c = null;
		String[] selection = new String[] { "_id", "name", "apn", "proxy",
				"port", "type" };
		String s = "";
		try {
			c = context.getContentResolver().query(PREFERRED_APN_URI, selection,
					null, null, null);
			
		} catch (SecurityException e) {

		}
		if ((c != null) && c.moveToFirst()) {
			c.getString(c.getColumnIndex("_id"));
			String apnName = c.getString(c.getColumnIndex("name"));
			// These locals shadow the mProxy and mPort fields, which stay untouched.
			String mProxy = c.getString(c.getColumnIndex("proxy"));
			String apn = c.getString(c.getColumnIndex("apn"));
			String mPort = c.getString(c.getColumnIndex("port"));
			String type = c.getString(c.getColumnIndex("type"));
			s = "名字: " + apnName + "\nAPN: " + apn + "\n代理地址: " + mProxy
					+ "\n端口: " + mPort + "\nAPN 类型: " + type
					+ "\n----------------------------\n";
		}
		if (c != null) {
			c.close();
		}
		return s;
	}

	/**
	 * 获取是否有读取apn配置权限;
	 * **/
	public boolean getApnReadPermission() {
		boolean res = false;
		Cursor c = null;
		
		if (context == null) {
			return res;
		}
		
		// Read access is judged only by whether the query throws SecurityException. A null cursor
		// still counts as permitted, and the cursor is closed at once because no data is used.
		try {
			c = context
					.getContentResolver()
					.query(PREFERRED_APN_URI, null, null, null, null);
			res = true;
			if (c != null) {
				c.close();
			}
		} catch (SecurityException e) {
		}
		return res;
	}
	
	/**
	 * 获取是否有取得写入或者更新配置权限;
	 * **/
	public boolean getApnWritePermission() {
		// Returns true without querying the provider.
		boolean res = true;
		return res;
	}

	/**
	 * 设置APN，没有该apn则自动创建,有则更新
	 * **/
	public boolean SetAPN(String szApn) {
		boolean res = false;

		// szApn must not be null, because toLowerCase here dereferences it before any check.
		Log.i(TAG, "SetAPN apnType:" + szApn + "; toLower:" + szApn.toLowerCase());
		Cursor c = null;
		if (context == null) {
			return res;
		}
		
		// The apn column is matched exactly against szApn, placed inside quotes. A
		// SecurityException leaves c null, which sends control to the insert branch below.
		try {
			c = context.getContentResolver().query(APN_TABLE_URI,
					null, "apn=\"" + szApn + "\"", null, null);
		} catch (SecurityException e) {
		}
		// Matching rows are rewritten with defaults, and a new row is inserted only when none
		// match, so repeated calls for the same string update rather than duplicate.
		if (c != null && c.getCount() > 0) {
			Log.i(TAG, "SetAPN apnType: cursor != null cursor.getCount:" + c.getCount());
			while ((c != null)&&(c.moveToNext())) {
				String apnWhereId = c.getString(c.getColumnIndex("_id"));
				String apnName = c.getString(c.getColumnIndex("name"));
				String apn = c.getString(c.getColumnIndex("apn"));
				String apnType = c.getString(c.getColumnIndex("type"));
				// A row without an _id cannot be addressed by the update's where clause, so it is
				// skipped.
				if (apnWhereId != null) {
					if (apnName == null) {
						apnName = "";
					}
					if (apn == null) {
						apn = "";
					}
					if (apnType == null) {
						apnType = "";
					}
					Log.i(TAG, "updateCmwapAPN apnwhereId:" + apnName + ";" + szApn+";"+apnNameMap.containsKey(apnName)+apn);
					
					if(apn.equals(szApn))
					{
					        
					        // The row's current type list is passed on so updateCmwapAPN can keep
					        // it and append default to it.
					        if (!updateCmwapAPN(apnWhereId, szApn, apnType)) {
							Log.i(TAG, "updateCmwapAPN failed apnwhereId:" + apnWhereId + szApn);
						}
					}
					else {
					    Log.i(TAG, "updateCmwapAPN not in");
					}
				}
			}
		} else {
		        
		        Log.i(TAG, "SetAPN apnType: cursor == null");
			addCmwapAPN(szApn);
		}
		if (c != null) {
			c.close();
		}
		mUseWap = false;
		return res;
	}

	/**
	 * 把选择的apn设置为当前默认apn
	 * 
	 * **/
	public boolean SetDefaultAPN(int nApnId) {
		boolean res = false;
		ContentResolver resolver;
		int nId = nApnId;
		resolver = context.getContentResolver();

		if (resolver == null) {
			return res;
		}

		ContentValues values = new ContentValues();
		// set the key
		values.put("apn_id", nId);

		try {

			// Writing apn_id to the preferred-APN URI asks the provider to make that row
			// preferred. The follow-up query counts as success whenever it returns a cursor,
			// whether or not any row matches the id.
			resolver.update(PREFERRED_APN_URI, values, null, null);
			String[] projection = { "name", "apn" };
			Cursor c = resolver.query(PREFERRED_APN_URI, projection, "_id="
					+ nId, null, null);
			// value set OK
			if (c != null) {
				res = true;
				c.close();
			}
		} catch (SQLException s) {
			// SQL and permission failures are logged and leave the result false.
			Log.d(TAG, "-----" + s.getMessage());

		} catch (SecurityException se) {
			Log.e(TAG, "no permission to write APN settings");
		}

		return res;
	}


	/**
	 * 按默认参数更新指定apn
	 * */
	private boolean updateCmwapAPN(String apnWhereId, String apnType, String szApnRealType) {
		boolean res = false;
		
		// apnType selects the default table and may differ from the row's own apn; FixDefaultApn
		// passes an inferred string such as "cmwap" for a row with some other apn. An unknown
		// string gives an empty map and an immediate false.
		Map<String, String> mapDefaultParam = getApnDefaultParam(apnType);
		if (mapDefaultParam.size() <= 0) {
			return res;
		}
		
		Log.i(TAG, "updateCmwapAPN where:" + apnWhereId + "; apnType:" + apnType+"; defaultParam:"+mapDefaultParam.get("name")+"; proxy"+mapDefaultParam.get("proxy"));
		
		int ret = 0;
		if (context == null) {
			return res;
		}
		
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return res;
		}

		if (szApnRealType == null) {
			szApnRealType = "";
		}
		if (apnWhereId == null) {
			return res;
		}
		
		// name and apn are not written, so the row keeps its label and APN string while numeric,
		// mcc, mnc, proxy, port, type, mmsc, credentials and auth type are overwritten.
		ContentValues cv = new ContentValues();
		cv.put("numeric", mapDefaultParam.get("numeric"));  
		cv.put("mcc", mapDefaultParam.get("mcc"));  
		cv.put("mnc", mapDefaultParam.get("mnc"));  
		cv.put("proxy", mapDefaultParam.get("proxy"));  
        cv.put("port", mapDefaultParam.get("port"));  
        
        // Appends default to the existing type list unless the text already contains it. For
        // example "" becomes "default", "mms" becomes "mms;default", and "default,supl" stays
        // unchanged, since this is a substring test.
        if(!szApnRealType.contains("default"))
        {
        	if(szApnRealType.equals(""))
        	{
        		szApnRealType = "default";
        	}
        	else
        	{
        		szApnRealType += ";default";
        	}
        	
        }
        
        cv.put("type", szApnRealType);  
        cv.put("mmsc", mapDefaultParam.get("mmsc"));
        cv.put("user", mapDefaultParam.get("user"));
        cv.put("password", mapDefaultParam.get("password"));
        cv.put("authtype", mapDefaultParam.get("authtype"));
        // Only the ct tables carry ppppwd, so other rows keep their stored value.
        if(mapDefaultParam.containsKey("ppppwd"))
        {
        	cv.put("ppppwd", mapDefaultParam.get("ppppwd"));
        }

		cv.put("current", 1);
		try {
			ret = resolver.update(APN_TABLE_URI, cv, "_id=" + apnWhereId,
					null);
		} catch (SQLException s) {
			Log.d(TAG, s.getMessage());

		} catch (SecurityException se) {
			Log.e(TAG, "no permission to write APN settings");
		}
		 catch (NullPointerException ne) {
             Log.e(TAG, "NullPointerException to write APN settings");
		}
		// True only if at least one row was updated; any caught exception leaves ret at 0.
		res = (ret > 0);
		return res;

	}

	/**
	 * 设置cmwap APN
	 * */
	private int addCmwapAPN(String szApnType) {
		int res = 0;
		
		// An unknown type string gives an empty default map, so nothing is inserted and 0 is
		// returned.
		Map<String, String> mapDefaultParam = getApnDefaultParam(szApnType);
		if (mapDefaultParam.size() <= 0) {
			return res;
		}
		
		Log.i(TAG, "addCmwapAPN apnType:" + szApnType + "; defaultParam:"+mapDefaultParam.get("name")+"; proxy"+mapDefaultParam.get("proxy"));
		if (context == null) {
			return res;
		}
		
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return res;
		}
		
		// Unlike updateCmwapAPN, name and apn come from the defaults, giving for example name
		// "MYcmwap" and apn "cmwap"; the type column is not written here.
		ContentValues cv = new ContentValues();
		cv.put("name", mapDefaultParam.get("name"));  
        cv.put("apn", mapDefaultParam.get("apn")); 
        cv.put("numeric", mapDefaultParam.get("numeric"));  
		cv.put("mcc", mapDefaultParam.get("mcc"));  
		cv.put("mnc", mapDefaultParam.get("mnc"));  
		cv.put("proxy", mapDefaultParam.get("proxy"));  
        cv.put("port", mapDefaultParam.get("port"));
        cv.put("mmsc", mapDefaultParam.get("mmsc"));        
        cv.put("user", mapDefaultParam.get("user"));
        cv.put("password", mapDefaultParam.get("password"));
        if(mapDefaultParam.containsKey("authtype"))
        {
        	 cv.put("authtype", mapDefaultParam.get("authtype"));
        }
        if(mapDefaultParam.containsKey("ppppwd"))
        {
        	cv.put("ppppwd", mapDefaultParam.get("ppppwd"));
        }

		cv.put("current", 1);

		Cursor c = null;
		try {
			// The new row is read back through its returned URI to get its _id, which is parsed as
			// an int. A null URI, a missing row or any caught failure leaves the result 0.
			Uri newRow = resolver.insert(APN_TABLE_URI, cv);
			if (newRow != null) {
				c = resolver.query(newRow, null, null, null, null);
				int idIndex = 0;
				c.moveToFirst();
				idIndex = c.getColumnIndex("_id");
				String id = c.getString(idIndex);
				res = Integer.parseInt(id);
			}
		} catch (SQLException s) {
			Log.d(TAG, s.getMessage());

		} catch (SecurityException se) {
			Log.e(TAG, "no permission to write APN settings");
		}
		 catch (IllegalArgumentException ie) {
              // parseInt's NumberFormatException is caught here too, since it extends
              // IllegalArgumentException.
              Log.d(TAG, ie.getMessage());
           }
		 catch (NullPointerException ne) {
             // A null cursor from the read-back query ends up here through moveToFirst and is only
             // printed.
             ne.printStackTrace();
        }

		if (c != null) {
			c.close();
		}

		return res;

	}

	/**
	 * 获取指定类型apn的默认参数
	 * */
	private Map<String, String> getApnDefaultParam(String szApnType) {
	    // Builds a fresh map on each call. Matching is exact and case-sensitive, so "CMWAP" or an
	    // unlisted string yields an empty map, which both callers treat as failure.
	    Map<String, String> mapApnDefaultParam = new HashMap<String, String>();
	    if(szApnType == null)
	    {
	    	szApnType = "";
	    }
	    Log.i(TAG, "getApnDefaultParam:"+szApnType);
	    if (szApnType.equals("cmwap")) {
		    Log.i(TAG, "getApnDefaultParam in type:"+szApnType);
		    // Every table names its entry by prefixing "MY" to the type string, and stores the
		    // lower-cased string as apn.
		    mapApnDefaultParam.put("name", "MY"+szApnType);
		    mapApnDefaultParam.put("apn", szApnType.toLowerCase());
		    mapApnDefaultParam.put("numeric", "46002");  
		    mapApnDefaultParam.put("mcc", "460");  
		    mapApnDefaultParam.put("mnc", "02");  
		    mapApnDefaultParam.put("proxy", "10.0.0.172");
			mapApnDefaultParam.put("port", "80");
			mapApnDefaultParam.put("mmsc", "http://moternet.com.cn/");
			mapApnDefaultParam.put("type", "default");	
			mapApnDefaultParam.put("user", "");
			mapApnDefaultParam.put("password", "");
			mapApnDefaultParam.put("authtype", "0");
		} else if(szApnType.equals("uniwap") || szApnType.equals("3gwap"))
		{
			Log.i(TAG, "getApnDefaultParam in type:"+szApnType);
			mapApnDefaultParam.put("name", "MY"+szApnType);
		    mapApnDefaultParam.put("apn", szApnType.toLowerCase());
		    mapApnDefaultParam.put("numeric", "46000");  
		    mapApnDefaultParam.put("mcc", "460");  
		    mapApnDefaultParam.put("mnc", "01");  
		    mapApnDefaultParam.put("proxy", "10.0.0.172");
			mapApnDefaultParam.put("port", "80");
			mapApnDefaultParam.put("mmsc", "http://moternet.com.cn/");
			mapApnDefaultParam.put("type", "default");
			mapApnDefaultParam.put("authtype", "0");
			mapApnDefaultParam.put("user", "");
			mapApnDefaultParam.put("password", "");
			
		}
		else if (szApnType.equals("cmnet")) {
		    Log.i(TAG, "getApnDefaultParam in type:"+szApnType);
		    mapApnDefaultParam.put("name", "MY"+szApnType);
		    mapApnDefaultParam.put("apn", szApnType.toLowerCase());
		    mapApnDefaultParam.put("numeric", "46002");  
		    mapApnDefaultParam.put("mcc", "460");  
		    mapApnDefaultParam.put("mnc", "02");  
		    // Tables without a proxy store empty proxy, port and mmsc strings, so update and
		    // insert write empty values rather than leaving those columns alone.
		    mapApnDefaultParam.put("proxy", "");  
			mapApnDefaultParam.put("port", "");
			mapApnDefaultParam.put("mmsc", "");
			mapApnDefaultParam.put("type", "default");
			mapApnDefaultParam.put("authtype", "-1");
			mapApnDefaultParam.put("user", "");
			mapApnDefaultParam.put("password", "");
		}
		else if(szApnType.equals("3gnet") || szApnType.equals("uninet"))
		{
			Log.i(TAG, "getApnDefaultParam in type:"+szApnType);
			mapApnDefaultParam.put("name", "MY"+szApnType);
		    mapApnDefaultParam.put("apn", szApnType.toLowerCase());
		    mapApnDefaultParam.put("numeric", "46001");  
		    mapApnDefaultParam.put("mcc", "460");  
		    mapApnDefaultParam.put("mnc", "01");  
		    mapApnDefaultParam.put("proxy", "");  
			mapApnDefaultParam.put("port", "");
			mapApnDefaultParam.put("mmsc", "");
			mapApnDefaultParam.put("type", "default");
			mapApnDefaultParam.put("authtype", "-1");
			mapApnDefaultParam.put("user", "");
			mapApnDefaultParam.put("password", "");
		}
		else if (szApnType.equals("ctwap")) {
			Log.i(TAG, "getApnDefaultParam in type CTWAP:"+szApnType);
			mapApnDefaultParam.put("name", "MY"+szApnType);
		    mapApnDefaultParam.put("apn", szApnType.toLowerCase());
		    mapApnDefaultParam.put("numeric", "46003");  
		    mapApnDefaultParam.put("mcc", "460");  
		    mapApnDefaultParam.put("mnc", "03");  
		    mapApnDefaultParam.put("proxy", "10.0.0.200");  
			mapApnDefaultParam.put("port", "80");
			mapApnDefaultParam.put("mmsc", "");
			mapApnDefaultParam.put("type", "default");	
			// Only the two ct tables carry a ppppwd key and authtype "3", equal to
			// AUTHTYPE_PAPCHAP.
			mapApnDefaultParam.put("ppppwd", "#777");
			mapApnDefaultParam.put("authtype", "3");
			mapApnDefaultParam.put("user", "ctnet@mycdma.cn");
			mapApnDefaultParam.put("password", "vnet.mobi");
		} else if (szApnType.equals("ctnet")) {
			Log.i(TAG, "getApnDefaultParam in type CTWAP:"+szApnType);
			mapApnDefaultParam.put("name", "MY"+szApnType);
		    mapApnDefaultParam.put("apn", szApnType.toLowerCase());
		    mapApnDefaultParam.put("numeric", "46003");  
		    mapApnDefaultParam.put("mcc", "460");  
		    mapApnDefaultParam.put("mnc", "03");  
		    mapApnDefaultParam.put("proxy", "");  
			mapApnDefaultParam.put("port", "");
			mapApnDefaultParam.put("mmsc", "");
			mapApnDefaultParam.put("type", "default");	
			mapApnDefaultParam.put("ppppwd", "#777");
			mapApnDefaultParam.put("authtype", "3");
			mapApnDefaultParam.put("user", "ctnet@mycdma.cn");
			mapApnDefaultParam.put("password", "vnet.mobi");
		}
		return mapApnDefaultParam;
	}

	/**
	 * 获取常用apn的描述列表,按名字去重
	 * **/
	public ArrayList<String> getAllAPN() {

		ArrayList<String> apnValueS = new ArrayList<String>();
		Cursor cursor = null;
		String[] selection = new String[] { "_id", "name", "apn", "proxy",
				"port", "type" };
		// Restricts the query to the eight APN strings that have default tables, so other entries
		// are never listed.
		String selectFlag = "apn=\"cmwap\" or apn=\"cmnet\" or apn=\"ctwap\" or apn=\"ctnet\" or apn=\"3gwap\" or apn=\"uniwap\" or apn=\"3gnet\" or apn=\"uninet\"";

		if (context == null) {
			return apnValueS;
		}
		
		try {
			cursor = context
					.getContentResolver()
					.query(APN_TABLE_URI, selection, selectFlag, null, null);
		} catch (SecurityException e) {
			return apnValueS;
		}
		// Clearing here makes de-duplication start fresh on each call.
		apnIdList.clear();
		apnNameMap.clear();
		int nNum = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				boolean bAdd = true;
				cursor.getString(cursor.getColumnIndex("_id"));
				String apnName = cursor.getString(cursor.getColumnIndex("name"));
				String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
				String apn = cursor.getString(cursor.getColumnIndex("apn"));
				String port = cursor.getString(cursor.getColumnIndex("port"));
				String type = cursor.getString(cursor.getColumnIndex("type"));

				// Rows keep cursor order, and a later row with an already-seen name is dropped
				// even if its APN or proxy differ. A null name is a valid HashMap key, so only the
				// first nameless row survives.
				if (apnNameMap.containsKey(apnName)) {
					bAdd = false;
				}

				if (bAdd) {
					String s = "名字: " + apnName + "\nAPN: " + apn + "\n代理地址: "
							+ proxy + "\n端口: " + port + "\nAPN 类型: " + type
							+ "\n----------------------------\n";
					try {
						apnNameMap.put(apnName, apnName);
						apnValueS.add(s);
						nNum++;
					} catch (UnsupportedOperationException ae) {

					} catch (ClassCastException ce) {

					} catch (IllegalArgumentException ie) {

					} catch (NullPointerException ne) {

					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return apnValueS;
	}

	/**
	 * 获取su权限
	 * **/
	public static boolean useRootPermission(String command) {
		Process process = null;
		try {
			// Starts a su process and sends it the command followed by exit on standard input,
			// then blocks until the process ends.
			process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			process.waitFor();
			// Returns true once the process has ended, whatever its exit status; any exception,
			// such as an IOException when su cannot be started, returns false.
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				// If exec threw, process is null, and the NullPointerException raised here is
				// swallowed.
				process.destroy();
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * 获取当前apn描述及其是否为标准配置("1"/"0")
	 * **/
	public String[] getCurApnInfo() {
		Cursor cursor = null;
		String[] selection = new String[] { "_id", "name", "apn", "proxy",
				"port", "type" };
		// values[0] holds the formatted description, and values[1] is "1" for a standard entry or
		// "0" otherwise. With no context, no permission or no preferred row, the result is an
		// empty description with "1".
		String[] values = new String[2];
		values[0] = "";
		values[1] = "1";
		
		if (context == null) {
			return values;
		}
		
		try {
			cursor = context.getContentResolver()
					.query(PREFERRED_APN_URI, selection, null, null, null);
		} catch (SecurityException e) {
			return values;
		}
		if (cursor != null && cursor.moveToFirst()) {
			cursor.getString(cursor.getColumnIndex("_id"));
			String apnName = cursor.getString(cursor.getColumnIndex("name"));
			String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
			String apn = cursor.getString(cursor.getColumnIndex("apn"));
			String port = cursor.getString(cursor.getColumnIndex("port"));
			String type = cursor.getString(cursor.getColumnIndex("type"));

			// Nulls become empty strings so the equals tests below cannot throw.
			if (apnName == null) {
				apnName = "";
			}

			if (proxy == null) {
				proxy = "";
			}

			if (apn == null) {
				apn = "";
			}

			if (port == null) {
				port = "";
			}
			if (type == null) {
				type = "";
			}
			
			// Only two shapes count as standard: cmwap with the listed proxy, in plain or
			// zero-padded form, on port 80; or cmnet with no proxy and no port. Every other APN
			// string, including the ct and 3g ones, gives "0".
			if (apn.equals("cmwap")&&(proxy.equals("10.0.0.172") || proxy.equals("010.000.000.172"))&&port.equals("80")) {
				
				values[1] = "1";
				
			} else if (apn.equals("cmnet")&&proxy.equals("")&&port.equals("")) {
				values[1] = "1";
				
			}
			else {
				values[1] = "0";
			}
			values[0] = "名字: " + apnName
					+ "\nAPN: " + apn + "\n代理地址: " + proxy + "\n端口: " + port
					+ "\nAPN 类型: " + type + "\n";
		}
		if (cursor != null) {
			cursor.close();
		}
		return values;
	}

	
	/**
	 * 检查是否有网络
	 * **/
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		// The service is looked up through the application context. No active network gives false,
		// and a network that is still connecting counts as connected.
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? ni.isConnectedOrConnecting() : false;
	}

	/**
	 * 获取apn all
	 * 
	 * **/
	public ArrayList<Map<String, String>> getAllAPNInfo() {

		// Uses the same filter as getAllAPN, but fetches all columns and does not drop duplicates.
		// Each row becomes a map with keys id, name, apn, proxy, port, type, mnc, mcc, numeric,
		// user, password, ppppwd and authtype, the form CheckApn reads.
		ArrayList<Map<String, String>> apnValueS = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		String[] selection = new String[] { "_id", "name", "apn", "proxy",
				"port", "type" };
		String selectFlag = "apn=\"cmwap\" or apn=\"cmnet\" or apn=\"ctwap\" or apn=\"ctnet\" or apn=\"3gwap\" or apn=\"uniwap\" or apn=\"3gnet\" or apn=\"uninet\"";

		if (context == null) {
			return apnValueS;
		}
		
		try {
			cursor = context
					.getContentResolver()
					.query(APN_TABLE_URI, null, selectFlag, null, null);
		} catch (SecurityException e) {
			return apnValueS;
		}
		// Also clears the name map shared with getAllAPN, although this method never fills it.
		apnIdList.clear();
		apnNameMap.clear();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				
				Map<String, String> apnValueMap = new HashMap<String, String>();
				String _id = "-1";
				// A missing column leaves the default ("-1" for id, empty for the rest). A column
				// that exists but holds NULL stores null in the map, and CheckApn turns that back
				// into a default.
				if (cursor.getColumnIndex("_id") >= 0) {
					_id = cursor.getString(cursor.getColumnIndex("_id"));
				}
				
				String apnName = "";
				if (cursor.getColumnIndex("name") >= 0) {
					apnName = cursor.getString(cursor.getColumnIndex("name"));
				}
				String proxy = "";
				if (cursor.getColumnIndex("proxy") >= 0) {
					proxy = cursor.getString(cursor.getColumnIndex("proxy"));
				}
				String apn = "";
				if (cursor.getColumnIndex("apn") >= 0) {
					apn = cursor.getString(cursor.getColumnIndex("apn"));
				}
				
				
				String port = "";
				if (cursor.getColumnIndex("port") >= 0) {
					port = cursor.getString(cursor.getColumnIndex("port"));
				}
				String type = "";
				if (cursor.getColumnIndex("type") >= 0) {
					type = cursor.getString(cursor.getColumnIndex("type"));
				}
				
				String mnc = "";
				if (cursor.getColumnIndex("mnc") >= 0) {
					mnc = cursor.getString(cursor.getColumnIndex("mnc"));
				}
				
				String mcc = "";
				if (cursor.getColumnIndex("mcc") >= 0) {
					mcc = cursor.getString(cursor.getColumnIndex("mcc"));
				}
				
				String numeric = "";
				if (cursor.getColumnIndex("numeric") >= 0) {
					numeric = cursor.getString(cursor.getColumnIndex("numeric"));
				}
				
				String user = "";
				if (cursor.getColumnIndex("user") >= 0) {
					user = cursor.getString(cursor.getColumnIndex("user"));
				}
				
				String password = "";
				if (cursor.getColumnIndex("password") >= 0) {
					password = cursor.getString(cursor.getColumnIndex("password"));
				}
				
				String ppppwd = "";
				if (cursor.getColumnIndex("ppppwd") >= 0) {
					ppppwd = cursor.getString(cursor.getColumnIndex("ppppwd"));
				}
				
				String authtype = "";
				if (cursor.getColumnIndex("authtype") >= 0) {
					authtype = cursor.getString(cursor.getColumnIndex("authtype"));
				}

				try {
					apnValueMap.put("id", _id);
					apnValueMap.put("name",apnName);
					apnValueMap.put("apn",apn);
					apnValueMap.put("proxy",proxy);
					apnValueMap.put("port",port);
					apnValueMap.put("type",type);
					apnValueMap.put("mnc",mnc);
					apnValueMap.put("mcc",mcc);
					apnValueMap.put("numeric",numeric);
					apnValueMap.put("user",user);
					apnValueMap.put("password",password);
					apnValueMap.put("ppppwd",ppppwd);
					apnValueMap.put("authtype",authtype);
					apnValueS.add(apnValueMap);
				} catch (UnsupportedOperationException ae) {

				} catch (ClassCastException ce) {

				} catch (IllegalArgumentException ie) {

				} catch (NullPointerException ne) {

				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return apnValueS;
	}

	/**
	 * 获取当前apn的全部参数
	 * **/
	public Map<String, String> getCurApnInfoMap() {
		Cursor cursor = null;
		String[] selection = new String[] { "_id", "name", "apn", "proxy",
				"port", "type" };
		// Produces the same key set as each getAllAPNInfo map, but from the single preferred row.
		// The query uses a null projection, so every column is fetched.
		Map<String, String> apnValueMap = new HashMap<String, String>();
		if (context == null) {
			return apnValueMap;
		}
		
		try {
			cursor = context.getContentResolver()
					.query(PREFERRED_APN_URI, null, null, null, null);
		} catch (SecurityException e) {
			// Unlike getCurApnInfo, a SecurityException is printed before the empty map is
			// returned.
			e.printStackTrace();
			return apnValueMap;
		}
		if (cursor != null && cursor.moveToFirst()) {
			String _id = "-1";
			if (cursor.getColumnIndex("_id") >= 0) {
				_id = cursor.getString(cursor.getColumnIndex("_id"));
			}
			
			String apnName = "";
			if (cursor.getColumnIndex("name") >= 0) {
				apnName = cursor.getString(cursor.getColumnIndex("name"));
			}
			String proxy = "";
			if (cursor.getColumnIndex("proxy") >= 0) {
				proxy = cursor.getString(cursor.getColumnIndex("proxy"));
			}
			String apn = "";
			if (cursor.getColumnIndex("apn") >= 0) {
				apn = cursor.getString(cursor.getColumnIndex("apn"));
			}
			
			
			String port = "";
			if (cursor.getColumnIndex("port") >= 0) {
				port = cursor.getString(cursor.getColumnIndex("port"));
			}
			String type = "";
			if (cursor.getColumnIndex("type") >= 0) {
				type = cursor.getString(cursor.getColumnIndex("type"));
			}
			
			String mnc = "";
			if (cursor.getColumnIndex("mnc") >= 0) {
				mnc = cursor.getString(cursor.getColumnIndex("mnc"));
			}
			
			String mcc = "";
			if (cursor.getColumnIndex("mcc") >= 0) {
				mcc = cursor.getString(cursor.getColumnIndex("mcc"));
			}
			
			String numeric = "";
			if (cursor.getColumnIndex("numeric") >= 0) {
				numeric = cursor.getString(cursor.getColumnIndex("numeric"));
			}
			
			String user = "";
			if (cursor.getColumnIndex("user") >= 0) {
				user = cursor.getString(cursor.getColumnIndex("user"));
			}
			
			String password = "";
			if (cursor.getColumnIndex("password") >= 0) {
				password = cursor.getString(cursor.getColumnIndex("password"));
			}
			
			String ppppwd = "";
			if (cursor.getColumnIndex("ppppwd") >= 0) {
				ppppwd = cursor.getString(cursor.getColumnIndex("ppppwd"));
			}
			
			String authtype = "";
			if (cursor.getColumnIndex("authtype") >= 0) {
				authtype = cursor.getString(cursor.getColumnIndex("authtype"));
			}
			
			try {
				apnValueMap.put("id", _id);
				apnValueMap.put("name",apnName);
				apnValueMap.put("apn",apn);
				apnValueMap.put("proxy",proxy);
				apnValueMap.put("port",port);
				apnValueMap.put("type",type);
				apnValueMap.put("mnc",mnc);
				apnValueMap.put("mcc",mcc);
				apnValueMap.put("numeric",numeric);
				apnValueMap.put("user",user);
				apnValueMap.put("password",password);
				apnValueMap.put("ppppwd",ppppwd);
				apnValueMap.put("authtype",authtype);
				// Closes the cursor as soon as the map is filled. The isClosed check below then
				// avoids a second close, while still closing the cursor when a put threw or no row
				// was found.
				cursor.close();
			} catch (UnsupportedOperationException ae) {

			} catch (ClassCastException ce) {

			} catch (IllegalArgumentException ie) {

			} catch (NullPointerException ne) {

			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return apnValueMap;
	}

	/**
	 * 删除apn
	 * 
	 * **/
	public boolean deleteApn(String strId) {
		Uri uriUserCurrent = null;
		boolean bRet = false;
		if (context == null) {
			return bRet;
		}
		
		// Deletes by _id. The result is true whenever no SQLException occurs, even if no row had
		// that id, and a SecurityException is not caught here.
		try {
			uriUserCurrent = Uri.parse("content://telephony/carriers");
			context.getContentResolver().delete(uriUserCurrent,
					"_id=" + strId, null);
			bRet = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	public void deleteAllApn() {
		String strId = null;
		Uri uriUserCurrent = null; 
		// A null where clause asks the provider to delete every row of the table. Nothing is
		// returned, and exceptions propagate to the caller.
		uriUserCurrent = Uri.parse("content://telephony/carriers");
		if (context != null) {
			context.getContentResolver().delete(uriUserCurrent, strId, null);
		}
	}
	
	/**
	 * 用于验证apn配置是否被手机操作更改过;
	 * **/
	public boolean CheckApn(Map<String, String> mapApnParam, int nOperator) {
	    // Returns true only when the map passes every check below. OPERATOR_OTHER is rejected
	    // before the map is read, and a null map throws on the first get.
	    boolean bRet = true;
	    String strApn = "",strPort = "",strProxy = "",strType = "", strName = "";
	    
	    if (nOperator == OPERATOR_OTHER) {
	    	bRet = false;
	    	return bRet;
		}
	    
	    strApn = mapApnParam.get("apn");
	    strPort = mapApnParam.get("port");
	    strProxy = mapApnParam.get("proxy");
	    strType = mapApnParam.get("type");
	    strName = mapApnParam.get("name");
	    String strMnc = "",strMcc = "", strNumeric = "",strUser = "";
	    String strPassword = "", strPpppwd = "", strAuthtype = "";
	    
	    strMnc = mapApnParam.get("mnc");
	    strMcc = mapApnParam.get("mcc");
	    strNumeric = mapApnParam.get("numeric");
	    strUser = mapApnParam.get("user");
	    strPassword = mapApnParam.get("password");
	    strPpppwd = mapApnParam.get("ppppwd");
	    strAuthtype = mapApnParam.get("authtype");
	    
	    // Missing keys become empty strings so equals cannot throw. authtype defaults to "0" so
	    // the parseInt below always has a number when the key is absent.
	    if (strApn == null) {
	        strApn = "";
        }
	    
	    if (strPort == null) {
	        strPort = "";
        }
	    
	    if (strProxy == null) {
	        strProxy = "";
        }
	    
	    if (strName == null) {
	    	strName = "";
        }
	    
	    if (strType == null) {
	    	strType = "";
	    }
	    
	    if (strMnc == null) {
	    	strMnc = "";
	    }
	    
	    if (strMcc == null) {
	    	strMcc = "";
	    }
	    
	    if (strNumeric == null) {
	    	strNumeric = "";
	    }
	    
	    if (strUser == null) {
	    	strUser = "";
	    }
	    
	    if (strPassword == null) {
	    	strPassword = "";
	    }
	    
	    if (strAuthtype == null) {
	    	strAuthtype = "0";
	    }
	    
	    if (strPpppwd == null) {
	    	strPpppwd = "";
	    }
	    
	    Log.d("GetApnView", "apn:"+strApn+" port:"+strPort+" strProxy:"+strProxy+" strName:"+strName+" strType:"+ strType);
	    boolean bWapType = false;
	    boolean bDefaultType = true;
	    boolean bMmstype = false;
	    if (strType.contains("mms")) {
	        
            bMmstype = true;
        }
	    
	    if (!bDefaultType&&!bMmstype) {
            bRet = false;
            return bRet;
	    }
	    
	    // An mcc other than "460" sets false and skips every remaining check, so the method ends
	    // with false.
	    if (!strMcc.equals("460"))
		{
            bRet = false;
		}
	    else {
	    	// The allowed mnc depends on the operator: "00", "02" or "07" for CMCC and NULL, "01"
	    	// for UNION, and "03" for CDMA. Operator values outside these have no mnc check.
	    	if (nOperator == OPERATOR_CMCC || nOperator == OPERATOR_NULL) {
				if (!(strMnc.equals("00")||strMnc.equals("02")||strMnc.equals("07"))) {
					bRet = false;
					return bRet;
				}
			} else if(nOperator == OPERATOR_UNION)
	    	{
	    		if (!(strMnc.equals("01"))) {
					bRet = false;
					return bRet;
				}
	    	}
	    	else if(nOperator == OPERATOR_CDMA)
	    	{
	    		if (!(strMnc.equals("03"))) {
					bRet = false;
					return bRet;
				}
	    	}
	    	// numeric must equal mcc followed by mnc; for example, mcc "460" with mnc "02"
	    	// requires "46002".
	    	if (!(strNumeric.equals(strMcc+strMnc))) {
				bRet = false;
			}
	    	else if (nOperator == OPERATOR_CDMA && !(strPpppwd.equals("")||strPpppwd.equals("#777"))) {
				// Reached for a CDMA entry whose ppppwd is neither empty nor "#777".
				bRet = false;
			}
	    	else if (nOperator != OPERATOR_CMCC && nOperator != OPERATOR_UNION
	    			&& nOperator == OPERATOR_CDMA && Integer.parseInt(strAuthtype) <= 0) {
				// Reached only for CDMA, because the operator tests short-circuit first. parseInt
				// therefore runs only for CDMA entries, so a non-numeric authtype throws
				// NumberFormatException there, and a value of 0 or below fails.
				bRet = false;
			}
	    	else {
	    		if (nOperator==OPERATOR_CDMA) {
					// A CDMA entry must also match one of two listed user values and one of two
					// listed password values.
					if (!(strUser.equals("ctnet@mycdma.cn")||strUser.equals("card (CARD)"))) {
						bRet = false;
						return bRet;
					}
					if (!(strPassword.equals("vnet.mobi")||strPassword.equals("card（CARD）"))) {
						bRet = false;
						return bRet;
					}
				}
	    		if (strApn.equals("cmnet") || strApn.equals("ctnet")||strApn.equals("3gnet")||strApn.equals("uninet")) {
	    			if (!bDefaultType) {
	                	bRet = false;
	                	return bRet;
	    			}
				}
	    		else if((strApn.equals("cmwap") || strApn.equals("3gwap") || strApn.equals("uniwap"))
	    				&& (bWapType))
	    		{
	    			if (!(strProxy.equals("10.0.0.172") || strProxy.equals("010.000.000.172"))) {
	                	bRet = false;
	                	return bRet;
	            	} else{
	                	if (!strPort.equals("80")) {
	                    	bRet = false;
	                    	return bRet;
	                	}
	                	if (!bDefaultType&&!bMmstype) {
	                    	bRet = false;
	                    	return bRet;
	                	}
	            	}
	    		}
	    		else if(strApn.equals("ctwap")&&bWapType)
	    		{
	    			if (!(strProxy.equals("10.0.0.200") || strProxy.equals("010.000.000.200"))) {
	                	bRet = false;
	                	return bRet;
	            	} else{
	                	if (!strPort.equals("80")) {
	                    	bRet = false;
	                    	return bRet;
	                	}
	                	if (!bDefaultType&&!bMmstype) {
	                    	bRet = false;
	                    	return bRet;
	                	}
	            	}
	    		}
	    		else if(strProxy.equals("")&&strPort.equals(""))
	    		{
	    	
	    		}
	    		else if(!strProxy.equals("")&&strPort.equals(""))
	    		{
	    			// A proxy set without a port fails.
	    			bRet = false;
	                return bRet;
	    		}
	    		else if(!strProxy.equals("")&&!strPort.equals(""))
	    		{
	    			// A proxy with a port must be one of the four listed proxy strings, in plain
	    			// or zero-padded form, and the port must be "80".
	    			if (!(strProxy.equals("10.0.0.200") || strProxy.equals("010.000.000.200")||strProxy.equals("10.0.0.172") || strProxy.equals("010.000.000.172"))) {
	                	bRet = false;
	                	return bRet;
	            	} else{
	                	if (!strPort.equals("80")) {
	                    	bRet = false;
	                    	return bRet;
	                	}
	                	if (!bDefaultType&&!bMmstype) {
	                    	bRet = false;
	                    	return bRet;
	                	}
	            	}
	    		}
	    	}
		}

	    return bRet;
	}
	
	/**
	 * 修复apn网络配置;
	 * 
	 * **/
	public boolean FixDefaultApn(int nOperatorType, boolean bPreferredflag) {
	    boolean bRet = false;
		
	    String szProxy = "";
	    String szPort = "";
	    
	    Cursor cursor = null;
	    if (context == null) {
	    	return bRet;
		}
	    
	    try {
	    	// When bPreferredflag is set, only the preferred row is repaired; otherwise every row
	    	// in the table is visited.
	    	if(!bPreferredflag)
	    	{
	    		cursor = context.getContentResolver()
		    			.query(APN_TABLE_URI, null, null, null, null);
	    	}
	    	else {
	    		cursor = context.getContentResolver()
		    					.query(PREFERRED_APN_URI, null, null, null, null);
			}
		} catch (SecurityException e) {
			return bRet;
		}
		if (cursor != null) {
		    while (cursor.moveToNext()) {
		        String apnWhereId = cursor.getString(cursor.getColumnIndex("_id"));
		        cursor.getString(cursor.getColumnIndex("name"));
		        String apn = cursor.getString(cursor.getColumnIndex("apn"));
		        String apnRealType = cursor.getString(cursor.getColumnIndex("type"));
		        if (apnRealType == null) {
		            apnRealType = "";
		        }
		        if (apnWhereId != null) {
		            if (apn == null) {
		                apn = "";
		            }
		            
		           // A row whose apn has its own default table is refreshed from that table, and
		           // its type list is kept.
		           if(apn.equals("cmnet") ||apn.equals("ctnet")||apn.equals("3gnet")||apn.equals("uninet"))
		           {
		        	   updateCmwapAPN(apnWhereId, apn, apnRealType);
		           }
		          else if((apn.equals("cmwap") ||apn.equals("3gwap")||apn.equals("uniwap")))
		           {
		        	   updateCmwapAPN(apnWhereId, apn, apnRealType);
		           }
		          else if(apn.equals("ctwap"))
		          {
		        	  updateCmwapAPN(apnWhereId, apn, apnRealType);
		          }
		          else
		          {
		        	  // For any other apn, the target table is inferred from the proxy. The ct
		        	  // proxy picks ctwap, any other proxy picks a wap table by operator, and no
		        	  // proxy picks a net table. Operator 1 or 0 means cm, 2 means 3g, and
		        	  // anything else means ct. For example, apn "internet" with no proxy under
		        	  // operator 2 is rewritten with the 3gnet defaults.
		        	  if(cursor.getColumnIndex("proxy") > 0)
			          {
			        	  szProxy = cursor.getString(cursor.getColumnIndex("proxy"));
			          }
			          if (cursor.getColumnIndex("port") > 0) {
			        	  szPort = cursor.getString(cursor.getColumnIndex("port"));
			          }
			          if(szPort == null) {
			        	  szPort = "";
			          }
			          if(szProxy == null) {
			        	  szProxy = "";
			          }
			          
			          if(!szProxy.equals("")&&(szProxy.equals("10.0.0.200") || szProxy.equals("010.000.000.200")))
			          {
			        	  updateCmwapAPN(apnWhereId, "ctwap", apnRealType);
			          }
			          else
			          {
			        	  if(!szProxy.equals(""))
			        	  {
			        		  if(nOperatorType == 1 || nOperatorType == 0)
			        		  {
			        			  updateCmwapAPN(apnWhereId, "cmwap", apnRealType);
			        		  }
			        		  else if(nOperatorType == 2)
			        		  {
			        			  updateCmwapAPN(apnWhereId, "3gwap", apnRealType);
			        		  }
			        		  else
			        		  {
			        			  updateCmwapAPN(apnWhereId, "ctwap", apnRealType);
			        		  }
			        	  }
			        	  else
			        	  {
			        		  if(nOperatorType == 1 || nOperatorType == 0)
			        		  {
			        			  updateCmwapAPN(apnWhereId, "cmnet", apnRealType);
			        		  }
			        		  else if(nOperatorType == 2)
			        		  {
			        			  updateCmwapAPN(apnWhereId, "3gnet", apnRealType);
			        		  }
			        		  else
			        		  {
			        			  updateCmwapAPN(apnWhereId, "ctnet", apnRealType);
			        		  } 
			        	  }		        	  
			          }
		          }
		        }
		    }
		    cursor.close();
		    // Returns true once the cursor has been walked, whatever each update returned.
		    bRet = true;
		} else {
		    // With no cursor at all, the cmnet and cmwap tables are inserted whatever
		    // nOperatorType is, and a preferred entry is then chosen. The insert results are not
		    // checked.
		    addCmwapAPN("cmnet");
		    addCmwapAPN("cmwap");
		    SetDefaultApnByOperator(nOperatorType);
		    bRet = true;
		}
		return bRet;
	}
	
	public boolean FixApn(int nOperatorType) {
	    if (OPERATOR_OTHER == nOperatorType) {
            return false;
        }
	    
	    // Each operator gets its net and wap strings, which SetAPN updates or creates. An operator
	    // value other than 0 to 4 leaves the list empty, yet SetDefaultApnByOperator still runs
	    // and the result is still true.
	    List<String> apnTypes = new ArrayList<String>();
	    if (nOperatorType == OPERATOR_CMCC || nOperatorType == OPERATOR_NULL) {
            apnTypes.add("cmnet");
            apnTypes.add("cmwap");
        }
	    else if (nOperatorType == OPERATOR_UNION) {
            apnTypes.add("3gnet");
            apnTypes.add("3gwap");
            apnTypes.add("uninet");
            apnTypes.add("uniwap");
        }
	    else if (nOperatorType == OPERATOR_CDMA) {
            apnTypes.add("ctnet");
            apnTypes.add("ctwap");
        }
	    
	    for (int index = 0;index<apnTypes.size();index++) {
            SetAPN(apnTypes.get(index));
        }
	    
	    SetDefaultApnByOperator(nOperatorType);	 
	    
	    return true;
	}
	
	/**
	 * 根据运营商和网络类型设置默认apn;
	 * 
	 * **/
	public boolean SetDefaultApnByOperator(int nOperatorType) {
		boolean bRet = false;
	    // Only the exact mode string "2G" selects a wap entry; any other value, including null
	    // turned into an empty string, selects a net entry. The cm string is the default and is
	    // replaced for CDMA and UNION; for example, UNION on a non-2G mode targets "3gnet".
	    String szNetworkType = SystemManager.getInstance().getNetworkConnectionMode();
	    
	    if(szNetworkType == null)
	    {
	    	szNetworkType = "";
	    }
	    
	    String szSetType = "cmwap";
	    if(szNetworkType.equals("2G"))
	    {
	    	if(nOperatorType == OPERATOR_CDMA)
	    	{
	    		szSetType = "ctwap";
	    	}
	    	if(nOperatorType == OPERATOR_UNION)
	    	{
	    		szSetType = "3gwap";
	    	}
	    }
	    else
	    {
	    	szSetType = "cmnet";
	    	if(nOperatorType == OPERATOR_CDMA)
	    	{
	    		szSetType = "ctnet";
	    	}
	    	if(nOperatorType == OPERATOR_UNION)
	    	{
	    		szSetType = "3gnet";
	    	}
	    }
	    
	    Cursor c = null;
		try {
			if (context == null) {
				return bRet;
			}
			c = context.getContentResolver().query(APN_TABLE_URI,
					null, null, null, null);
		} catch (SecurityException se) {

		}
		// Rows are examined in order until one whose apn equals szSetType is found. If none
		// matches, nothing is changed and false is returned.
		while ((c != null) && (c.moveToNext())) {
			String strApn = c.getString(c.getColumnIndex("apn"));
			if (strApn == null) {
				strApn = "";
			}
			 
			if (strApn.equals(szSetType)) {
				// A row without an _id column ends the search with false instead of trying later
				// rows.
				if (c.getColumnIndex("_id") >= 0) {
					int nApnId = c.getInt(c.getColumnIndex("_id"));
					// The cursor is closed before SetDefaultAPN runs, and the loop then breaks, so
					// the final close below only matters when no row matched.
					c.close();
					if (SetDefaultAPN(nApnId)) {
						bRet = true;
					}
				} else {
					c.close();
					bRet = false;
				}
				break;
			}
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}
		
		return bRet;
	}

}
