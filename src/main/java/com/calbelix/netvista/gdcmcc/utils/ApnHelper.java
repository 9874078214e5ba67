/*
 * Reads and rewrites the device's mobile data access point entries through the telephony carriers
 * content provider, using fixed default parameter sets keyed by access point name. Reading methods
 * query either the whole carriers table or its preferred-entry view and turn rows into display
 * strings or string maps. Writing methods look up defaults with getApnDefaultParam and then update
 * or insert rows through updateCmwapAPN and addCmwapAPN. SetAPN, FixApn, FixDefaultApn and
 * SetDefaultApnByOperator combine these steps, and the last one marks a row as preferred via
 * SetDefaultAPN. Every provider call runs through the Context passed to the constructor, and a
 * null Context makes most methods return their empty or false result.
 */
package com.calbelix.netvista.gdcmcc.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.calbelix.netvista.gdcmcc.common.SystemManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApnHelper {
	/**
	 * Authentication type codes. AUTHTYPE_NULL is written into the cmwap and wap defaults, and the
	 * value 3 used for the ct entries equals AUTHTYPE_PAPCHAP.
	 */
	public static final int AUTHTYPE_CHAP = 2;
	public static final int AUTHTYPE_NULL = 0;
	public static final int AUTHTYPE_PAP = 1;
	public static final int AUTHTYPE_PAPCHAP = 3;
	/**
	 * Operator codes that match the literal numbers taken by CheckApn, FixApn, FixDefaultApn and
	 * SetDefaultApnByOperator: 1 and 0 are handled alike, 2 and 3 each have their own names, and 4
	 * is rejected.
	 */
	public static final int OPERATOR_CDMA = 3;
	public static final int OPERATOR_CMCC = 1;
	public static final int OPERATOR_NULL = 0;
	public static final int OPERATOR_OTHER = 4;
	public static final int OPERATOR_UNION = 2;
	Cursor cursor_current;
	Cursor cursor_need;
	int newCreateAPNSet_Id;
	String mobileInitalAPNSet_Id;
	/**
	 * The full carriers table is the target of row queries, inserts, updates and deletes; the
	 * preferapn view returns the single preferred row and takes an apn_id value on update.
	 */
	public static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");  
	public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn"); 
	
	public static final String TAG = "APNHelper";
	/**
	 * Names that startSetApn passes to SetAPN in this order; the net names 3gnet and uninet are
	 * not in this list.
	 */
	private String [] apnType = {"cmwap", "cmnet", "uniwap","3gwap", "ctwap", "ctnet"};
	Context context;
	private ArrayList<String> apnIdList = new ArrayList<String>();
	/**
	 * Used in getAllAPN as a set of names already reported, with each name mapped to itself; both
	 * getAllAPN and getAllAPNInfo clear it before reading.
	 */
	private Map<String, String> apnNameMap = new HashMap<String, String>();
	
	public ApnHelper(Context context) {
		this.context = context;
	}
	 
	/**
	 * The result of getNetworkConnectionMode is not used here. getAllAPN refreshes apnNameMap
	 * before SetAPN runs once per name, and the method returns true whatever SetAPN reports.
	 */
	public boolean startSetApn(){
		SystemManager.getInstance().getNetworkConnectionMode();
		getAllAPN();

		for(int i = 0; i< apnType.length; i++){
			SetAPN(apnType[i]);
		}
		return true;
	}
	
	/************************************************************
	 * Returns a description of the preferred APN
	 */
	public String getDefaultAPN()
	{
		// A SecurityException from the query is swallowed, which leaves cur null so the method
		// returns an empty string instead of throwing.
		String[] projections = { "_id", "name", "apn", "proxy", "port", "type" };
		Cursor cur = null;
		String strValue = "";
		try{
			
		cur = context.getContentResolver().query(PREFERRED_APN_URI, projections, null, null, null);
		}catch(SecurityException e){
			  
		}
		if ((cur != null) && cur.moveToFirst())
		{
			String strId, strName, strProxy, strPort, strType, strApn; 
			strId = cur.getString(cur.getColumnIndex("_id"));
			strName = cur.getString(cur.getColumnIndex("name"));
			strProxy = cur.getString(cur.getColumnIndex("proxy"));
			strApn = cur.getString(cur.getColumnIndex("apn"));
			strPort = cur.getString(cur.getColumnIndex("port"));
			strType = cur.getString(cur.getColumnIndex("type"));

			// Builds a five-line label/value block (name, apn, proxy, port, type) followed by a
			// dashed separator; getAllAPN and getCurApnInfo build the same layout.
			strValue = "\ufffd\ufffd\ufffd\ufffd: " + strName + "\nAPN: "
					+ strApn + "\n\ufffd\ufffd\ufffd\ufffd\ufffd\u05B7: " + strProxy + "\n\ufffd\u02FF\ufffd: " + strPort
					+ "\nAPN \ufffd\ufffd\ufffd\ufffd: " + strType + "\n----------------------------\n";
		}
		if (cur != null) {
			cur.close();
		}
		return strValue;
	}
	
	/************************************************************
	 * Returns true if the APN table can be read, otherwise false
	 */
	public boolean getApnReadPermission() {
		// Read access is judged only by whether querying the preferred view throws
		// SecurityException; a null cursor still counts as readable.
		boolean bResult = false;
		if (context == null) {
			return false;
		}

		try {
			Cursor cur = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if (cur != null) {
				cur.close();
			}
			bResult = true;
		} catch (SecurityException e) {
			bResult = false;
		}
		return bResult;
	}

	public boolean getApnWritePermission() {
		// Returns true without touching the provider, so write failures appear only later as
		// caught SecurityExceptions in the writing methods.
		return true;
	}
	
	/************************************************************
	 * Updates every APN entry named apnType, or adds one if none is found
	 */
	public boolean SetAPN(String apnType){
		boolean res = false;
		Cursor cur = null;
		
		Log.i(TAG,"SetAPN apnType:"+apnType +"; toLower:"+apnType.toLowerCase());
		if (context == null) {
			return false;
		}
		try{
		    // The selection binds apnType as an argument, so only rows whose apn column equals it
		    // exactly come back; a mismatch in case such as "CMWAP" does not match.
		    cur = context.getContentResolver().query(APN_TABLE_URI, null, "apn=?", new String[] { apnType }, null);
		}catch(SecurityException e){
			
		}
		// Defaults are inserted when the query failed or was refused, or found no matching row.
		if (cur != null && cur.getCount() > 0) {
			Log.i(TAG,"SetAPN apnType: cursor != null cursor.getCount:"+cur.getCount());
			while (cur.moveToNext()) {
				String strId, strName, strApn,strType;
				strId = cur.getString(cur.getColumnIndex("_id"));
				strName = cur.getString(cur.getColumnIndex("name"));
				strApn = cur.getString(cur.getColumnIndex("apn"));
				strType = cur.getString(cur.getColumnIndex("type"));
				if (strId != null)
				{
					if(strName == null)
						strName = "";
					if(strApn == null)
						strApn = "";
					if(strType == null)
						strType = "";
					
					Log.i(TAG,"updateCmwapAPN apnwhereId:"+strName+";"+apnType+";"+apnNameMap.containsKey(strName)+strApn);
					// Each matching row is overwritten with the defaults for apnType;
					// updateCmwapAPN keeps the row's own name and apn columns and only merges
					// "default" into its type.
					if(strApn.equals(apnType)){
						if(updateCmwapAPN(strId, apnType, strType) == false){
							Log.i(TAG,"updateCmwapAPN failed apnwhereId:"+strId+apnType);
						}
					}else{
						Log.i(TAG,"updateCmwapAPN not in");
					}
				}
			}
		} else {
			Log.i(TAG,"SetAPN apnType: cursor == null");
			// The return value of addCmwapAPN (new id or 0) is not checked, so a failed insert
			// leaves SetAPN's result unchanged.
			addCmwapAPN(apnType);
		}
		if (cur != null) {
			cur.close();
		}
		
		mUseWap = false;
		return res;
	}
	private boolean mUseWap;
	/************************************************************
	 * Sets the preferred APN
	 */
	public boolean SetDefaultAPN(int id) {
		// Succeeds once the update runs without SQLException or SecurityException and the
		// follow-up query returns a cursor; an empty cursor still counts as success, so the row is
		// not proven to exist.
		boolean res = false;
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		// The preferapn view is updated with the id of the chosen carriers row under the key
		// apn_id, rather than by writing a preferred row directly.
		values.put("apn_id", id);
		try {
			resolver.update(PREFERRED_APN_URI, values, null, null);
			Cursor c = resolver.query(PREFERRED_APN_URI, new String[] { "name",
					"apn" }, "_id=" + id, null, null);
			if (c != null) {
				res = true;
				c.close();
			}
		} catch (SQLException e) {
			Log.d(TAG, "-----"+e.getMessage());
		} catch (SecurityException e) {
			Log.e(TAG, "no permission to write APN settings");
		}
			return res;
	}
	
	/************************************************************
	 * Overwrites an APN entry with the default parameters for strValue
	 */
	private boolean updateCmwapAPN(String where, String strValue, String type) {
		// Names that getApnDefaultParam does not know yield an empty map, which makes this update
		// fail before any provider call.
		Map<String, String> apnDefaultParamMap = getApnDefaultParam(strValue);
		if (apnDefaultParamMap.size() <= 0) {
			return false;
		}
		
		Log.i(TAG,"updateCmwapAPN where:"+where+"; apnType:"+strValue +"; defaultParam:"+apnDefaultParamMap.get("name") +"; proxy"+apnDefaultParamMap.get("proxy"));
		if (context == null)
		{
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null)
		{
			return false;
		}
		
		// A null type is treated as empty so the merge below can append to it.
		if(type == null)
			type = "";
		int nRet = 0;
		if(where == null){
			return false;
		}
		ContentValues values = new ContentValues();
		// The name and apn columns are not written, so a row keeps its own name and apn string
		// while taking the operator codes, proxy, port and credentials of strValue's defaults.
		values.put("numeric", apnDefaultParamMap.get("numeric"));
		values.put("mcc", apnDefaultParamMap.get("mcc"));
		values.put("mnc", apnDefaultParamMap.get("mnc"));
		values.put("proxy", apnDefaultParamMap.get("proxy"));
		values.put("port", apnDefaultParamMap.get("port"));
		
		 
		// Makes sure the row can carry default traffic: "" becomes "default", "mms" becomes
		// "mms;default", and "default,supl" stays as it is because it already contains "default".
		if((!type.contains("default")))
		{
			if(type.equals(""))
				type = "default";
			else
				type += ";default";
		}
		
		values.put("type", type);
		values.put("mmsc", apnDefaultParamMap.get("mmsc"));
		values.put("user", apnDefaultParamMap.get("user"));
		values.put("password", apnDefaultParamMap.get("password"));
		values.put("authtype", apnDefaultParamMap.get("authtype"));
		if(apnDefaultParamMap.containsKey("ppppwd")){
			// Only the ct defaults define ppppwd, so other entries leave that column untouched.
			values.put("ppppwd", apnDefaultParamMap.get("ppppwd"));
		}
		values.put("current", 1);
		
		try {
			// The update targets one row by id; success means at least one row changed, and a
			// caught exception leaves nRet at 0 so false is returned.
			nRet = resolver.update(APN_TABLE_URI, values, "_id=" + where,
					null);
		} catch (SQLException e) {
			Log.d(TAG, e.getMessage());
		} catch (SecurityException e) {
			Log.e(TAG, "no permission to write APN settings");
		} catch (NullPointerException e) {

			Log.e(TAG, "NullPointerException to write APN settings");

		}
			return nRet > 0;
	}
	
	
	/************************************************************
	 * Inserts a new APN entry and returns its id, or 0 on failure
	 */
	private int addCmwapAPN(String strValue) {
		// 0 is the failure value because it is returned before the insert and whenever the insert
		// or the id lookup fails.
		int idx = 0;
		
		Map<String,String> apnDefaultParamMap = getApnDefaultParam(strValue);
		if(apnDefaultParamMap.size()<= 0){
			return idx;
		}
		Log.i(TAG,"addCmwapAPN apnType:"+strValue +"; defaultParam:"+apnDefaultParamMap.get("name") +"; proxy"+apnDefaultParamMap.get("proxy"));
		
		if (context == null)
		{
			return idx;
		}
			
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null)
		{
			return idx;
		}
			

		ContentValues values = new ContentValues();
		values.put("name", apnDefaultParamMap.get("name"));
		values.put("apn", apnDefaultParamMap.get("apn"));
		values.put("numeric", apnDefaultParamMap.get("numeric"));
		values.put("mcc", apnDefaultParamMap.get("mcc"));
		values.put("mnc", apnDefaultParamMap.get("mnc"));
		values.put("proxy", apnDefaultParamMap.get("proxy"));
		values.put("port", apnDefaultParamMap.get("port"));
		
		values.put("mmsc", apnDefaultParamMap.get("mmsc"));
		values.put("user", apnDefaultParamMap.get("user"));
		values.put("password", apnDefaultParamMap.get("password"));
		
		// Every default set defines authtype and user, but the checks keep the insert valid for
		// sets that omit them.
		if(apnDefaultParamMap.containsKey("authtype")){
			values.put("authtype", apnDefaultParamMap.get("authtype"));
		}
		if(apnDefaultParamMap.containsKey("ppppwd")){
			values.put("ppppwd", apnDefaultParamMap.get("ppppwd"));
		}
		values.put("current", 1);
		Uri newRow = null;
		Cursor cur = null;
		String id = "";
		try {
			// The insert returns the new row's Uri; querying that Uri reads back the
			// provider-assigned _id, which is parsed as an int, so a non-numeric id raises
			// NumberFormatException.
			newRow = resolver.insert(APN_TABLE_URI, values);
			if (newRow != null)
			{
				cur = resolver.query(newRow, null, null, null, null);
				cur.moveToFirst();
				id = cur.getString(cur.getColumnIndex("_id"));

				idx = Integer.parseInt(id);

			}
		} catch (SQLException e) {
			Log.d(TAG, e.getMessage());
		} catch (SecurityException e) {
			Log.e(TAG, "no permission to write APN settings");
		} catch (IllegalArgumentException e) {
			Log.d(TAG, e.getMessage());

		}catch (NullPointerException e){
			e.printStackTrace();
		}
		if (cur != null) {
			cur.close();
		}
			return idx;
	}

	
	/**
	 * Returns a new map of column values for a known apn name, or an empty map for any other name,
	 * null included. Matching is exact and case-sensitive, for example "cmnet" gets numeric
	 * "46002" with mcc "460" and mnc "02", an empty proxy and port, and authtype "-1", while
	 * "CMNET" gets nothing.
	 */
	private Map<String, String> getApnDefaultParam(String strValue){
		if(strValue == null)
		{
			strValue = "";
		}
		Log.i(TAG,"getApnDefaultParam:"+strValue);
		Map<String, String> apnDefaultParamMap = new HashMap<String, String>();
		if (strValue.equals("cmwap"))
		{
			Log.i(TAG,"getApnDefaultParam in type:"+strValue);
			// Entry names are "MY" plus the apn name, for example "MYcmwap".
			apnDefaultParamMap.put("name", "MY" + strValue);
			apnDefaultParamMap.put("apn", strValue.toLowerCase());
			apnDefaultParamMap.put("numeric", "46002");
			apnDefaultParamMap.put("mcc", "460");
			apnDefaultParamMap.put("mnc", "02");
			apnDefaultParamMap.put("proxy", "10.0.0.172");
			apnDefaultParamMap.put("port", "80");
			apnDefaultParamMap.put("mmsc", "http://moternet.com.cn/");
			apnDefaultParamMap.put("type", "default");
			apnDefaultParamMap.put("user", "");
			apnDefaultParamMap.put("password", "");
			apnDefaultParamMap.put("authtype", AUTHTYPE_NULL+"");
		} else if(strValue.equals("uniwap")||strValue.equals("3gwap")){
			Log.i(TAG,"getApnDefaultParam in type:"+strValue);
			apnDefaultParamMap.put("name", "MY" + strValue);
			apnDefaultParamMap.put("apn", strValue.toLowerCase());
			/* 3gwap & uniwap: 46000 */
			apnDefaultParamMap.put("numeric", "46000");
			apnDefaultParamMap.put("mcc", "460");
			apnDefaultParamMap.put("mnc", "01");
			apnDefaultParamMap.put("proxy", "10.0.0.172");
			apnDefaultParamMap.put("port", "80");
			apnDefaultParamMap.put("mmsc", "http://moternet.com.cn/");
			apnDefaultParamMap.put("type", "default");
			apnDefaultParamMap.put("authtype", AUTHTYPE_NULL+"");
			apnDefaultParamMap.put("user", "");
			apnDefaultParamMap.put("password", "");
		}else if (strValue.equals("cmnet")){
			Log.i(TAG,"getApnDefaultParam in type:"+strValue);
			apnDefaultParamMap.put("name", "MY" + strValue);
			apnDefaultParamMap.put("apn", strValue.toLowerCase());
			
			apnDefaultParamMap.put("numeric", "46002");
			apnDefaultParamMap.put("mcc", "460");
			apnDefaultParamMap.put("mnc", "02");
			apnDefaultParamMap.put("proxy", "");
			apnDefaultParamMap.put("port", "");
			apnDefaultParamMap.put("mmsc", "");
			apnDefaultParamMap.put("type", "default");
			apnDefaultParamMap.put("authtype", "-1");
			apnDefaultParamMap.put("user", "");
			apnDefaultParamMap.put("password", "");
		}else if (strValue.equals("3gnet")||strValue.equals("uninet")){
			Log.i(TAG,"getApnDefaultParam in type:"+strValue);
			apnDefaultParamMap.put("name", "MY" + strValue);
			apnDefaultParamMap.put("apn", strValue.toLowerCase());
			/* 3gnet & uninet: 46001 */
			apnDefaultParamMap.put("numeric", "46001");
			apnDefaultParamMap.put("mcc", "460");
			apnDefaultParamMap.put("mnc", "01");
			apnDefaultParamMap.put("proxy", "");
			apnDefaultParamMap.put("port", "");
			apnDefaultParamMap.put("mmsc", "");
			apnDefaultParamMap.put("type", "default");
			apnDefaultParamMap.put("authtype", "-1");
			apnDefaultParamMap.put("user", "");
			apnDefaultParamMap.put("password", "");
		}else if (strValue.equals("ctwap")) {	
			// The ct sets are the only ones that add a ppppwd entry and set authtype 3 with
			// non-empty user and password.
			Log.i(TAG,"getApnDefaultParam in type CTWAP:"+strValue);
			apnDefaultParamMap.put("name", "MY" + strValue);
			apnDefaultParamMap.put("apn", strValue.toLowerCase());
			apnDefaultParamMap.put("numeric", "46003");
			apnDefaultParamMap.put("mcc", "460");
			apnDefaultParamMap.put("mnc", "03");
			apnDefaultParamMap.put("proxy", "10.0.0.200");
			apnDefaultParamMap.put("port", "80");
			apnDefaultParamMap.put("mmsc", "");
			apnDefaultParamMap.put("type", "default");
			apnDefaultParamMap.put("ppppwd", "#777");
			apnDefaultParamMap.put("authtype", "3");
			apnDefaultParamMap.put("user", "ctnet@mycdma.cn");
			apnDefaultParamMap.put("password", "vnet.mobi");
		}	else if (strValue.equals("ctnet")) {
			Log.i(TAG,"getApnDefaultParam in type CTWAP:"+strValue);
			apnDefaultParamMap.put("name", "MY" + strValue);
			apnDefaultParamMap.put("apn", strValue.toLowerCase());
			apnDefaultParamMap.put("numeric", "46003");
			apnDefaultParamMap.put("mcc", "460");
			apnDefaultParamMap.put("mnc", "03");
			apnDefaultParamMap.put("proxy", "");
			apnDefaultParamMap.put("port", "");
			apnDefaultParamMap.put("mmsc", "");
			apnDefaultParamMap.put("type", "default");
			apnDefaultParamMap.put("ppppwd", "#777");
			apnDefaultParamMap.put("authtype", "3");
			apnDefaultParamMap.put("user", "ctnet@mycdma.cn");
			apnDefaultParamMap.put("password", "vnet.mobi");
		}
		return apnDefaultParamMap;
	}
	/************************************************************
	 * Returns descriptions of all known operator APNs, one per distinct name
	 */
	public ArrayList<String> getAllAPN()
	{
		String[] projections = { "_id", "name", "apn", "proxy", "port", "type" };
		// The selection compares against the eight known names inside double quotes; rows with any
		// other apn are not returned.
		String strApn = "apn=\"cmwap\" or apn=\"cmnet\" or apn=\"ctwap\" or apn=\"ctnet\" or apn=\"3gwap\" or apn=\"uniwap\" or apn=\"3gnet\" or apn=\"uninet\"";
		Cursor cur = null;
		String strValue = "";
		ArrayList<String> apnValues = new ArrayList<String>();
		if (context == null)
		{
			return apnValues;
		}
		
		try{
			cur = context.getContentResolver().query(APN_TABLE_URI, projections, strApn, null, null);
		}catch(SecurityException e){
			// On SecurityException the lists are returned empty and apnNameMap keeps whatever the
			// previous call left in it.
			return apnValues;
		}
		
		apnIdList.clear();
		apnNameMap.clear();
		int i = 0;
		if (cur != null)
		{
			while (cur.moveToNext())
			{
				String strId, strName, strProxy, strPort, strType, strApnR;
				strId = cur.getString(cur.getColumnIndex("_id"));
				strName = cur.getString(cur.getColumnIndex("name"));
				strProxy = cur.getString(cur.getColumnIndex("proxy"));
				strApnR = cur.getString(cur.getColumnIndex("apn"));
				strPort = cur.getString(cur.getColumnIndex("port"));  
				strType = cur.getString(cur.getColumnIndex("type"));
				// Rows are deduplicated by name: if two rows are both named "MYcmwap", only the
				// first in cursor order is described. Rows with a null name share one key, so only
				// the first of them is reported.
				if(apnNameMap.containsKey(strName))
				{
				}
				else{
					strValue = "\ufffd\ufffd\ufffd\ufffd: " + strName + "\nAPN: "
							+ strApnR + "\n\ufffd\ufffd\ufffd\ufffd\ufffd\u05B7: " + strProxy + "\n\ufffd\u02FF\ufffd: " + strPort
							+ "\nAPN \ufffd\ufffd\ufffd\ufffd: " + strType + "\n----------------------------\n";
					// The counter i counts the descriptions added but is not returned; a map
					// exception skips that row without stopping the loop.
					try{
						apnNameMap.put(strName, strName);
						apnValues.add(strValue);
						i++;
					}catch(UnsupportedOperationException ex){
						
					}catch(ClassCastException ex){
						
					}catch(IllegalArgumentException ex){
						
					}catch(NullPointerException ex){
						
					}
				}
			}
		}

		if (cur != null) {
			cur.close();
		}
		return apnValues;
	}

	/************************************************************
	 * Returns true if "su" can be run, otherwise false
	 */
	public static boolean useRootPermission(String cmd) {
		// Runs "su", writes the command followed by "exit" to its standard input, and waits for it
		// to end. Any exception, including su not being found, gives false; the exit status is not
		// inspected, so a su that refuses the command still gives true.
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			OutputStream os = process.getOutputStream();
			os.write((cmd + "\nexit\n").getBytes());
			os.close();
			process.waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				process.destroy();
			} catch (Exception e) {
			}
		}
			return true;
	}

	/************************************************************
	 * Returns ApnInfo[2]: ApnInfo[0] describes the preferred APN,
	 * ApnInfo[1] is "1" if it is a standard cmwap/cmnet setting, otherwise "0"
	 */
	public String[] getCurApnInfo()
	{

		String[] retVal = new String[2];
		retVal[0] = "";
		// The flag starts at "1", so it stays "1" when there is no context, when the query is
		// refused, or when no preferred row exists; it becomes "0" only when a preferred row
		// exists and fails both tests below.
		retVal[1] = "1";

		if (context == null)
			return retVal;
		String[] projections = { "_id", "name", "apn", "proxy", "port", "type" };

		Cursor cur = null;
		try{
			cur = context.getContentResolver().query(PREFERRED_APN_URI, projections, null, null, null);
		}catch(SecurityException e){
			return retVal;
		}
		String strApn, strPort, strProxy;
		if ((cur != null) && cur.moveToFirst())
		{
			String strId, strName, strType;
			strId = cur.getString(cur.getColumnIndex("_id"));
			strName = cur.getString(cur.getColumnIndex("name"));
			strProxy = cur.getString(cur.getColumnIndex("proxy"));
			strApn = cur.getString(cur.getColumnIndex("apn"));
			strPort = cur.getString(cur.getColumnIndex("port"));
			strType = cur.getString(cur.getColumnIndex("type"));

			
			if(strName == null)
				strName = "";
			if(strProxy == null)
				strProxy = "";
			if(strApn == null)
				strApn = "";
			if(strPort == null)
				strPort = "";
			if(strType == null)
				strType = "";
			
			
			// The test accepts only two exact shapes. One is cmwap with one of the two proxy
			// spellings and port "80". The other is cmnet with no proxy and no port. For example,
			// cmnet with a proxy set gives "0", as does cmwap on port "8080".
			if (strApn.equals("cmwap") && (strProxy.equals("10.0.0.172") || strProxy.equals("010.000.000.172")) && strPort.equals("80"))
			{
				retVal[1] = "1";
			}
			else if(strApn.equals("cmnet") && strProxy.equals("") && strPort.equals(""))
			{
				retVal[1] = "1";
			}
			else
			{
				retVal[1] = "0";
			}

			// Unlike the getAllAPN layout, this block ends with a single newline and no dashed
			// separator.
			retVal[0] = "\ufffd\ufffd\ufffd\ufffd: " + strName + "\nAPN: "
					+ strApn + "\n\ufffd\ufffd\ufffd\ufffd\ufffd\u05B7: " + strProxy + "\n\ufffd\u02FF\ufffd: " + strPort
					+ "\nAPN \ufffd\ufffd\ufffd\ufffd: " + strType + "\n";
		}

		if (cur != null) {
			cur.close();
		}
		return retVal;
	}
	/************************************************************
	 * Returns true if a network is connected or connecting, otherwise false
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null)
		{
			return false;
		}
			
		// The service is looked up from the application context; with no active network
		// getActiveNetworkInfo returns null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? ni.isConnectedOrConnecting() : false;
	}

	/************************************************************
	 * Returns the fields of all known operator APNs
	 */
	public ArrayList<Map<String, String>> getAllAPNInfo()
	{
		String[] projections = { "_id", "name", "apn", "proxy", "port", "type" };
		String strApn = "apn=\"cmwap\" or apn=\"cmnet\" or apn=\"ctwap\" or apn=\"ctnet\" or apn=\"3gwap\" or apn=\"uniwap\" or apn=\"3gnet\" or apn=\"uninet\"";
		Cursor cur = null;

		ArrayList<Map<String, String>> apnValueS = new ArrayList<Map<String, String>>();
		if (context == null)
		{
			return apnValueS;
		}
		
		try{
			// A null projection returns every column, and the loop tests each column's index
			// because getColumnIndex gives -1 for a column the provider does not have.
			cur = context.getContentResolver().query(APN_TABLE_URI, null, strApn, null, null);
		}catch(SecurityException e){
			return apnValueS;
		}
		apnIdList.clear();
		apnNameMap.clear();
		if (cur != null)
		{
			while (cur.moveToNext())
			{
				Map<String, String> apnValueMap = new HashMap<String, String>();
				String strId, strName, strProxy, strPort, strType, strApnR, strNumeric, strMcc, strMnc, strUser, strPassword, strAuthType,strPpppwd;
				
				// Absent columns fall back to "" and the id to "-1", but a present column holding
				// SQL NULL still puts null into the map.
				strId = "-1";
				if (cur.getColumnIndex("_id") >= 0)
					strId = cur.getString(cur.getColumnIndex("_id"));
				strName = "";
				if (cur.getColumnIndex("name") >= 0)
					strName = cur.getString(cur.getColumnIndex("name"));
				strProxy = "";
				if (cur.getColumnIndex("proxy") >= 0)
					strProxy = cur.getString(cur.getColumnIndex("proxy"));
				strApnR = "";
				if (cur.getColumnIndex("apn") >= 0)
					strApnR = cur.getString(cur.getColumnIndex("apn"));
				strPort = "";
				if (cur.getColumnIndex("port") >= 0)
					strPort = cur.getString(cur.getColumnIndex("port"));
				strType = "";
				if (cur.getColumnIndex("type") >= 0)
					strType = cur.getString(cur.getColumnIndex("type"));
				strMnc = "";
				if (cur.getColumnIndex("mnc") >= 0)
					strMnc = cur.getString(cur.getColumnIndex("mnc"));
				strMcc = "";
				if (cur.getColumnIndex("mcc") >= 0)
					strMcc = cur.getString(cur.getColumnIndex("mcc"));
				strNumeric = "";
				if (cur.getColumnIndex("numeric") >= 0)
					strNumeric = cur.getString(cur.getColumnIndex("numeric"));
				strUser = "";
				if (cur.getColumnIndex("user") >= 0)
					strUser = cur.getString(cur.getColumnIndex("user"));
				strPassword = "";
				if (cur.getColumnIndex("password") >= 0)
					strPassword = cur.getString(cur.getColumnIndex("password"));
				strPpppwd = "";
				if (cur.getColumnIndex("ppppwd") >= 0)
					strPpppwd = cur.getString(cur.getColumnIndex("ppppwd"));
				
				strAuthType = "";
				if (cur.getColumnIndex("authtype") >= 0)
					strAuthType = cur.getString(cur.getColumnIndex("authtype"));
				
					try{
						apnValueMap.put("id", strId);
						
						apnValueMap.put("name", strName);
						apnValueMap.put("apn", strApnR);
						apnValueMap.put("proxy", strProxy);
						apnValueMap.put("port", strPort);
						apnValueMap.put("type", strType);
						apnValueMap.put("mnc", strMnc);
						apnValueMap.put("mcc", strMcc);
						apnValueMap.put("numeric", strNumeric);
						apnValueMap.put("user", strUser);
						apnValueMap.put("password", strPassword);
						apnValueMap.put("ppppwd", strPpppwd);
						apnValueMap.put("authtype", strAuthType);
						
						// One map per matching row is added, with no deduplication by name, unlike
						// getAllAPN.
						apnValueS.add(apnValueMap);
					}catch(UnsupportedOperationException ex){
						
					}catch(ClassCastException ex){
						
					}catch(IllegalArgumentException ex){
						
					}catch(NullPointerException ex){
						
					}
				
			}
		}

		if (cur != null) {
			cur.close();
		}
		return apnValueS;
	}

	/************************************************************
	 * Returns the fields of the preferred APN
	 */
	public Map<String, String> getCurApnInfoMap()
	{

		Map<String, String> apnValueMap = new HashMap<String, String>();

		if (context == null)
			return apnValueMap;
		String[] projections = { "_id", "name", "apn", "proxy", "port", "type" };

		Cursor cur = null;
		try{
			// The projection array above is not passed, so every column is read, as in
			// getAllAPNInfo.
			cur = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		}catch(SecurityException e){
			e.printStackTrace();
			return apnValueMap;
		}
		if ((cur != null) && cur.moveToFirst())
		{
			String strId, strName, strProxy, strPort, strType, strApn, strNumeric, strMcc, strMnc,  strUser, strPassword, strAuthType,strPpppwd;
			strId = "-1";
			if (cur.getColumnIndex("_id") >= 0)
				strId = cur.getString(cur.getColumnIndex("_id"));
			strName = "";
			if (cur.getColumnIndex("name") >= 0)
				strName = cur.getString(cur.getColumnIndex("name"));
			strProxy = "";
			if (cur.getColumnIndex("proxy") >= 0)
				strProxy = cur.getString(cur.getColumnIndex("proxy"));
			strApn = "";
			if (cur.getColumnIndex("apn") >= 0)
				strApn = cur.getString(cur.getColumnIndex("apn"));
			strPort = "";
			if (cur.getColumnIndex("port") >= 0)
				strPort = cur.getString(cur.getColumnIndex("port"));
			strType = "";
			if (cur.getColumnIndex("type") >= 0)
				strType = cur.getString(cur.getColumnIndex("type"));
			strMnc = "";
			if (cur.getColumnIndex("mnc") >= 0)
				strMnc = cur.getString(cur.getColumnIndex("mnc"));
			strMcc = "";
			if (cur.getColumnIndex("mcc") >= 0)
				strMcc = cur.getString(cur.getColumnIndex("mcc"));
			strNumeric = "";
			if (cur.getColumnIndex("numeric") >= 0)
				strNumeric = cur.getString(cur.getColumnIndex("numeric"));
			strUser = "";
			if (cur.getColumnIndex("user") >= 0)
				strUser = cur.getString(cur.getColumnIndex("user"));
			strPassword = "";
			if (cur.getColumnIndex("password") >= 0)
				strPassword = cur.getString(cur.getColumnIndex("password"));
			strPpppwd = "";
			if (cur.getColumnIndex("ppppwd") >= 0)
				strPpppwd = cur.getString(cur.getColumnIndex("ppppwd"));
			
			strAuthType = "";
			if (cur.getColumnIndex("authtype") >= 0)
				strAuthType = cur.getString(cur.getColumnIndex("authtype"));
			
			
				try{
					apnValueMap.put("id", strId);
					
					apnValueMap.put("name", strName);
					apnValueMap.put("apn", strApn);
					apnValueMap.put("proxy", strProxy);
					apnValueMap.put("port", strPort);
					apnValueMap.put("type", strType);
					apnValueMap.put("mnc", strMnc);
					apnValueMap.put("mcc", strMcc);
					apnValueMap.put("numeric", strNumeric);
					apnValueMap.put("user", strUser);
					apnValueMap.put("password", strPassword);
					apnValueMap.put("ppppwd", strPpppwd);
					apnValueMap.put("authtype", strAuthType);
					
					// The cursor is closed on the normal path here; the isClosed test after the
					// block closes it only when a map exception skipped this line or no row was
					// read.
					cur.close();
				}catch(UnsupportedOperationException ex){
					
				}catch(ClassCastException ex){
					
				}catch(IllegalArgumentException ex){
					
				}catch(NullPointerException ex){
					
				}
		}
		
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return apnValueMap;
	}

	
	/************************************************************
	 * Deletes the APN with the given id
	 */
	public boolean deleteApn(String strId)
	{
		// Returns true whenever delete throws no SQLException, even when no row had that id; a
		// null strId becomes the string "null" through String.valueOf.
		boolean bRet = false;
		if (context == null)
		{
			return bRet;
		}
		
		try
		{
			Uri uri = Uri.parse("content://telephony/carriers");
			context.getContentResolver().delete(uri, "_id=?", new String[] { String.valueOf(strId) });
			bRet = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} 

		return bRet;
	}
	/**
	 * Deletes every APN
	 */
	public void deleteAllApn()
	{
		Uri uri = Uri.parse("content://telephony/carriers");
		if (context == null)
		{
			return;
		}
		// A null selection deletes every row in the carriers table, and any exception from the
		// provider propagates to the caller.
		context.getContentResolver().delete(uri, null, null);
	}
	
	
	

	/**
	 * CheckApn checks whether an APN entry is valid for the operator
	 * @param nOperator CMCC->1    UNICOM->2    CTC->3   OTHER->4
	 * @return boolean true if the APN is valid, otherwise false
	 */
	public boolean CheckApn(Map<String, String> mapApn, int nOperator) {
		boolean res = false;
		// Operator 4 is rejected at once, while any other value that is not 0 to 3 skips the
		// per-operator checks below.
		if (4 == nOperator) {
			return res;
		}

		String strApn, strPort, strProxy, strType, strName,strMnc, strMcc , strNumeric, strUser, strPassword, strPpppwd,strAuthtype;
		strApn = mapApn.get("apn");
		strPort = mapApn.get("port");
		strProxy = mapApn.get("proxy");
		strType = mapApn.get("type");
		strName = mapApn.get("name");
		strMnc = mapApn.get("mnc");
		strMcc = mapApn.get("mcc");
		strNumeric = mapApn.get("numeric");
		strUser = mapApn.get("user");
		strPassword = mapApn.get("password");
		strPpppwd = mapApn.get("ppppwd");
		strAuthtype = mapApn.get("authtype");
		
		 // Missing map entries become "", except authtype, which defaults to "0" so it can be
		 // parsed as a number later.
		 if(strApn ==null)
			 strApn ="";
		 if(strPort ==null)
			 strPort ="";
		 if(strProxy ==null)
			 strProxy = "";
		 if(strName ==null)
			 strName = "";
		 if(strType ==null)
			 strType = "";
		 if(strMnc ==null)
			 strMnc = "";
		 if(strMcc ==null)
			 strMcc = "";
		 if(strNumeric ==null)
			 strNumeric = "";
		 if(strUser ==null)
			 strUser = "";
		 if(strPassword ==null)
			 strPassword = "";
		 if(strAuthtype ==null)
			 strAuthtype = "0";
		 if(strPpppwd ==null)
			 strPpppwd = "";
		
		Log.d("GetApnView", "apn:" + strApn + " port:" + strPort + " strProxy:" + strProxy + " strName:" + strName + " strType:" + strType);
		
		boolean bDefault = true;
		boolean bMms = false;
		boolean bType = false;
		if (strType.contains("mms"))
			bMms = true;

		if (!bDefault && !bMms)
		{
			return false;
		}
			
		// MCC must be 460
		if (!strMcc.equals("460"))
		{
			return false;
		}	
		else
		{
			// MNC rules per operator: 1 or 0 accept "00", "02" or "07", 2 accepts only "01", and 3
			// accepts only "03".
			if(nOperator ==1 || nOperator == 0){
				if( !strMnc.equals("00") && !strMnc.equals("02") && !strMnc.equals("07"))
				{
					return false;
				}
			}
			else if(nOperator ==2)
			{
				if(!strMnc.equals("01"))
				{
					return false;
				}
			}
			else if(nOperator ==3)
			{
				if(!strMnc.equals("03"))
				{
					return false;
				}
			}
		}

		// numeric must be the exact concatenation of mcc and mnc, for example "460" and "01"
		// require "46001"; "4601" fails.
		if(!strNumeric.equals(strMcc+ strMnc))
		{
			return false;
		}
		
		
		// For operator 3, ppppwd may be empty or equal to the one value the ct defaults use.
		if(nOperator ==3&&(!strPpppwd.equals("") && !strPpppwd.equals("#777")))
		{
			return false;
		}
		
		if(nOperator ==1 || nOperator ==2)
		{
		}else{
			if(nOperator ==3){
				// authtype must parse as a positive integer for operator 3, so "0" or "-1" fail
				// and a non-numeric value throws NumberFormatException to the caller.
				int nAuth = Integer.parseInt(strAuthtype);
				if(nAuth<=0){
					return false;   
				}
				
			}
		}
		
		if(nOperator ==3){
			// For operator 3, user and password must each equal one of the two listed values.
			if( !strUser.equals("ctnet@mycdma.cn") && !strUser.equals("card (CARD)") ){
				return false;
			}
			if( !strPassword.equals("vnet.mobi") && !strPassword .equals("card\ufffd\ufffdCARD\ufffd\ufffd")){
				return false;
			}
		}
		
		
		// Net names pass here without proxy checks. For example, operator 2 with apn "3gnet", mcc
		// "460", mnc "01" and numeric "46001" reaches res = true.
		if (strApn.equals("cmnet") || strApn.equals("ctnet") || strApn.equals("3gnet") || strApn.equals("uninet")) {
			if (!bDefault)
				return false;
		} else if ((strApn.equals("cmwap") || strApn.equals("3gwap") || strApn.equals("uniwap")) && bType) {
			if (!(strProxy.equals("10.0.0.172") || strProxy.equals("010.000.000.172")))
				return false;
			if (!strPort.equals("80"))
				return false;
			if (!bDefault && !bMms)
				return false;

		} else if (strApn.equals("ctwap") && bType) {
			if (!(strProxy.equals("10.0.0.200") || strProxy.equals("010.000.000.200")))
				return false;
			if (!strPort.equals("80"))
				return false;
			if (!bDefault && !bMms)
				return false;
		} else {
			// For other names, no proxy passes. A proxy with no port fails. A proxy with a port
			// passes only if it is one of the four listed spellings and the port is "80".
			if (!strProxy.equals("") && strPort.equals(""))
				return false;
			else if (!strProxy.equals("") && !strPort.equals("")) {
				if (!strProxy.equals("10.0.0.200") && !strProxy.equals("010.000.000.200")
					&& !strProxy.equals("10.0.0.172") && !strProxy.equals("010.000.000.172"))
					return false;
				else if (!strPort.equals("80"))
					return false;
				if (!bDefault && !bMms)
					return false;
			}
		}
		
		res = true;
		return res;
	}

	/** 
	 * 
	 * FixDefaultApn rewrites APN entries with the default parameters of the operator
	 * 
	 * @param nOperatorType operator type (1, 2, 3)
	 * @param bDefaultApn false: all APNs, true: only the preferred APN
	 * @return boolean true once the APNs were processed, false if they could not be queried
	 */
	public boolean FixDefaultApn(int nOperatorType, boolean bDefaultApn){
		boolean res = false;
		if (context == null)
		{
			return res;
		}
		
		Cursor cur = null;
		try
		{
			// false scans every carriers row; true reads only the preferred row.
			if (bDefaultApn == false){
				cur = context.getContentResolver().query(APN_TABLE_URI, null, null, null, null);
			}else{
				cur = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			}
		}catch(SecurityException e)
		{
			return res;
		}
		String strId, strName, strProxy, strPort, strType, strApn; 
		strPort = "";
		strProxy = "";

		if (cur != null)
		{
				String apnType = "";
				while (cur.moveToNext())
				{
					strId = cur.getString(cur.getColumnIndex("_id"));
					strName = cur.getString(cur.getColumnIndex("name"));
					strApn = cur.getString(cur.getColumnIndex("apn"));
					strType = cur.getString(cur.getColumnIndex("type"));
					if(strType == null)
						strType = "";
					if (strId != null)
					{
						if(strApn ==null)
							strApn = "";
						// Rows whose apn is a known name are reset to that name's own defaults
						// regardless of nOperatorType.
						if(strApn.equals("cmnet") || strApn.equals("ctnet") ||strApn.equals("3gnet") || strApn.equals("uninet")){
							apnType = strApn;
							this.updateCmwapAPN(strId, apnType, strType);
							continue;
						}
						else if(strApn.equals("cmwap")|| strApn.equals("3gwap")|| strApn.equals("uniwap")){
							apnType = strApn;
							this.updateCmwapAPN(strId, apnType, strType);
							continue;
						}
						else if(strApn.equals("ctwap")){
							apnType = strApn;
							this.updateCmwapAPN(strId, apnType, strType);
							continue;
						}
						
						// unknown APN name: decide by proxy and operator
						if (cur.getColumnIndex("proxy") > 0)
							strProxy = cur.getString(cur.getColumnIndex("proxy"));
						// Only rows with an unknown apn reach this point, where the proxy column
						// decides which default set the row receives.
						if (cur.getColumnIndex("port") > 0)
							strPort = cur.getString(cur.getColumnIndex("port"));
						if(strPort == null)
							strPort = "";
						if(strProxy == null)
							strProxy = "";
						
						if((!strProxy.equals("")) ){
							// A proxy in either spelling of the ct wap address maps the row to
							// ctwap whatever the operator.
							if(strProxy.equals("10.0.0.200") || strProxy.equals("010.000.000.200")){
								apnType = "ctwap";
								this.updateCmwapAPN(strId, apnType, strType);
								continue;
							}
						}
						
						// With no proxy the row gets the operator's net defaults, and with any
						// other proxy its wap defaults. For example, apn "foo" with an empty proxy
						// under operator 2 takes the 3gnet codes and settings but keeps "foo" as
						// its name and apn, because updateCmwapAPN does not write those columns.
						if(strProxy.equals("")){
							if(nOperatorType ==1 || nOperatorType == 0){
								apnType = "cmnet";
								this.updateCmwapAPN(strId, apnType, strType);
							}else if(nOperatorType ==2){
								apnType = "3gnet";
								this.updateCmwapAPN(strId, apnType, strType);
							}else{
								apnType = "ctnet";
								this.updateCmwapAPN(strId, apnType, strType);
							}
						}else{
							if(nOperatorType ==1 || nOperatorType == 0){
								apnType = "cmwap";
								this.updateCmwapAPN(strId, apnType, strType);
							}else if(nOperatorType ==2){
								apnType = "3gwap";
								this.updateCmwapAPN(strId, apnType, strType);
							}else
							{
								apnType = "ctwap";
								this.updateCmwapAPN(strId, apnType, strType);
							}
						}
					}
				}
				// The result becomes true once the loop ends, whatever each updateCmwapAPN call
				// returned.
				cur.close();
				res = true;
		}else{
			// A null cursor, which the provider can return, leads to inserting cmnet and cmwap
			// entries whatever the operator, then choosing the preferred entry by operator.
			addCmwapAPN("cmnet");
			addCmwapAPN("cmwap");
			this.SetDefaultApnByOperator(nOperatorType);
			res = true;
		}
		
		return res;
	}
	
	
	
	/**
	 * FixApn resets the APNs of the operator and sets the default one
	 * 
	 * @param nType 1, 2, 3 operator type; 4 is not handled
	 * @return boolean 
	 */
	public boolean FixApn(int nType) {
		// 0 is handled like 1. Any other unknown value builds an empty list but still calls
		// SetDefaultApnByOperator and returns true.
		if(4 == nType)
		{
			return false;
		}
		List<String> apnTypeList = new ArrayList<String>();
		if(nType ==1 || nType ==0){
			apnTypeList.add("cmnet");
			apnTypeList.add("cmwap");
		}else if(nType ==2){
			apnTypeList.add("3gnet");
			apnTypeList.add("3gwap");
			apnTypeList.add("uninet");
			apnTypeList.add("uniwap");
		}else if(nType ==3){
			apnTypeList.add("ctnet");
			apnTypeList.add("ctwap");
		}
		for(int i = 0; i< apnTypeList.size(); i++){
			// SetAPN updates existing rows with each name or inserts a default row, so the
			// preferred-APN lookup below can find a row by name.
			this.SetAPN(apnTypeList.get(i));
		}
		
		SetDefaultApnByOperator(nType);
		
		return true;
		}

	/**
	 * SetDefaultApnByOperator sets the preferred APN for the operator
	 * 
	 * @param nType operator type (1, 2, 3)
	 * @return boolean 	
	 */
	public boolean SetDefaultApnByOperator(int nType) {
		boolean res = false;
		String strApn = "";
		// The connection mode string is compared exactly with "2G"; null or any other value
		// selects the net names.
		String strNetType = SystemManager.getInstance().getNetworkConnectionMode();
		if(strNetType ==null){
			strNetType = "";
		}
		// 2G uses the wap APN, otherwise the net APN
		if(strNetType.equals("2G")){
			// Operator 3 selects the ct names and 2 the 3g names; any other nType keeps the cm
			// names. For example, nType 2 with mode "3G" selects "3gnet".
			strApn = "cmwap";
			if (nType == 3){
				strApn = "ctwap";
			}
			if (nType == 2){
				strApn = "3gwap";
			}
		}else{
			strApn = "cmnet";
			if (nType == 3){
				strApn = "ctnet";
			}
			if (nType == 2){
				strApn = "3gnet";
			}
		}
		Cursor c = null;
		try{
			if (context == null)
				return res;
		    // A SecurityException leaves c null, so the loop below does not run and false is
		    // returned.
		    c = context.getContentResolver().query(APN_TABLE_URI, null, null, null, null);
		}catch(SecurityException e){
			
		}
		
		// The first row whose apn is strApn is used; if no row matches, the
		// preferred APN is left unchanged and false is returned.
		while (c != null && c.moveToNext())
		{
			String strName;
			strName = c.getString(c.getColumnIndex("apn"));
			if(strName ==null)
				strName ="";  
			if(strName.equals(strApn)){
				if (c.getColumnIndex("_id") >= 0)
				{
					int nApnId = c.getInt(c.getColumnIndex("_id"));
					// The cursor is closed before SetDefaultAPN is called, and the method returns
					// right after this row whether or not it could be used.
					c.close();
					boolean res2 = this.SetDefaultAPN(nApnId);
					if(res2){
						res = true;
					}
				}else{
					c.close();
					res = false;
				}
				return res;
			}
		}
		if (c != null) {
			c.close();
		}
		
		return res;
	}
}
