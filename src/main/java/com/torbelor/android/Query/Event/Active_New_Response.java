/*
 * Holds one event record in nineteen fields: id and name, group, logo, link and how it opens,
 * start and end dates, introduction, counters for browsing, sharing and ordering, share text,
 * type, a login flag and three spare strings. Every field is public, so callers can read and write
 * a field directly or through its getter and setter, and both routes touch the same field. A
 * record comes either from the all-fields constructor or from the empty one followed by setters.
 * No method checks or converts any value: dates, flags and type stay as the strings they were
 * given.
 */
package com.torbelor.android.Query.Event;

/**
 * 活动信息
 *
 */
public class Active_New_Response {
	public int activeId;
	public String activeName;
	public String activeGroup;
	public String activeLogo;
	/**
	 * Dates are kept as plain strings; nothing here parses them or checks that the start comes
	 * before the end.
	 */
	public String activeStartDate;
	public String activeEndDate;
	public String activeUrl;
	public String activeUrlOpenType;
	public String activeIntroduction;
	/**
	 * Counters are plain ints; nothing here increments them or guards against negative values or
	 * overflow.
	 */
	public int activeBrowseTotal;
	public int activeShareTotal;
	public int activeOrderNumber;
	public String activeShareTitle;//活动分享标题
	public String activeShareContent;//活动分享文字
	public String activeType;//活动类型
	public String activeIsLogin;//活动是否需要登录
	public String activeBK3;//备用字段3
	public String activeBK4;//备用字段4
	public String activeBK5;//备用字段5

	

	/**
	 * Copies each argument to the field of the same name in declaration order; many parameters are
	 * adjacent Strings, so swapping two at a call site still compiles and silently stores values
	 * in the wrong fields.
	 */
	public Active_New_Response(int activeId, String activeName, String activeGroup, String activeLogo,
			String activeStartDate, String activeEndDate, String activeUrl, String activeUrlOpenType,
			String activeIntroduction, int activeBrowseTotal, int activeShareTotal, int activeOrderNumber,
			String activeShareTitle, String activeShareContent, String activeType, String activeIsLogin,
			String activeBK3, String activeBK4, String activeBK5) {
		// Explicit call to Object's constructor; it does nothing beyond what the implicit call
		// would do.
		super();
		this.activeId = activeId;
		this.activeName = activeName;
		this.activeGroup = activeGroup;
		this.activeLogo = activeLogo;
		this.activeStartDate = activeStartDate;
		this.activeEndDate = activeEndDate;
		this.activeUrl = activeUrl;
		this.activeUrlOpenType = activeUrlOpenType;
		this.activeIntroduction = activeIntroduction;
		this.activeBrowseTotal = activeBrowseTotal;
		this.activeShareTotal = activeShareTotal;
		this.activeOrderNumber = activeOrderNumber;
		this.activeShareTitle = activeShareTitle;
		this.activeShareContent = activeShareContent;
		this.activeType = activeType;
		this.activeIsLogin = activeIsLogin;
		this.activeBK3 = activeBK3;
		this.activeBK4 = activeBK4;
		this.activeBK5 = activeBK5;
	}
	/**
	 * Leaves the id and the three counters at 0 and every String at null, so each wanted value
	 * must be set afterwards through a setter or a public field.
	 */
	public Active_New_Response() {
	}
	
	
	
	public int getActiveId() {
		return activeId;
	}


	/**
	 * Like every setter here, stores the argument unchecked, including null for String fields.
	 */
	public void setActiveId(int activeId) {
		this.activeId = activeId;
	}


	public String getActiveName() {
		return activeName;
	}


	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}


	public String getActiveGroup() {
		return activeGroup;
	}


	public void setActiveGroup(String activeGroup) {
		this.activeGroup = activeGroup;
	}


	public String getActiveLogo() {
		return activeLogo;
	}


	public void setActiveLogo(String activeLogo) {
		this.activeLogo = activeLogo;
	}


	public String getActiveStartDate() {
		return activeStartDate;
	}


	public void setActiveStartDate(String activeStartDate) {
		this.activeStartDate = activeStartDate;
	}


	public String getActiveEndDate() {
		return activeEndDate;
	}


	public void setActiveEndDate(String activeEndDate) {
		this.activeEndDate = activeEndDate;
	}


	public String getActiveIntroduction() {
		return activeIntroduction;
	}


	public void setActiveIntroduction(String activeIntroduction) {
		this.activeIntroduction = activeIntroduction;
	}


	public int getActiveBrowseTotal() {
		return activeBrowseTotal;
	}


	public void setActiveBrowseTotal(int activeBrowseTotal) {
		this.activeBrowseTotal = activeBrowseTotal;
	}


	public int getActiveShareTotal() {
		return activeShareTotal;
	}


	public void setActiveShareTotal(int activeShareTotal) {
		this.activeShareTotal = activeShareTotal;
	}


	public int getActiveOrderNumber() {
		return activeOrderNumber;
	}


	public void setActiveOrderNumber(int activeOrderNumber) {
		this.activeOrderNumber = activeOrderNumber;
	}


	public String getActiveUrl() {
		return activeUrl;
	}

	public void setActiveUrl(String activeUrl) {
		this.activeUrl = activeUrl;
	}


	public String getActiveUrlOpenType() {
		return activeUrlOpenType;
	}


	public void setActiveUrlOpenType(String activeUrlOpenType) {
		this.activeUrlOpenType = activeUrlOpenType;
	}


	public String getActiveShareTitle() {
		return activeShareTitle;
	}


	public void setActiveShareTitle(String activeShareTitle) {
		this.activeShareTitle = activeShareTitle;
	}


	public String getActiveShareContent() {
		return activeShareContent;
	}


	public void setActiveShareContent(String activeShareContent) {
		this.activeShareContent = activeShareContent;
	}


	public String getActiveType() {
		return activeType;
	}


	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}


	public String getActiveIsLogin() {
		return activeIsLogin;
	}


	public void setActiveIsLogin(String activeIsLogin) {
		this.activeIsLogin = activeIsLogin;
	}


	public String getActiveBK3() {
		return activeBK3;
	}


	public void setActiveBK3(String activeBK3) {
		this.activeBK3 = activeBK3;
	}


	public String getActiveBK4() {
		return activeBK4;
	}


	public void setActiveBK4(String activeBK4) {
		this.activeBK4 = activeBK4;
	}


	public String getActiveBK5() {
		return activeBK5;
	}


	public void setActiveBK5(String activeBK5) {
		this.activeBK5 = activeBK5;
	}


	
	
	
}
