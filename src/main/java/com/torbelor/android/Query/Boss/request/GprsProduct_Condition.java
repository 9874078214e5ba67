/*
 * Holds the key strings for a data product's code, name, base fee, amount and type id, as instance
 * rather than static constants.
 */
package com.torbelor.android.Query.Boss.request;

public class GprsProduct_Condition {
	public final String col_gprs_prod_id = "gprsProdId";//产品编码
	public final String col_gprs_prod_name = "gprsProdName";//产品名称
	public final String col_gprs_baseFee = "gprsBaseFee";//基本费用
	public final String col_gprs_count = "gprsCount";//流量数量
	public final String col_gprs_type_id = "gprsTypeId";//产品类型小类id
}
