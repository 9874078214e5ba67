/*
 * Groups the data products of one type: the type's id, name, business type and memo, together with
 * the list of GprsUseProduct_Response items in that type. The type fields are public and also
 * exposed by accessors, while the product list is reachable only through its accessors.
 */
package com.torbelor.android.Query.Boss.request;

import java.util.List;

/**
 * 流量信息实体
 */
public class GprsUseProductList_Response{
    public String gprsTypeId;//产品类型小类id
    public String gprsTypeName;//产品类型名称(套餐 流量包 )
    public String gprsBusinessType;//业务类型
    public String gprsTypeMemo;
    /**
     * Null until setGprsProductList is called; neither constructor creates it.
     */
    private List<GprsUseProduct_Response> gprsProductList;

    public GprsUseProductList_Response(){

    }

    /**
     * Sets the four type fields only, so gprsProductList is still null afterwards.
     */
    public GprsUseProductList_Response(String gprsTypeId, String gprsTypeName, String gprsBusinessType, String gprsTypeMemo) {
        this.gprsTypeId = gprsTypeId;
        this.gprsTypeName = gprsTypeName;
        this.gprsBusinessType = gprsBusinessType;
        this.gprsTypeMemo = gprsTypeMemo;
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

    public String getGprsTypeMemo() {
        return gprsTypeMemo;
    }

    public void setGprsTypeMemo(String gprsTypeMemo) {
        this.gprsTypeMemo = gprsTypeMemo;
    }

    public List<GprsUseProduct_Response> getGprsProductList() {
        return gprsProductList;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getGprsProductList.
     */
    public void setGprsProductList(List<GprsUseProduct_Response> gprsProductList) {
        this.gprsProductList = gprsProductList;
    }
}
