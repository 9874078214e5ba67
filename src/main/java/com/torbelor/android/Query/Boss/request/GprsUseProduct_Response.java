/*
 * Describes one data product as listed to the user: code, name, base fee, amount, type and
 * business type, introduction, discount and promotion texts, plus the user's order state, order
 * count and effective, expiry and current dates. flowIsShow is a display flag kept alongside the
 * data for whether the product's introduction is open in the list. It implements Serializable
 * without declaring serialVersionUID, so Java derives the id from the class shape and adding or
 * removing a field makes previously serialized instances unreadable.
 */
package com.torbelor.android.Query.Boss.request;

import java.io.Serializable;

/**
 * 流量信息实体
 */
public class GprsUseProduct_Response implements Serializable{

    /** 是否已订购 0：未订购 1：已订购 **/
    public String billingType;
    // 订购的次数
    private int orderTimes;

    /** 已订购的生效时间 */
    private String effectiveDate;
    /** 已订购的失效时间 */
    private String expireDate;
    /** 当前订购时间 */
    private String currentSysDate;
    /** 激活时间类型 */
    public String effectiveType;


    /**
     * These product fields are public and also have accessors below, so they can be set either
     * way.
     */
    public String gprsProdId;// 产品编码
    public String gprsProdName;//产品名称
    public String gprsBaseFee;//基本费用
    public String gprsCount;//流量数量
    public String gprsTypeId;//产品类型小类id
    public String gprsTypeName;//产品类型名称(套餐 流量包 )
    public String gprsBusinessType;//业务类型  0 彩漫
    public String gprsIntroduction;//产品介绍
    /**
     * Has no comment of its own; it shares its name and type with gprsTypeMemo in
     * GprsUseProductList_Response, as gprsTypeId, gprsTypeName and gprsBusinessType do.
     */
    public String gprsTypeMemo;
    //标示列表点单是否打开产品介绍
    public boolean flowIsShow=false;
    
    // 优惠信息
    public String gprsFeeDis;
    // 推广语
    public String gprsOrderMsg;
    // 上网流量的优惠信息
    public String gprsFluxDis;

    /**
     * Dates are stored as raw strings; nothing here parses or checks their format.
     */
    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getCurrentSysDate() {
        return currentSysDate;
    }

    public void setCurrentSysDate(String currentSysDate) {
        this.currentSysDate = currentSysDate;
    }

    public String getGprsProdId() {
        return gprsProdId;
    }

    public void setGprsProdId(String gprsProdId) {
        this.gprsProdId = gprsProdId;
    }

    public String getGprsProdName() {
        return gprsProdName;
    }

    public void setGprsProdName(String gprsProdName) {
        this.gprsProdName = gprsProdName;
    }

    public String getGprsBaseFee() {
        return gprsBaseFee;
    }

    public void setGprsBaseFee(String gprsBaseFee) {
        this.gprsBaseFee = gprsBaseFee;
    }

    public String getGprsCount() {
        return gprsCount;
    }

    public void setGprsCount(String gprsCount) {
        this.gprsCount = gprsCount;
    }

    public String getGprsTypeId() {
        return gprsTypeId;
    }

    public void setGprsTypeId(String gprsTypeId) {
        this.gprsTypeId = gprsTypeId;
    }

    public String getGprsTypeName() {
        return gprsTypeName;
    }

    public void setGprsTypeName(String gprsTypeName) {
        this.gprsTypeName = gprsTypeName;
    }

    public String getGprsBusinessType() {
        return gprsBusinessType;
    }

    public void setGprsBusinessType(String gprsBusinessType) {
        this.gprsBusinessType = gprsBusinessType;
    }

    public String getGprsIntroduction() {
        return gprsIntroduction;
    }

    public void setGprsIntroduction(String gprsIntroduction) {
        this.gprsIntroduction = gprsIntroduction;
    }

    public String getGprsTypeMemo() {
        return gprsTypeMemo;
    }

    public void setGprsTypeMemo(String gprsTypeMemo) {
        this.gprsTypeMemo = gprsTypeMemo;
    }

    public String getEffectiveType() {
        return effectiveType;
    }

    public void setEffectiveType(String effectiveType) {
        this.effectiveType = effectiveType;
    }

    /**
     * The order state is kept as text, so a caller tests it against the string "0" or "1", not a
     * number.
     */
    public String getBillingType() {
        return billingType;
    }

    public void setBillingType(String billingType) {
        this.billingType = billingType;
    }

    /**
     * orderTimes is an int and reads 0 when never set, whereas every String field reads null.
     */
    public int getOrderTimes() {
        return orderTimes;
    }

    public void setOrderTimes(int orderTimes) {
        this.orderTimes = orderTimes;
    }

	public String getGprsFeeDis() {
		return gprsFeeDis;
	}

	public void setGprsFeeDis(String gprsFeeDis) {
		this.gprsFeeDis = gprsFeeDis;
	}

	public String getGprsOrderMsg() {
		return gprsOrderMsg;
	}

	public void setGprsOrderMsg(String gprsOrderMsg) {
		this.gprsOrderMsg = gprsOrderMsg;
	}

	public String getGprsFluxDis() {
		return gprsFluxDis;
	}

	public void setGprsFluxDis(String gprsFluxDis) {
		this.gprsFluxDis = gprsFluxDis;
	}

	/**
	 * Defaults to false, so every product starts with its introduction closed until
	 * setFlowIsShow(true).
	 */
	public boolean isFlowIsShow() {
		return flowIsShow;
	}

	public void setFlowIsShow(boolean flowIsShow) {
		this.flowIsShow = flowIsShow;
	}
	
}
