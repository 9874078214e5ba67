/*
 * Holds one event record in fourteen public fields, the same as the first fourteen of
 * Active_New_Response, without type, login flag or spare fields. A record can be filled through
 * the twelve-argument constructor, through setters, or by direct assignment, since every field is
 * public. The constructor leaves out the two share fields, so callers that need them must set them
 * separately.
 */
package com.torbelor.android.Query.Event;

/**
 * 活动信息
 * 
 * 
 */
public class EvenResponse {
	public int activeId;
	public String activeName;
	public String activeGroup;
	public String activeLogo;
	public String activeStartDate;
	public String activeEndDate;
	public String activeUrl;
	public String activeUrlOpenType;
	public String activeIntroduction;
	/**
	 * Counts are ints with no bounds check; a record built with the empty constructor reports 0
	 * for each.
	 */
	public int activeBrowseTotal;
	public int activeShareTotal;
	public int activeOrderNumber;
    /**
     * Not covered by the constructor; these two stay null unless setActiveShareTitle and
     * setActiveShareContent or direct writes fill them.
     */
    public String activeShareTitle;
    public String activeShareContent;
	/**
	 * Copies each argument to the field of the same name; because many parameters are adjacent
	 * Strings, a swapped argument order still compiles and stores values in the wrong fields.
	 */
	public EvenResponse(int activeId, String activeName, String activeGroup,
			String activeLogo, String activeStartDate, String activeEndDate,
			String activeUrl, String activeUrlOpenType,
			String activeIntroduction, int activeBrowseTotal,
			int activeShareTotal, int activeOrderNumber) {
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
	}
	
	/**
	 * Leaves ints at 0 and strings at null; callers fill the record afterwards through setters or
	 * the public fields.
	 */
	public EvenResponse() {
	}

	public int getActiveId() {
		return activeId;
	}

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
	
	
	

}
