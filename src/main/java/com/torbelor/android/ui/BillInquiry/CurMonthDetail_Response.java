/*
 * Carries a real balance and current month as strings, a BillDetail, a HisBillDetail_Response and
 * a list of month strings. Each getter and setter reads or assigns its field directly, so
 * setMonList keeps the caller's list rather than a copy.
 */
package com.torbelor.android.ui.BillInquiry;

import java.util.List;

public class CurMonthDetail_Response {
    private String RealBalance;
    private String curMonth;
    /**
     * The field has the same name as its type, so in setBillDetail the bare name BillDetail
     * resolves to this field.
     */
    private BillDetail BillDetail;
    private HisBillDetail_Response hisBillDetail;
    private List<String> monList;

    public String getRealBalance() {
        return RealBalance;
    }

    public void setRealBalance(String realBalance) {
        RealBalance = realBalance;
    }

    public BillDetail getBillDetail() {
        return BillDetail;
    }

    public void setBillDetail(BillDetail billDetail) {
        BillDetail = billDetail;
    }

    public String getCurMonth() {
        return curMonth;
    }

    public void setCurMonth(String curMonth) {
        this.curMonth = curMonth;
    }

    public HisBillDetail_Response getHisBillDetail() {
        return hisBillDetail;
    }

    public void setHisBillDetail(HisBillDetail_Response hisBillDetail) {
        this.hisBillDetail = hisBillDetail;
    }

    public List<String> getMonList() {
        return monList;
    }

    public void setMonList(List<String> monList) {
        this.monList = monList;
    }
}
