package com.torbelor.android.Query;

/**
 * 查询条件: column, symbol (SortConstant.Symbol_equal / Symbol_like) and value.
 */
public class Conditions {

	private String column;
	private String symbol;
	private String value;

	public Conditions(String column, String symbol, String value) {
		this.column = column;
		this.symbol = symbol;
		this.value = value;
	}

	public String getColumn() {
		return column;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getValue() {
		return value;
	}
}
