/*
 * Collects string constants, column keys for app information fields and two app-type values, with
 * no state and no methods.
 */
package com.torbelor.android.Query.Market.request;

public class MMMarketAppInfo_Condition {
	/*
	 * 应用信息列名
	 */
	public static final String col_content_id = "contentid";// 内容流水号
	/**
	 * Changing a constant's value changes the key used everywhere it is referenced, while renaming
	 * the constant does not.
	 */
	public static final String col_name = "name";// 名称
	public static final String col_introduction = "introduction";// 介绍
	public static final String col_billing_type = "billingtype";// 计费方式
	public static final String col_lupddate = "lupddate";// 更新日期
	public static final String col_xtype = "xtype";// 列表或者游戏类型
	public static final String col_program_size = "programsize";// 程序大小
	public static final String col_download_times = "downloadtimes";// 下载量
	public static final String col_appcate_name = "appcatename";// 应用分类名称
	public static final String col_appcate_id = "appcateid";// 应用分类/游戏分类 ID
	public static final String col_apru = "apru";// APRU

	/**
	 * 应用类型
	 */
	public static final String col_frist = "nt:gcontent:appSoftWare";// 软件
	/**
	 * Both type values share the nt:gcontent: prefix and differ only in the final segment.
	 */
	public static final String col_second = "nt:gcontent:appGame";// 游戏

}
