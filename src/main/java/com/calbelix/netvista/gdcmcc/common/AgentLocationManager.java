/*
 * Keeps one shared fix of the device's latitude and longitude for the app. After initialize
 * supplies a Context, enableLocation registers the instance as listener for GPS and network
 * updates and seeds the fix from a last known location. onLocationChanged then replaces the fix as
 * updates arrive, and the provider callbacks flip locationEnabled. A stored preference decides
 * whether to prompt about GPS being off. The inner LocationTask builds a JSON description of the
 * serving GSM or CDMA cell, posts it to a fixed location URL and writes the returned coordinates
 * into the same fix.
 */
package com.calbelix.netvista.gdcmcc.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentLocationManager implements LocationListener{
	
	public static final String TAG = "MobileIq:AgentLocationManager";
	/**
	 * Filled with String.format and two values, e.g. format(CENTER_AT_FUNCTION, "23.1", "113.3")
	 * yields "javascript:centerAt( 23.1, 113.3)".
	 */
	public static final String CENTER_AT_FUNCTION = "javascript:centerAt( %s, %s)";
	/**
	 * Preference key that reads as true when missing, so the GPS prompt shows until
	 * setGPSTooltip(false) is stored.
	 */
	public static final String OPEN_GPS_TOOLTIP_KEY = "isOpenGpsSetting";
	
	/**
	 * Created lazily by getInstance, so every caller shares this one object and its fix.
	 */
	private static AgentLocationManager agentLocationManager;
	/**
	 * Set by a successful enableLocation or by a location or provider-enabled callback. Cleared by
	 * disableLocation, a failed enable or any provider being disabled.
	 */
	private boolean locationEnabled = false;				
	private Context context;
	private LocationManager locationManager;
	private TelephonyManager telephonyManager;
	private WebView webView;
	/**
	 * Written by enableLocation, onLocationChanged and LocationTask.doPost, and null until one of
	 * them succeeds.
	 */
	private MyLocation myLocation = null;
	private SharedPreferences preferences; 
	
	/**
	 * Returns the same instance on every call, and it holds no Context until initialize is called.
	 */
	public static AgentLocationManager getInstance(){
		if(agentLocationManager == null)
			agentLocationManager = new AgentLocationManager();
		return agentLocationManager;
	}
	
	/**
	 * Must run before anything that needs preferences or system services: without it preferences
	 * stays null and getLocationManager returns null.
	 */
	public void initialize(Context context){
		this.context = context;
		this.preferences =  PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void setWebView(WebView webView){
		this.webView = webView;
	}
	
	//此处返回的是经纬度坐标
	public  MyLocation getLastFixLocation(){
		return myLocation;
	}
	
	public boolean isLocationEnabled() {	
		return locationEnabled;
	}

	
	/**
	 * Returns true at once if already enabled. Otherwise it subscribes to GPS and network updates
	 * (at most every 1000 ms or 1 m of movement) and reports success only if a cached fix exists.
	 */
	public boolean enableLocation(){
		
		if(!locationEnabled){
			Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.ACCURACY_FINE);		
			
							
			if(getLocationManager() == null)
				return false;
			
			// enabledOnly=true limits the choice to providers that are switched on. The result is
			// used only to read a cached fix, while updates are requested from both named
			// providers below.
			String locationProvider = getLocationManager().getBestProvider(crit, true);
			Log.i(TAG, "Best Location Provider : " + locationProvider);
			
			try{
				
				getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
				getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);
				Location location = getLocationManager().getLastKnownLocation(locationProvider);
				
				// If the chosen provider has no cached fix, the network provider's cached fix is
				// tried instead.
				if(location == null){
					Log.i(TAG, "The Gps getlocation is NULL");
					location = getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				
				// With no cached fix from either source the method reports failure, but the update
				// requests made above stay registered, so a later onLocationChanged can still set
				// the fix and the flag.
				if(location == null){
					locationEnabled = false;
					return false;
				}
				else{
					myLocation = new MyLocation(location.getLatitude(), location.getLongitude());
				}
			}catch(Exception ex){
				// Any exception while registering or reading unregisters this listener before the
				// method reports failure.
				disableLocation();
				locationEnabled = false;
				return false;
			}
		}
		
		locationEnabled = true;
		
		return true;
	}
	
	public void disableLocation(){
		if(getLocationManager() != null)
			getLocationManager().removeUpdates(this);
		
		locationEnabled = false;
	}
	
	
	/**
	 * Fetched from the Context on first use and cached. It stays null while no Context is set, and
	 * callers treat that as location being unavailable.
	 */
	private LocationManager getLocationManager(){
		
		if(locationManager == null && context != null)
			locationManager = (LocationManager)context.getSystemService(context.LOCATION_SERVICE);
		
		return locationManager;
	}
	
	private TelephonyManager getTelephonyManager(){
		if(telephonyManager == null)
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null location leaves the previous fix in place.
		if(location != null){
			myLocation= new MyLocation(location.getLatitude(),location.getLongitude());;
			locationEnabled = true;
		}
		
		Log.i(TAG, "Location Changed : " + location.toString());
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Fires for whichever provider is turned off, so disabling only GPS or only network still
		// clears the flag.
		locationEnabled = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		locationEnabled = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * True only when the prompt preference is on (default true) and GPS is off. For example, an
	 * unset preference with GPS off gives true, while GPS on gives false whatever the preference
	 * says.
	 */
	public boolean checkedGPSEnabled(){
		boolean displayTooltip = preferences.getBoolean(OPEN_GPS_TOOLTIP_KEY, true);
		if(displayTooltip && !isProviderGPSEnabled())
			return true;
		else
			return false;
	}
	
	public void setGPSTooltip(boolean value){
		// commit() writes synchronously and blocks until the preference is saved.
		preferences.edit().putBoolean(OPEN_GPS_TOOLTIP_KEY, value).commit();
	}
	
	public boolean isProviderGPSEnabled(){
		// Without a LocationManager (no Context yet) GPS counts as off, so checkedGPSEnabled then
		// asks for the prompt.
		if(getLocationManager() == null)
			return false;
		else
			return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public void SetGps(){
		// Sends an explicit broadcast to a settings component named by package and class, with the
		// alternative category and fixed Uri data. It needs the Context from initialize.
		Intent myIntent = new Intent();
		myIntent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
		myIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		myIntent.setData(Uri.parse("custom:3"));
		context.sendBroadcast(myIntent);
	}
	
	/**
	 * Runs doPost off the UI thread, and its Integer parameters and result carry nothing (it
	 * always returns 0).
	 */
	public class LocationTask extends AsyncTask<Integer,Integer,Integer>{
		
		public static final String LOCATION_URL = "http://www.google.com/loc/json";
		
		@Override
		protected Integer doInBackground(Integer... arg0) {
			doPost();
			return 0;
		}
		
		/**
		 * Builds the request from the current cell and posts it. On a 200 reply with the expected
		 * JSON it replaces myLocation with the returned coordinates, and every outcome ends by
		 * shutting down this call's client.
		 */
		public void doPost() {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				
				String postParameter = getPostParams();
				// getPostParams returns an empty string rather than null when no GSM or CDMA cell
				// is known, so the request is still sent in that case.
				if(postParameter == null)
					return;
				
				HttpParams param = new BasicHttpParams();
				// The read and connect timeouts are both 30 000 ms.
				HttpConnectionParams.setSoTimeout(param, 30000);
				HttpConnectionParams.setConnectionTimeout(param, 30000);
				httpClient.setParams(param);
				
				//gateway ...
				if(SystemManager.getInstance().needGateway){
					// Routes the request through the proxy host and port held by SystemManager
					// when its needGateway flag is set.
					String apnHost = SystemManager.getInstance().apnHost;   
				    int apnPort = SystemManager.getInstance().apnPort;   
				    HttpHost apnProxy = new HttpHost(apnHost, apnPort);
				    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, apnProxy);  
				}
				
				HttpPost post = new HttpPost(LOCATION_URL);
				post.setHeader("Content-Type", "application/json");
				
				StringEntity se = new StringEntity(postParameter.toString());
				post.setEntity(se);
				
				HttpResponse httpResponse = httpClient.execute(post);
				HttpEntity httpEntity = httpResponse.getEntity();
				
				// The body is read in full before the status check so that an error reply's text
				// can go into the log.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
				StringBuffer stringBuffer = new StringBuffer();
				String line = bufferedReader.readLine();

				while (line != null) {
					stringBuffer.append(line);
					line = bufferedReader.readLine();
				}
				
				// Any status other than 200 logs the code and body, then returns without touching
				// myLocation.
				int nHttpCode = httpResponse.getStatusLine().getStatusCode();
				if(nHttpCode != HttpStatus.SC_OK){
					
					String sError = String.format("Http post(%s) failed, reply code(%d)", 
							LOCATION_URL, httpResponse.getStatusLine().getStatusCode());
					
					Log.e(TAG, "Http get location information failed, " + sError 
							+ " reply:(" + stringBuffer.toString() + ")");
					
					return ;
				}
				
				Log.i(TAG,"Network Location : " + stringBuffer.toString() );
				// The reply is expected to hold a "location" object with "latitude" and
				// "longitude". Any parse or I/O error is logged, leaving myLocation unchanged.
				JSONObject replyJsonObject = new JSONObject(stringBuffer.toString());			
				JSONObject locationObject = replyJsonObject.getJSONObject("location");
				String latitude = locationObject.getString("latitude");
				String longitude = locationObject.getString("longitude");			
				myLocation = new MyLocation(Double.parseDouble(latitude),Double.parseDouble(longitude));
				post.abort();
			} catch (UnsupportedEncodingException ex) {
				Log.e(TAG, "Network location request encoding failed", ex);
			} catch (ClientProtocolException ex) {
				Log.e(TAG, "Network location request protocol error", ex);
			} catch (IOException ex) {
				Log.e(TAG, "Network location request I/O error", ex);
			} catch (JSONException ex) {
				Log.e(TAG, "Network location reply could not be parsed", ex);
			}finally {
				
				// Runs on every path, including the early returns, and releases the client's
				// connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		/**
		 * Returns the JSON request as text. The CDMA and GSM branches build different shapes, and
		 * any other cell type, or none, yields an empty string.
		 */
		public String getPostParams() throws JSONException{
			
			JSONObject params = null;
			CellLocation cellLoation = getTelephonyManager().getCellLocation();
			
			if(cellLoation instanceof CdmaCellLocation){
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLoation;
				
				String IMSI = getTelephonyManager().getSubscriberId();
				int sid = cdmaCellLocation.getSystemId();
				int bid = cdmaCellLocation.getBaseStationId();
				int nid = cdmaCellLocation.getNetworkId();
				
				params = new JSONObject();
				params.put("version", "1.1.0");
				params.put("host", "maps.google.com");
				if(IMSI != null){
					// The first three characters of the subscriber ID become the country code and
					// the next two the network code, e.g. "12345…" gives "123" and "45". Both are
					// skipped when the ID is unavailable.
					params.put("home_mobile_country_code",IMSI.subSequence(0, 3));
					params.put("home_mobile_network_code", IMSI.subSequence(3, 5));
				}
				params.put("radio_type", "cdma");
				params.put("request_address",true);
				params.put("address_language", "zh_CN");
					
				JSONObject currentData = new JSONObject();
				// The CDMA base station, network and system IDs go into the GSM-style cell_id,
				// location_area_code and mobile_network_code slots.
				currentData.put("cell_id", bid);
				currentData.put("location_area_code", nid);
				currentData.put("mobile_network_code", sid);	
				// Base station coordinates come in quarter-arcsecond units, so dividing by 3600*4
				// = 14400 gives degrees, e.g. 331200 / 14400 = 23.0.
				currentData.put("latitude", cdmaCellLocation.getBaseStationLatitude()/(3600.0*4.0));
				currentData.put("longitude", cdmaCellLocation.getBaseStationLongitude()/(3600.0*4.0));
				params.put("location", currentData);
				
			}
			else if(cellLoation instanceof GsmCellLocation){
				GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLoation;
				
				int cid = gsmCellLocation.getCid();
				int lac = gsmCellLocation.getLac();   			
				
				String networkOperator = getTelephonyManager().getNetworkOperator();
				
				int mcc = 0;
				int mnc = 0;
				// An operator string shorter than five characters leaves both codes at 0.
				// Otherwise "310260" gives mcc 310 and mnc 26, since only characters 3 and 4 are
				// read for mnc.
				if (!"".equals(networkOperator) && networkOperator.length() >= 5) {
					mcc = Integer.valueOf(getTelephonyManager().getNetworkOperator().substring(0,3));
					mnc = Integer.valueOf(getTelephonyManager().getNetworkOperator().substring(3,5));
				}
				
				params = new JSONObject();
				params.put("version", "1.1.0");
				params.put("host", "maps.google.com");
				params.put("address_language", "zh_CN");
				params.put("home_mobile_country_code", mcc);
				params.put("home_mobile_network_code",mnc);
				params.put("radio_type", "gsm");
				params.put("request_address", true);
				
				JSONArray jsonArray = new JSONArray();
				JSONObject currentData = new JSONObject();
				currentData.put("cell_id", cid);
				currentData.put("location_area_code", lac);
				currentData.put("mobile_country_code", mcc);
				currentData.put("mobile_network_code", mnc);
				// The GSM request sends a one-element array that holds only the serving cell.
				jsonArray.put(currentData);
				
				params.put("cell_towers", jsonArray);
			}
			
			Log.i(TAG,"Network Location Parameter : " + params);
			return (params == null) ? "" : params.toString();
		}
	}

	public void doPositionLocationByGoogleService(){
	}
}
