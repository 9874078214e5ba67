/*
 * Carries one user-action log entry as ten string fields. They record who acted (id, userImsi,
 * device code, mobile, email), which module was used (code and name), the action and its result,
 * and a reserved note. Every field starts null and is only reached through its getter and setter,
 * so the object holds only what a caller chose to fill in.
 */
package com.torbelor.android.ui.base.BaseConstant.UserActionLog_Request;

public class UserActiveLog_Request {

    // 用户ID
    private String userId;

    // 用户手机串号
    private String userImsi;

    // 用户设备固定码
    private String userDeviceCode;

    // 用户号码
    private String userMobile;

    // 用户邮箱
    private String userEmail;

    // 功能模块代码
    private String ualModuleCode;

    // 功能模块名称
    private String ualModuleName;

    // 功能操作名称
    private String ualActiveName;

    // 功能操作结果
    private String ualActiveStatus;

    // 备注信息 预留
    private String ualLogInfo;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImsi() {
        return userImsi;
    }

    public void setUserImsi(String userImsi) {
        this.userImsi = userImsi;
    }

    public String getUserDeviceCode() {
        return userDeviceCode;
    }

    public void setUserDeviceCode(String userDeviceCode) {
        this.userDeviceCode = userDeviceCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * The module code is a String here, while Client_Module gives its code as an int, so filling
     * this from the enum needs a conversion.
     */
    public String getUalModuleCode() {
        return ualModuleCode;
    }

    public void setUalModuleCode(String ualModuleCode) {
        this.ualModuleCode = ualModuleCode;
    }

    public String getUalModuleName() {
        return ualModuleName;
    }

    public void setUalModuleName(String ualModuleName) {
        this.ualModuleName = ualModuleName;
    }

    public String getUalActiveName() {
        return ualActiveName;
    }

    public void setUalActiveName(String ualActiveName) {
        this.ualActiveName = ualActiveName;
    }

    public String getUalActiveStatus() {
        return ualActiveStatus;
    }

    /**
     * No set of allowed result values is defined here; any string is stored as given.
     */
    public void setUalActiveStatus(String ualActiveStatus) {
        this.ualActiveStatus = ualActiveStatus;
    }

    public String getUalLogInfo() {
        return ualLogInfo;
    }

    public void setUalLogInfo(String ualLogInfo) {
        this.ualLogInfo = ualLogInfo;
    }


}
