/*
 * Plain holder for two public string fields, key and vsid, also reachable through getters and
 * setters.
 */
package com.torbelor.android.Query.UpdateAPK;

public class UpdateRequest {
	
	public String key;
	public String vsid;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getVsid() {
		return vsid;
	}
	public void setVsid(String vsid) {
		this.vsid = vsid;
	}
}
