/*
 * Holds the key strings for an activity's name, details, introduction, status and id as static
 * constants.
 */
package com.torbelor.android.Query;

public class Event_Active_Condition {
	/** 活动名字 **/
	public static final String col_active_name = "activeName";
	/** 活动详情 **/
	public static final String col_active_details = "activeDetails";
	/** 活动简介 **/
	public static final String col_active_introduction = "activeIntroduction";
	/** 活动状态 **/
	public static final String col_active_status = "activeStatus";
	/** 活动编码 **/
	public static final String col_active_id = "activeId";
}
