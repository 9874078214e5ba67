/*
 * Holds a user's plan usage summary: used, remaining, total and percentage with their unit and
 * update time, a detail list of FeeResourceInfo entries, and display hints such as the tip shown
 * when no chart is drawn, the used-up flag with its message, recommended plan ids, a show-flow
 * flag and a warning.
 */
package com.torbelor.android.Query.Boss.request;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is private and reachable only through the accessors; amounts and the percentage are
 * kept as text, so any arithmetic must parse them first.
 */
public class QueryPlansResNew_Response implements Serializable {

	/** 已使用的量 **/
	private String plansUse;

	/** 剩余量 **/
	private String plansSurplus;

	/** 使用百分比 **/
	private String plansPer;

	/** 总量 **/
	private String plansTotle;

	/** 更新时间 **/
	private String operTime;

	/** 套餐列表 **/
	private List<FeeResourceInfo> plansDetailList;

	/** 不要显示曲线图时的提示字语 **/
	private String subWindowTip;

	/** 套餐是否用完 0正常 1用完 **/
	private String palnsOver;

	/** 显示流量用完的情况下给出的提示语 **/
	private String flowText;

	/** 点击详情显示不同的套餐列表 **/
	private List<String> recPlansIds;

	/** 套餐单位 MB/GB **/
	private String plansUnit;
	
	/** 是否显示流量 **/
	private String flowIsShow;
	/** 警告信息 **/
	private String warning;

	public String getPlansUse() {
		return plansUse;
	}

	public void setPlansUse(String plansUse) {
		this.plansUse = plansUse;
	}

	public String getPlansSurplus() {
		return plansSurplus;
	}

	public void setPlansSurplus(String plansSurplus) {
		this.plansSurplus = plansSurplus;
	}

	public String getPlansPer() {
		return plansPer;
	}

	public void setPlansPer(String plansPer) {
		this.plansPer = plansPer;
	}

	public String getPlansTotle() {
		return plansTotle;
	}

	public void setPlansTotle(String plansTotle) {
		this.plansTotle = plansTotle;
	}

	public String getOperTime() {
		return operTime;
	}

	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}

	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<FeeResourceInfo> getPlansDetailList() {
		return plansDetailList;
	}

	public void setPlansDetailList(List<FeeResourceInfo> plansDetailList) {
		this.plansDetailList = plansDetailList;
	}

	public String getSubWindowTip() {
		return subWindowTip;
	}

	public void setSubWindowTip(String subWindowTip) {
		this.subWindowTip = subWindowTip;
	}

	/**
	 * The used-up flag is a string, "0" or "1", not a boolean.
	 */
	public String getPalnsOver() {
		return palnsOver;
	}

	public void setPalnsOver(String palnsOver) {
		this.palnsOver = palnsOver;
	}

	public String getFlowText() {
		return flowText;
	}

	public void setFlowText(String flowText) {
		this.flowText = flowText;
	}

	/**
	 * Returns the stored list of plan ids without copying; null if never set.
	 */
	public List<String> getRecPlansIds() {
		return recPlansIds;
	}

	public void setRecPlansIds(List<String> recPlansIds) {
		this.recPlansIds = recPlansIds;
	}

	public String getPlansUnit() {
		return plansUnit;
	}

	public void setPlansUnit(String plansUnit) {
		this.plansUnit = plansUnit;
	}

	/**
	 * flowIsShow here is a String, while GprsUseProduct_Response has a boolean field of the same
	 * name.
	 */
	public String getFlowIsShow() {
		return flowIsShow;
	}

	public void setFlowIsShow(String flowIsShow) {
		this.flowIsShow = flowIsShow;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
	
}
