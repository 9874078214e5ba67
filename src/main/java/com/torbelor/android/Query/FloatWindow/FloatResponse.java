/*
 * Carries figures for a data-usage float window as strings, in three private alert fields reached
 * only through accessors and three public usage fields that can also be written directly.
 */
package com.torbelor.android.Query.FloatWindow;

/**
 * 底部流量悬浮窗查询返回实体类
 * */
public class FloatResponse {

	/**
	 * 本地查询
	 * */
	private String fluxNum;// 当月告警流量
	private String fluxMsg;// 告警信息
	private String opTime;// 告警时间
	/**
	 * 联网查询
	 */
	public String total;// 流量总数
	/**
	 * All three amounts are strings, so any arithmetic or comparison, such as use against total,
	 * needs parsing by the caller.
	 */
	public String use;// 已产生的流量
	public String plus;// 已超额的流量

	public String getFluxNum() {
		return fluxNum;
	}

	public void setFluxNum(String fluxNum) {
		this.fluxNum = fluxNum;
	}

	public String getFluxMsg() {
		return fluxMsg;
	}

	public void setFluxMsg(String fluxMsg) {
		this.fluxMsg = fluxMsg;
	}

	public String getOpTime() {
		return opTime;
	}

	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

	public String getPlus() {
		return plus;
	}

	public void setPlus(String plus) {
		this.plus = plus;
	}

}
