/*
 * Holds the short form of one app inside a theme: its content id, name, logo, version and size,
 * plus the code of the theme it belongs to.
 */
package com.torbelor.android.Query.Market.response;

public class ThemeAppInfo {
	
	/**
	 * This has the same name and type as QueryThemeApp_Response.appThemeCode, so an item can be
	 * tied back to its theme even outside that theme's list.
	 */
	public String appThemeCode ;//主题编号
	public String contentid;// iden
	public String name;// 名字
	public String logo;// 列表logo
	public String seriesname;// 版本号
	/**
	 * This is an int, as in MMMartekAppInfo_Response, so sizes from the two classes can be
	 * compared without parsing.
	 */
	public int programsize;// 大小
	
	public ThemeAppInfo() {
		super();
	}

	/**
	 * Sets all six fields, whereas the no-argument constructor leaves the strings null and
	 * programsize at zero.
	 */
	public ThemeAppInfo(String appThemeCode, String contentid, String name,
			String logo, String seriesname, int programsize) {
		super();
		this.appThemeCode = appThemeCode;
		this.contentid = contentid;
		this.name = name;
		this.logo = logo;
		this.seriesname = seriesname;
		this.programsize = programsize;
	}

	public String getAppThemeCode() {
		return appThemeCode;
	}

	public void setAppThemeCode(String appThemeCode) {
		this.appThemeCode = appThemeCode;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public int getProgramsize() {
		return programsize;
	}

	public void setProgramsize(int programsize) {
		this.programsize = programsize;
	}

	
	
	
}
