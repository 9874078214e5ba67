/*
 * Holds SQL-style sort directions (asc, desc) and comparison operators (=, like) as string
 * constants.
 */
package com.torbelor.android.Query;

public class SortConstant {
	/** 升序 **/
	public static final String SORT_ASC = "asc";
	/** 降序 **/
	public static final String SORT_DESC = "desc";

	/** 等于 **/
	public static final String Symbol_equal = "=";

	/** like 模糊查询 **/
	public static final String Symbol_like = "like";
}
