package com.torbelor.android.httpClient;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torbelor.android.Query.Conditions;
import com.torbelor.android.Query.OrderColumn;
import com.torbelor.android.httpClient.Interface.common.CommonRequest;
import com.torbelor.android.util.JsonUtils;
import com.torbelor.android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request envelope and reply check of the business server (service/execute.action).
 *
 * Request (form field params): {"cmd":"100xx","cmdObject":"<text: bean JSON, a phone or empty>",
 * "phone":"<user's phone or empty>","imsi":..,"deviceId":..,"version":"<versionCode>"}.
 * Reply: {"resultCode":"0000","resultInfo":..,"recordCount":<total, paged lists>,"resultObject":..}.
 */
public class HttpUtils {

	public static final String SUCCESS = "0000";

	public static String getJson(Context context, String cmd, String cmdObject, String phone) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("cmd", cmd);
			jo.put("cmdObject", cmdObject == null ? "" : cmdObject);
			jo.put("phone", phone == null ? "" : phone);
			jo.put("imsi", Utils.getSIMId(context));
			jo.put("deviceId", getDrvicesId(context));
			jo.put("version", String.valueOf(Utils.getAppVersionCode(context)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * resultObject as text when resultCode is "0000", else "1" (also for a body that is no JSON).
	 * A recordCount in the reply is handed to cr.RequestTotalCount(page, count) first.
	 */
	public static String checkJson(String json, CommonRequest cr, int page) {
		try {
			JSONObject jo = new JSONObject(json);
			if (!SUCCESS.equals(jo.optString("resultCode"))) {
				return "1";
			}
			if (cr != null && jo.has("recordCount")) {
				cr.RequestTotalCount(page, jo.get("recordCount").toString());
			}
			Object ro = jo.opt("resultObject");
			return ro == null || ro == JSONObject.NULL ? "" : ro.toString();
		} catch (JSONException e) {
			return "1";
		} catch (NullPointerException e) {
			return "1";
		}
	}

	/**
	 * Paged query: {"conditions":[{"column","symbol","value"}],"orderColumn":{"column","sortType"},
	 * "pageSize":n,"pageNow":n,"isPage":b}; null conditions or order are left out.
	 */
	public static String getJsonToString(Conditions[] conditions, OrderColumn orderColumn,
			int pageSize, int pageNow, boolean isPage) {
		Map<String, Object> query = new LinkedHashMap<String, Object>();
		query.put("conditions", conditions);
		query.put("orderColumn", orderColumn);
		query.put("pageSize", pageSize);
		query.put("pageNow", pageNow);
		query.put("isPage", isPage);
		return JsonUtils.beanToJson(query);
	}

	/** Login password as sent: lower-case hex MD5 of tel + key + pwd. */
	public static String jiami(Context context, String tel, String key, String pwd) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((tel + key + pwd).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The phone's device id, or its ANDROID_ID where the device id can't be read. */
	public static String getDrvicesId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			id = null;
		}
		if (id == null || id.equals("")) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
