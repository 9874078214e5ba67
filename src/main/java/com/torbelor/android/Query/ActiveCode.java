/*
 * Holds the five-digit command codes, as strings, for the server interfaces the client calls,
 * grouped by feature: notices and login, activity lists, balance and remaining data, points and
 * sharing, product ordering, reminders and push. Each constant in the class has a distinct value,
 * and the values are not declared in numeric order, so an unused code must be checked against the
 * whole list before adding one.
 */
package com.torbelor.android.Query;

/**
 * Has no instance state; every member is a compile-time String constant, so Java inlines the value
 * into each class that references it, and changing a value needs those classes recompiled as well.
 */
public class ActiveCode {
	/** 客户端登录 **/
	public static final String CLIENT_LOGIN_CMD = "10002";
	/** 用户反馈 **/
	public static final String USER_FEEDBACK_CMD = "10004";
	/** 获取通知公告列表 **/
	public static final String NOTICE_QUERY_CMD = "10001";
	/** 获取推荐活动列表 **/
	public static final String ACTIVE_LIST_CMD = "10003";
	
	// 终端获取优惠活动列表的接口，ACTIVE_LIST_CMD_NEW 替换 ACTIVE_LIST_CMD
	public static final String ACTIVE_LIST_CMD_NEW = "10035";
	
	/** 获取用户剩余流量的接口 **/
	public static final String FLOW_REMIND_CMD = "10005";
	/** 获取推送的公告列表 **/
	public static final String PUSH_NOTICE_CMD = "10006";
	/** 获取用户话费余额 **/
	public static final String PHONE_BALANCE_CMD = "10007";
	
	// 查询话费余额的接口，PHONE_BALANCE_CMD_NEW 替换 PHONE_BALANCE_CMD
	public static final String PHONE_BALANCE_CMD_NEW = "10032";
	/** 应用详情 **/
	public static final String YDMM_APP_CMD = "10008";
	/** 应用类型 **/
	public static final String YDMM_APP_TYPE_CMD = "10009";
	
	/**积分接口
	 * **/
     public static final String FLOW_COIN = "10037";
     /**
      * Sits in the points group with FLOW_COIN but has no comment of its own; its code is two
      * above FLOW_COIN's.
      */
     public static final String FLOW_COIN_SHARE = "10039";
     /**
      * Its code 10033 falls between PHONE_BALANCE_CMD_NEW (10032) and ACTIVE_LIST_CMD_NEW (10035),
      * though it is declared with the points constants.
      */
     public static final String RED_FENXIANG="10033";
     /**终端分享数统计**/
     public static final String SHARE_COUNT="10043"; 
	
	/**Boss相关接口*/
    /**查询产品列表（含宽带产品、流量包、已订产品等）**/
	public static final String BOSS_QUERY_PRODUCT = "10010";
	/**办理流量包、宽带、月租**/
	public static final String BOSS_ORDER_PRODUCT="10011";
	/**查询个人已订产品**/
	public static final String BOSS_QUERY_PERSONAL_PRODUCT="10012";
	/**查询个人使用产品**/
	public static final String BOSS_QUERY_USE_PERSONAL_PRODUCT="10013";
	/**主题皮肤**/
	public static final String THEME_APP_QUERY = "10014";
	/**查询广告**/
	public static final String QUERY_AD = "10015";
	/**校验用户密码**/
	public static final String VERIFY_USER_PASSWORD="10016";
	/**用户身份验证**/
	public static final String BOSS_GET_SIM_CARD="10017";
	/**用户日志上传kpi**/
	public static final String USER_ACTION_LOG_CARD="10018";
	/**用户本地日志保存与上传**/
	public static final String EXCEPTION_LOG="10042";
	/**在线客服号码接口**/
	public static final String GET_SERVICE_NUM="10019";
	/**终端获取客户端登录的基础参数**/
	public static final String GET_CLIENT_PARAM="10020";
	/**获取提醒数据**/
	public static final String GET_REMINDER_DATA="10021";
	/**查询个人产品**/
	public static final String BOSS_QUERY_REMINDER_PERSONAL_PRODUCT="10022";
	//提醒校验活动基础信息
	/**校验新的活动信息**/
	public static final String VALIDATE_NEW_ACTIVE="10023";
	//提醒业务的个人产品
	public static final String NEW_BOSS_QUERY_USE_PERSONAL_PRODUCT="10024";
	//测试
	public static final String TEST_NOTICE_QUERY_CMD="10025";
	//测速申请
	/**请求快播流量的详情**/
	public static final String GET_SPEED_BUSSINESS="10029";
	/**获取提醒业务规则信息**/
	public static final String ORDER_REMINDER_BUSSINESS="10027";
	/**查询已经订购的提醒业务**/
	public static final String ORDER_REMINDER_BUSSINESS_FIND="10028";
	//推送接口
	/**请求推送接口的信息**/
	public static final String GET_CLIENT_PUSH="10031";
	/**活动提醒**/
	public static final String SELECT_ACTIVITIES="10030";
}
