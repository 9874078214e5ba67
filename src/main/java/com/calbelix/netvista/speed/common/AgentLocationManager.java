/*
 * Tracks the device position as one shared instance. After initialize supplies a Context,
 * enableLocation registers this object for GPS and network updates and seeds myLocation from a
 * cached fix. The LocationListener callbacks then keep myLocation and the locationEnabled flag
 * current. LocationTask is a second route: on a background thread it posts cell-tower data from
 * TelephonyManager as JSON to a remote location service and writes the parsed reply into the same
 * myLocation field. A shared preference, combined with the GPS provider state in
 * checkedGPSEnabled, records whether the GPS prompt should still be offered.
 */
package com.calbelix.netvista.speed.common;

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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentLocationManager implements LocationListener {

	public static final String TAG = "MobileIq:AgentLocationManager";

	/**
	 * Created lazily by getInstance, so every caller shares this one object and its location
	 * state.
	 */
	private static AgentLocationManager agentLocationManager;

	private Context context;
	private WebView webView;

	private boolean locationEnabled = false;
	/**
	 * Null until enableLocation, a listener callback or LocationTask supplies a fix; each update
	 * replaces the object instead of changing its fields.
	 */
	private MyLocation myLocation = null;

	private LocationManager locationManager;
	private TelephonyManager telephonyManager;

	public static final String CENTER_AT_FUNCTION = "javascript:centerAt( %s, %s)";

	private SharedPreferences preferences;
	
	public static final String OPEN_GPS_TOOLTIP_KEY = "isOpenGpsSetting";

	public static AgentLocationManager getInstance() {
		if (agentLocationManager == null) {
			agentLocationManager = new AgentLocationManager();
		}
		return agentLocationManager;
	}

	/**
	 * Must run before any method that reads preferences or the telephony service. Until then
	 * getLocationManager yields null, so enableLocation returns false and isProviderGPSEnabled
	 * returns false.
	 */
	public void initialize(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	

	public MyLocation getLastFixLocation() {
		return myLocation;
	}

	public boolean isLocationEnabled() {
		return locationEnabled;
	}

	/**
	 * Returns true at once when already enabled. Otherwise it registers for "gps" and "network"
	 * updates at 1000 ms or 1 m of movement. It then seeds myLocation from the last fix of the
	 * best enabled fine-accuracy provider, falling back to the network provider's last fix.
	 */
	public boolean enableLocation() {
		if (locationEnabled == false) {
			Criteria crit = new Criteria();
			crit.setAccuracy(Criteria.ACCURACY_FINE); // 获取精密度
			if (getLocationManager() == null)
				return false;
			String provider = getLocationManager().getBestProvider(crit, true);
			Log.i(TAG, "Best Location Provider : " + provider);

			try {
				getLocationManager().requestLocationUpdates("gps", 1000, 1,
						this);
				getLocationManager().requestLocationUpdates("network", 1000, 1,
						this);

				Location location = getLocationManager().getLastKnownLocation(
						provider); // 获取当前定位信息
				if (location == null) {
					Log.i(TAG, "The Gps getlocation is NULL");
					location = getLocationManager().getLastKnownLocation(
							LocationManager.NETWORK_PROVIDER);
				}
				// With no cached fix it returns false, but both registrations stay in place, so a
				// later onLocationChanged can still set myLocation and turn locationEnabled back
				// to true.
				if (location == null) {
					locationEnabled = false;
					return false;
				}
				myLocation = new MyLocation(location.getLatitude(),
						location.getLongitude());

			} catch (Exception e) {
				// Any exception from registration or lookup, such as an unknown provider or a
				// SecurityException, removes this listener from every provider before reporting
				// failure.
				disableLocation();
				locationEnabled = false;
				return false;
			}

		}
		locationEnabled = true;
		return true;
	}

	/**
	 * Before initialize there is no LocationManager, so this call only clears the flag.
	 */
	public void disableLocation() {
		if (getLocationManager() != null) {
			getLocationManager().removeUpdates(this);
		}
		locationEnabled = false;
	}

	/**
	 * Looked up once from the context and cached; stays null while no context is set.
	 */
	private LocationManager getLocationManager() {
		if (locationManager == null && context != null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}

	private TelephonyManager getTelephonyManager() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	/**
	 * Each non-null fix replaces myLocation and marks location as enabled.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			myLocation = new MyLocation(location.getLatitude(),
					location.getLongitude());
			locationEnabled = true;
		}
		
		Log.i(TAG, "Location Changed : "+location.toString());
	}

	/**
	 * Both the GPS and network providers report here, so disabling either one clears the flag even
	 * while the other is still on.
	 */
	@Override
	public void onProviderDisabled(String provider) {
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
	 * Returns true only when the stored preference is true (it defaults to true when never saved)
	 * and GPS is off or no LocationManager exists. After setGPSTooltip(false) it always returns
	 * false.
	 */
	public boolean checkedGPSEnabled(){
		boolean isOpen = preferences.getBoolean(OPEN_GPS_TOOLTIP_KEY, true);
		return isOpen && !isProviderGPSEnabled();
	}
	
	/**
	 * commit writes synchronously, so the next checkedGPSEnabled call sees the new value.
	 */
	public void setGPSTooltip(boolean isChecked){
		preferences.edit().putBoolean(OPEN_GPS_TOOLTIP_KEY, isChecked).commit();
	}
	
	public boolean isProviderGPSEnabled() {
		return getLocationManager() == null ? false : getLocationManager()
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Sends a broadcast addressed to the system settings widget provider class, with category
	 * ALTERNATIVE and data custom:3. It needs the context set by initialize.
	 */
	public void SetGps() {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));
		context.sendBroadcast(intent);
	}

	/**
	 * A non-static inner task: it reads the outer TelephonyManager and writes the outer
	 * myLocation, so a successful run changes what getLastFixLocation returns. The Integer
	 * parameters are ignored, and the result is always 0.
	 */
	public class LocationTask extends AsyncTask<Integer, Integer, Integer> {
		public static final String LOCATION_URL = "http://www.google.com/loc/json";

		@Override
		protected Integer doInBackground(Integer... params) {
			doPost();
			return 0;
		}

		/**
		 * Builds the request body, sends it with 30 s connect and read timeouts, and parses
		 * latitude and longitude from the reply. Each caught failure is logged and leaves
		 * myLocation unchanged. The finally block shuts down the connection manager on every path.
		 */
		public void doPost() {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				String params = getPostParams();
				if (params == null)
					return;
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setIntParameter(
						CoreConnectionPNames.SO_TIMEOUT, 30000);
				httpParams.setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
				httpClient.setParams(httpParams);
				// When SystemManager reports that a gateway is needed, the request goes through
				// the APN host and port as an HTTP proxy.
				if (SystemManager.getInstance().needGateway) {
					String fHost = SystemManager.getInstance().apnHost;
					int fPort = SystemManager.getInstance().apnPort;
					HttpHost httpHost = new HttpHost(fHost, fPort);
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, httpHost);

				}

				HttpPost post = new HttpPost(LOCATION_URL);
				post.setHeader("Content-Type", "application/json");

				StringEntity se = new StringEntity(params.toString());
				post.setEntity(se);

				HttpResponse response = httpClient.execute(post);
				HttpEntity entity = response.getEntity();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						entity.getContent()));

				// The whole body is read before the status check so that the text of an error
				// reply can be written to the log.
				StringBuffer sb = new StringBuffer();
				String result = br.readLine();

				while (result != null) {
					sb.append(result);
					result = br.readLine();
				}

				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					String errInfo = String.format(
							"Http post(%s) failed, reply code(%d)",
							LOCATION_URL, response.getStatusLine()
									.getStatusCode());
					Log.e(TAG,
							"Http get location information failed, " + errInfo
									+ " reply:(" + sb.toString() + ")");
					return;
				}

				Log.i(TAG, "Network Location : " + sb.toString());

				JSONObject json = new JSONObject(sb.toString());

				// The reply must hold a "location" object with "latitude" and "longitude". If
				// either is missing, the JSONException is logged and myLocation keeps its old
				// value.
				JSONObject location = json.getJSONObject("location");

				String lat = location.getString("latitude");
				String lng = location.getString("longitude");

				myLocation = new MyLocation(Double.parseDouble(lat),
						Double.parseDouble(lng));
				post.abort();
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Network location request encoding failed", e);
			} catch (ClientProtocolException e) {
				Log.e(TAG, "Network location request protocol error", e);
			} catch (IOException e) {
				Log.e(TAG, "Network location request I/O error", e);
			} catch (JSONException e) {
				Log.e(TAG, "Network location reply could not be parsed", e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}

		/**
		 * Returns JSON for the current serving cell. A CDMA cell yields a top-level location
		 * object with base station coordinates; a GSM cell yields a one-entry cell_towers array. A
		 * null cell location or one of another type gives an empty string.
		 */
		public String getPostParams() throws JSONException {
			org.json.JSONObject jsonObject = null;
			CellLocation cellLoation = getTelephonyManager().getCellLocation();
			if (cellLoation instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLoation;

				// The first three characters of the subscriber id become the country code and the
				// next two the network code, so 31041… gives 310 and 41. With no id both are null,
				// and org.json drops keys whose value is null.
				String subscriberId = getTelephonyManager().getSubscriberId();
				CharSequence homeMcc = subscriberId == null ? null : subscriberId.subSequence(0, 3);
				CharSequence homeMnc = subscriberId == null ? null : subscriberId.subSequence(3, 5);
				int homeCellId = cdmaCellLocation.getSystemId();
				int lac = cdmaCellLocation.getBaseStationId();
				int networkid = cdmaCellLocation.getNetworkId();

				jsonObject = new JSONObject();
				jsonObject.put("version", "1.1.0");
				jsonObject.put("host", "maps.google.com");
				jsonObject.put("home_mobile_country_code", homeMcc);
				jsonObject.put("home_mobile_network_code", homeMnc);
				jsonObject.put("radio_type", "cdma");
				jsonObject.put("request_address", true);
				jsonObject.put("address_language", "zh_CN");

				// 位置
				JSONObject jsonLocation = new JSONObject();
				// Keys are filled from the CDMA fields as follows: cell_id from the base station
				// id, location_area_code from the network id, and mobile_network_code from the
				// system id.
				jsonLocation.put("cell_id", lac);
				jsonLocation.put("location_area_code", networkid);
				jsonLocation.put("mobile_network_code", homeCellId);
				// base station coordinates are given in quarter arc-seconds
				jsonLocation.put("latitude", cdmaCellLocation
						.getBaseStationLatitude() / 14400.0);
				jsonLocation.put("longitude", cdmaCellLocation
						.getBaseStationLongitude() / 14400.0);
				jsonObject.put("location", jsonLocation);
			} else if (cellLoation instanceof GsmCellLocation) {

				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLoation;

				int homeMcc = 0;
				int homeMnc = 0;
				int homeCellId = gsmCellLocation.getCid();
				int lac = gsmCellLocation.getLac();

				// An operator string such as 46001 parses to country code 460 and network code 1,
				// because Integer drops the leading zero. When the string is shorter than five
				// characters, both codes stay 0.
				String networkSpecifier = getTelephonyManager()
						.getNetworkOperator();
				if (!("".equals(networkSpecifier))
						&& networkSpecifier.length() >= 5) {
					homeMcc = Integer.valueOf(getTelephonyManager()
							.getNetworkOperator().substring(0, 3).toString());
					homeMnc = Integer.valueOf(getTelephonyManager()
							.getNetworkOperator().substring(3, 5).toString());
				}

				jsonObject = new JSONObject();
				jsonObject.put("version", "1.1.0");
				jsonObject.put("host", "maps.google.com");
				jsonObject.put("address_language", "zh_CN");

				jsonObject.put("home_mobile_country_code", homeMcc);
				jsonObject.put("home_mobile_network_code", homeMnc);
				jsonObject.put("radio_type", "gsm");
				jsonObject.put("request_address", true);

				// 位置
				JSONArray jsonLocationArray = new JSONArray();
				JSONObject jsonLocation = new JSONObject();
				jsonLocation.put("cell_id", homeCellId);
				jsonLocation.put("location_area_code", lac);
				jsonLocation.put("mobile_country_code", homeMcc);
				jsonLocation.put("mobile_network_code", homeMnc);
				jsonLocationArray.put(jsonLocation);
				jsonObject.put("cell_towers", jsonLocationArray);
			}
			Log.i(TAG,
					"Network Location Parameter : " + jsonObject);
			return jsonObject == null ? "" : jsonObject.toString();

		}

	}

	public void doPositionLocationByGoogleService() {

	}

}
