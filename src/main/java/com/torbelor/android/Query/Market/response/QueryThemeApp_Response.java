/*
 * Groups one theme's code, name and subtitle with the list of ThemeAppInfo items that belong to
 * it. Only setThemeAppInfoList fills that list.
 */
package com.torbelor.android.Query.Market.response;

import java.util.List;

public class QueryThemeApp_Response {
	
	public String appThemeCode ;//主题编号
	public String appThemeName ;//主题名称
	public String appThemeTitle ;//主题副名称
	/**
	 * Unlike the other fields this one is private, and it is null after either constructor, so
	 * getThemeAppInfoList returns null until the setter runs.
	 */
	private List<ThemeAppInfo> themeAppInfoList;//每个主题下的数据
	
	public QueryThemeApp_Response() {
		super();
	}
	public QueryThemeApp_Response(String appThemeCode, String appThemeName,
			String appThemeTitle) {
		super();
		this.appThemeCode = appThemeCode;
		this.appThemeName = appThemeName;
		this.appThemeTitle = appThemeTitle;
	}
	public String getAppThemeCode() {
		return appThemeCode;
	}
	public void setAppThemeCode(String appThemeCode) {
		this.appThemeCode = appThemeCode;
	}
	public String getAppThemeName() {
		return appThemeName;
	}
	public void setAppThemeName(String appThemeName) {
		this.appThemeName = appThemeName;
	}
	public String getAppThemeTitle() {
		return appThemeTitle;
	}
	public void setAppThemeTitle(String appThemeTitle) {
		this.appThemeTitle = appThemeTitle;
	}
	public List<ThemeAppInfo> getThemeAppInfoList() {
		return themeAppInfoList;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through the getter.
	 */
	public void setThemeAppInfoList(List<ThemeAppInfo> queryThemeAppInfo_ResposneList) {
		this.themeAppInfoList = queryThemeAppInfo_ResposneList;
	}
	
	
	
}
