package com.torbelor.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbelor.android.Query.Boss.request.FeeResourceInfo;
import com.torbelor.android.Query.Boss.request.GprsUseProductList_Response;
import com.torbelor.android.Query.Event.Active_New_Response;
import com.torbelor.android.Query.Market.response.Advert_Response;
import com.torbelor.android.Query.Market.response.MMMarketAppType_Response;
import com.torbelor.android.Query.Market.response.ThemeAppInfo;
import com.torbelor.android.Query.Notif.Notice_Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Beans to JSON and back (Gson). Every read gives null for null or malformed input.
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static String beanToJson(Object bean) {
		return gson.toJson(bean);
	}

	public static Object jsonToBean(String json, Class<?> cls) {
		return fromJson(json, cls);
	}

	public static List<Notice_Response> jsonToListNotice(String json) {
		return fromJson(json, new TypeToken<ArrayList<Notice_Response>>() {}.getType());
	}

	public static List<FeeResourceInfo> jsonToListFlowUpInfo(String json) {
		return fromJson(json, new TypeToken<ArrayList<FeeResourceInfo>>() {}.getType());
	}

	public static List<Active_New_Response> jsonToListNew(String json) {
		return fromJson(json, new TypeToken<ArrayList<Active_New_Response>>() {}.getType());
	}

	public static List<Advert_Response> jsonToListAdvert(String json) {
		return fromJson(json, new TypeToken<ArrayList<Advert_Response>>() {}.getType());
	}

	public static List<ThemeAppInfo> jsonToListThemeAppInfo(String json) {
		return fromJson(json, new TypeToken<ArrayList<ThemeAppInfo>>() {}.getType());
	}

	public static List<MMMarketAppType_Response> jsonToListClass(String json) {
		return fromJson(json, new TypeToken<ArrayList<MMMarketAppType_Response>>() {}.getType());
	}

	public static ArrayList<GprsUseProductList_Response> jsonToListGprsUseProductList_Response(String json) {
		return fromJson(json, new TypeToken<ArrayList<GprsUseProductList_Response>>() {}.getType());
	}

	private static <T> T fromJson(String json, Type type) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) { // JsonParseException, or JSON of another shape
			return null;
		}
	}
}
