/*
 * Holds the inputs of an order, cancel or clear-order request for a data product: operation type,
 * service number, product code, optional business type and service password, all as strings.
 */
package com.torbelor.android.Query.Boss.request;

/**
 * 流量信息实体
 */
public class GprsUseProduct_Request{
    public String operType;//操作类型(00:订购  01:退订  02:清除订单)
    public String serviceNum;//服务号码
    public String gprsProdId;//产品代码
    public String gprsBusinessType;//业务类型:"00":彩漫  "01":校讯通(可空)
    public String servicePsw;//服务密码

    /**
     * The fields are public and also have getters and setters, so both routes read and write the
     * same value.
     */
    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getGprsProdId() {
        return gprsProdId;
    }

    public void setGprsProdId(String gprsProdId) {
        this.gprsProdId = gprsProdId;
    }

    public String getGprsBusinessType() {
        return gprsBusinessType;
    }

    public void setGprsBusinessType(String gprsBusinessType) {
        this.gprsBusinessType = gprsBusinessType;
    }

    public String getServicePsw() {
        return servicePsw;
    }

    public void setServicePsw(String servicePsw) {
        this.servicePsw = servicePsw;
    }
}
