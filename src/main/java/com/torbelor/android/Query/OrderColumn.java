package com.torbelor.android.Query;

/**
 * 排序列: column and sortType (SortConstant.SORT_ASC / SORT_DESC).
 */
public class OrderColumn {

	private String column;
	private String sortType;

	public OrderColumn(String column, String sortType) {
		this.column = column;
		this.sortType = sortType;
	}

	public String getColumn() {
		return column;
	}

	public String getSortType() {
		return sortType;
	}
}
