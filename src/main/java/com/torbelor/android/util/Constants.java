package com.torbelor.android.util;

/**
 * 常量: app key, download path, share and order texts (templates with xxx1..xxx3 for
 * Utils.handlerString) and shared flags.
 */
public class Constants {

	/** App key sent with the update check and the feedback. */
	public static final String Feedback_appId = "100";

	/** Download path of the new version, set by the update check (empty: built-in URL). */
	public static String DOWNPATH = "";

	/** Id of the app being downloaded from the MM store. */
	public static String MMAPPID = "";

	/** Unit shown after traffic values in MB. */
	public static final String UNIT = "M";

	/** Speed-test ranking page; the user's phone is appended. The property app.service.url moves its host. */
	public static String WINSELECT = System.getProperty("app.service.url", "http://203.0.113.1:8090/llgj/")
			+ "activities/rank.html?phone=";

	/** Order confirmation: xxx1 package name, xxx2 traffic, xxx3 fee and period. */
	public static final String FlowUpOrderDefault = "您将办理xxx1，包含流量xxx2，资费xxx3，确定办理吗？";

	/** Share the app: xxx1 download url. */
	public static final String shareApp = "我在用“流量管家”查流量、办套餐、测网速，推荐给你：xxx1";

	/** Share an activity: xxx1 name, xxx2 url, xxx3 app download url. */
	public static final String shareEvent = "“流量管家”活动xxx1正在进行，详情：xxx2 ，下载流量管家：xxx3";

	/** Share a speed-test result: xxx1 speed, xxx2 app download url. */
	public static final String shareNetwork = "我用“流量管家”测网速，速度达到xxx1，快来试试：xxx2";

	/** Set when a speed test starts; its result is reported once and the flag cleared. */
	public static boolean speedState = false;
}
