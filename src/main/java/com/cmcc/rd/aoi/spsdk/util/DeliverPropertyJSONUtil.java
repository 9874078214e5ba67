/*
 * Converts delivery properties to and from a JSON string in which every text field is Base64 over
 * UTF-8 bytes and the ring and vibrate flags are plain booleans. Decoding rebuilds the property
 * through the factory and picks the variant from the keys that are present.
 */
package com.cmcc.rd.aoi.spsdk.util;

import com.cmcc.rd.aoi.spsdk.entity.DeliverFactory;
import com.cmcc.rd.aoi.spsdk.entity.DeliverProperty;
import com.cmcc.rd.aoi.util.Base64;

import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

public class DeliverPropertyJSONUtil {
	/**
	 * DeliverPropertyJSON转String
	 * @param obj
	 * @return
	 */
	public static String deliverProperty2String(DeliverProperty obj){
		JSONObject jsonObject = new JSONObject();
		
		// Text is required. Texts are encoded as UTF-8, the charset the terminal decodes.
		jsonObject.put("Text", Base64.encryptBASE64(obj.getText().getBytes(StandardCharsets.UTF_8)));		
		jsonObject.put("isRing", obj.isRing());
		jsonObject.put("isVibrate", obj.isVibrate());
		// Optional fields are written only when set, so their keys are otherwise absent.
		if(obj.getUrl()!=null) {
			jsonObject.put("URL", Base64.encryptBASE64(obj.getUrl().getBytes(StandardCharsets.UTF_8)));
		}
		
		if(obj.getContent()!=null) {
			jsonObject.put("content", Base64.encryptBASE64(obj.getContent().getBytes(StandardCharsets.UTF_8)));
		}
		if(obj.getType()==DeliverProperty.DeliverType.MULTIMEDIA) {
			// The multimedia kind travels as its enum ordinal, so the enum order must match on
			// both ends.
			jsonObject.put("type", obj.getMultpartType().ordinal());
			jsonObject.put("title", Base64.encryptBASE64(obj.getTitle().getBytes(StandardCharsets.UTF_8)));
		}
		
		return jsonObject.toString();

	}
	
	/**
	 * String转DeliverPropertyJSON
	 * @param s
	 * @return
	 */
	public static DeliverProperty string2DeliverProperty(String s) {
		JSONObject jsonObject = JSONObject.fromObject(s);
		
		String text = (String)jsonObject.get("Text");
		text = Base64.decryptBASE64ToString(text);
		
		// Both flags must be present, because a missing key would fail the unboxing to boolean.
		boolean isRing = (Boolean)jsonObject.get("isRing");
		boolean isVibrate = (Boolean)jsonObject.get("isVibrate");
		
		String url = null;
		if(jsonObject.get("URL")!=null) {
			url = (String)jsonObject.get("URL");	
			url = Base64.decryptBASE64ToString(url);
		}
		
		DeliverProperty dp;
		// A content key wins over a type key, so an object carrying both is rebuilt as a content
		// deliver and its title, type and URL are ignored.
		if(jsonObject.get("content")!=null) {
			String content = Base64.decryptBASE64ToString(jsonObject.getString("content"));
			dp = DeliverFactory.createPopupAndToappContentDeliver(text, isRing, isVibrate, content);
		}
		else if(jsonObject.get("type")!=null) {
			DeliverProperty.MultiMediaType t = DeliverProperty.MultiMediaType.values()[jsonObject.getInt("type")];
			String title = Base64.decryptBASE64ToString(jsonObject.getString("title"));
			dp =  DeliverFactory.createMultpleDeliver(text, isRing, isVibrate, url, title, t);
		}
		else{
			dp = DeliverFactory.createDeliver(text, isRing, isVibrate, url);
		}
		
		return dp;

	}
}
