/*
 * Holds language strings as one JSON tree in memory. loadJsonBuffer parses JSON text and stores it
 * under a prefix key, and parseAsString walks a dot-separated path from that root to read a
 * string. getInstance creates the shared instance lazily on its first call.
 */
package com.calbelix.netvista.speed.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LangPackage
{
	public static String  TAG = "MobileIq:LangPackage";
	
	private static LangPackage    lang;
	
    private JSONObject resource;
	
	public static LangPackage getInstance() {
		if(lang == null) {
			lang = new LangPackage();
		}
		
		return lang;
	}
	
	public LangPackage() {
		resource = new JSONObject();
	}
	
	public boolean initialize() {
		return true;
	}
	
	public boolean exit() {
		return true;
	}
	
	/**
	 * Returns false when a segment's key is missing or, below the first level, is not a JSON
	 * object; otherwise it returns true.
	 */
	private boolean parsePath(String path, JSONObject value) {
		boolean found = false;
		String []array = path.split("\\.");
		JSONObject preValue = null;
		for (int i=0; i< array.length; i++) {
			String key = array[i];
			if(preValue == null) {
				if(resource.has(key)) {
					try {preValue = resource.getJSONObject(key);
					} catch (JSONException e) {e.printStackTrace();}
				} else 
					return found;
			} else {
				if(preValue.has(key)) {
					try {preValue = preValue.getJSONObject(key);
					} catch (JSONException e) {e.printStackTrace(); return found;
					}
				} else {
					return found;
				}
			}
		}

		return true;
	}
    
	/**
	 * Replaces whatever was stored under prefix. A parse failure is logged and leaves resource
	 * unchanged, and true is returned either way.
	 */
	public boolean loadJsonBuffer(String prefix, String buffer) {
		
		try {
			JSONObject jsonValue = new JSONObject(buffer);
			resource.put(prefix, jsonValue);
		} catch (JSONException e) {
			e.printStackTrace(); Log.e(TAG, e.getMessage());
		}
		return true;
	}
	
	public boolean loadJsonFile(String prefix, int resouceId) {
		return true;
	}
	
	
	/**
	 * Each segment except the last must name a JSON object, and the last is read with getString;
	 * for example, "en.title" returns resource.en.title. A missing key gives null, and so does a
	 * type error below the first level.
	 */
	public String parseAsString(String path) { 
		String []array = path.split("\\.");
		String value = null;
		JSONObject preValue = null;
		for (int i=0; i< array.length; i++) {
			String key = array[i];
			if(preValue == null) {
				if(resource.has(key)) {
					try {
						if(i == array.length - 1){
							value = resource.getString(key);
						} else {
							preValue = resource.getJSONObject(key);
						}
					} catch (JSONException e) {e.printStackTrace();}
				} else 
					return null;
			} else {
				if(preValue.has(key)) {
					try {
						if(i == array.length - 1){
							value = preValue.getString(key);
						} else {
							preValue = preValue.getJSONObject(key);
						}
					} catch (JSONException e) {e.printStackTrace(); return null;}
				} else {
					return null;
				}
			}
		}

		return value;
	}
}
