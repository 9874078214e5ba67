/*
 * Holds one advert entry as six public string fields, each also reachable through a getter and
 * setter that read or write the field directly with no checks.
 */
package com.torbelor.android.Query.Market.response;

public class Advert_Response {
	
	/**
	 * Coded values such as this one and locationType are kept as strings, so a test for webview
	 * opening compares against "0" as text, not the number 0.
	 */
	public String advertUrlOpenType;   //广告窗体打开方式        值：0-webview打开，1-浏览器打开，
	public String apName;              //图片/文件名称
	public String apContent;           //图片/文件描述
	public String apPath;              //图片位置/文件存放目录
	public String apHttpUrl;           //图片url/文件url
	public String locationType;   //图片所属客户端位置，1-首页轮播，2-应用分类  3-游戏分类 4-首页宣传位 5-应用频道轮播位 6-游戏频道轮播位（目前保留 4.5.6 号码）
	
	public String getAdvertUrlOpenType() {
		return advertUrlOpenType;
	}
	public void setAdvertUrlOpenType(String advertUrlOpenType) {
		this.advertUrlOpenType = advertUrlOpenType;
	}
	public String getApName() {
		return apName;
	}
	public void setApName(String apName) {
		this.apName = apName;
	}
	public String getApContent() {
		return apContent;
	}
	public void setApContent(String apContent) {
		this.apContent = apContent;
	}
	public String getApPath() {
		return apPath;
	}
	public void setApPath(String apPath) {
		this.apPath = apPath;
	}
	public String getApHttpUrl() {
		return apHttpUrl;
	}
	public void setApHttpUrl(String apHttpUrl) {
		this.apHttpUrl = apHttpUrl;
	}
	
	public String getLocationType() {
		return locationType;
	}
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}
	
	
	
	
}
