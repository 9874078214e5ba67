/*
 * Carries the data for one market app: catalogue fields such as category, name, logos, previews,
 * rating and sort order, plus package fields. The 29-argument constructor fills every field except
 * view_state and state, which only their setters fill. The no-argument constructor leaves all
 * fields at their defaults so they can be set one by one. Fields are public, so code may skip the
 * accessors, and neither path validates anything.
 */
package com.torbelor.android.Query.Market.response;

import com.torbelor.android.ui.AppMarket.adapter.Market_Adapter;

import java.sql.Date;

public class MMMartekAppInfo_Response {
	public String appcatename;// 分类名称
	public String appcateid;// 分类id
	public String xtype;// 排序类型
	public String contentid;// iden
	public String name;// 名字
	public String introduction;// 介绍
	public String platform;// 兼容型号
	public String billingtype;// 计费类型
	public String logo1;// 列表logo
	public String logo2;// 详情logo
	public String logo3;// 游戏轮播图
	public String logo4;// 背景图
	public String clientpreviewpicture1;
	public String clientpreviewpicture2;
	/**
	 * The update date is kept here as raw text while packageLupdDate is a java.sql.Date, so
	 * comparing the two needs a parse or format step first.
	 */
	public String lupddate;// 更新日期
	public String seriesname;// 版本号
	/**
	 * Size is an int here but packageSize below is a String, so code that shows or adds sizes has
	 * to pick one and convert the other.
	 */
	public int programsize;// 大小
	public String spName;// 厂商名
	public int premiunConversionRate;
	public String sharingRatio;
	public String packageId;// 版本id
	public String packageName;// 版本名称
	public String packageSize;// 版本大小
	public String packageVersionCode;// 版本号
	/**
	 * The constructor's Date parameter resolves through the import to this same java.sql.Date
	 * type, so no conversion happens on assignment.
	 */
	public java.sql.Date packageLupdDate;// 更新日期
	public float apru;// 均价
	public String downloadtimes;// 下载次数
	public int starcount;// 星级
	public int sortid;// 排序id
	/**
	 * Neither constructor sets this, so it stays null until setView_state is called, and code that
	 * reads it must allow for null.
	 */
	public Market_Adapter.View_State view_state;//记录当前view状态
	/**
	 * Like view_state, this is null after construction until setState runs, and no set of allowed
	 * values is checked here.
	 */
	public  String state;//记录app的状态，是否安装，是否第一次下载

	/**
	 * Arguments are assigned one to one in declaration order, so a new field must be added to this
	 * list and to every call site, or it can only be set afterwards. Because many neighbouring
	 * parameters are Strings, swapping two of them still compiles and silently mixes the fields.
	 */
	public MMMartekAppInfo_Response(String appcatename, String appcateid, String xtype, String contentid, String name, String introduction, String platform, String billingtype, String logo1, String logo2, String logo3, String logo4, String clientpreviewpicture1, String clientpreviewpicture2, String lupddate, String seriesname, int programsize, String spName, int premiunConversionRate, String sharingRatio, String packageId, String packageName, String packageSize, String packageVersionCode, Date packageLupdDate, float apru, String downloadtimes, int starcount, int sortid) {
		this.appcatename = appcatename;
		this.appcateid = appcateid;
		this.xtype = xtype;
		this.contentid = contentid;
		this.name = name;
		this.introduction = introduction;
		this.platform = platform;
		this.billingtype = billingtype;
		this.logo1 = logo1;
		this.logo2 = logo2;
		this.logo3 = logo3;
		this.logo4 = logo4;
		this.clientpreviewpicture1 = clientpreviewpicture1;
		this.clientpreviewpicture2 = clientpreviewpicture2;
		this.lupddate = lupddate;
		this.seriesname = seriesname;
		this.programsize = programsize;
		this.spName = spName;
		this.premiunConversionRate = premiunConversionRate;
		this.sharingRatio = sharingRatio;
		this.packageId = packageId;
		this.packageName = packageName;
		this.packageSize = packageSize;
		this.packageVersionCode = packageVersionCode;
		this.packageLupdDate = packageLupdDate;
		this.apru = apru;
		this.downloadtimes = downloadtimes;
		this.starcount = starcount;
		this.sortid = sortid;
	}

	/**
	 * Every reference field starts null and programsize, premiunConversionRate, apru, starcount
	 * and sortid start at zero, so a zero star count cannot be told apart from one never set.
	 */
	public MMMartekAppInfo_Response() {
	}

	public String getAppcatename() {
		return appcatename;
	}

	public void setAppcatename(String appcatename) {
		this.appcatename = appcatename;
	}

	public String getAppcateid() {
		return appcateid;
	}

	public void setAppcateid(String appcateid) {
		this.appcateid = appcateid;
	}

	public String getXtype() {
		return xtype;
	}

	public void setXtype(String xtype) {
		this.xtype = xtype;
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getBillingtype() {
		return billingtype;
	}

	public void setBillingtype(String billingtype) {
		this.billingtype = billingtype;
	}

	public String getLogo1() {
		return logo1;
	}

	public void setLogo1(String logo1) {
		this.logo1 = logo1;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public String getLogo3() {
		return logo3;
	}

	public void setLogo3(String logo3) {
		this.logo3 = logo3;
	}
	

	public String getLogo4() {
		return logo4;
	}

	public void setLogo4(String logo4) {
		this.logo4 = logo4;
	}

	public String getClientpreviewpicture1() {
		return clientpreviewpicture1;
	}

	public void setClientpreviewpicture1(String clientpreviewpicture1) {
		this.clientpreviewpicture1 = clientpreviewpicture1;
	}

	public String getClientpreviewpicture2() {
		return clientpreviewpicture2;
	}

	public void setClientpreviewpicture2(String clientpreviewpicture2) {
		this.clientpreviewpicture2 = clientpreviewpicture2;
	}

	public String getLupddate() {
		return lupddate;
	}

	public void setLupddate(String lupddate) {
		this.lupddate = lupddate;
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

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public int getPremiunConversionRate() {
		return premiunConversionRate;
	}

	public void setPremiunConversionRate(int premiunConversionRate) {
		this.premiunConversionRate = premiunConversionRate;
	}

	public String getSharingRatio() {
		return sharingRatio;
	}

	public void setSharingRatio(String sharingRatio) {
		this.sharingRatio = sharingRatio;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public String getPackageVersionCode() {
		return packageVersionCode;
	}

	public void setPackageVersionCode(String packageVersionCode) {
		this.packageVersionCode = packageVersionCode;
	}

	/**
	 * Returns the stored java.sql.Date object itself, which is mutable, so a caller that changes
	 * it also changes this object.
	 */
	public java.sql.Date getPackageLupdDate() {
		return packageLupdDate;
	}

	public void setPackageLupdDate(java.sql.Date packageLupdDate) {
		this.packageLupdDate = packageLupdDate;
	}

	/**
	 * Returns the float as stored. A value such as 0.1 is not exact in binary floating point, so
	 * display code should round it.
	 */
	public float getApru() {
		return apru;
	}

	public void setApru(float apru) {
		this.apru = apru;
	}

	public String getDownloadtimes() {
		return downloadtimes;
	}

	public void setDownloadtimes(String downloadtimes) {
		this.downloadtimes = downloadtimes;
	}

	public int getStarcount() {
		return starcount;
	}

	public void setStarcount(int starcount) {
		this.starcount = starcount;
	}

	public int getSortid() {
		return sortid;
	}

	public void setSortid(int sortid) {
		this.sortid = sortid;
	}

	/**
	 * This may return null for objects built by either constructor.
	 */
	public Market_Adapter.View_State getView_state() {
		return view_state;
	}

	public void setView_state(Market_Adapter.View_State view_state) {
		this.view_state = view_state;
	}

	public String getState() {
		return state;
	}

	/**
	 * Stores the value as given, with no null or value check.
	 */
	public void setState(String state) {
		this.state = state;
	}
}
