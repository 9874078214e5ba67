/*
 * Holds one string key, MESSAGE_SERVICE_NUM, whose value is its own name.
 */
package com.torbelor.android.ui.base.BaseConstant;

public class ActionConstantCode {
    // 消息中心服务号码
    public static final String MESSAGE_SERVICE_NUM = "MESSAGE_SERVICE_NUM";

}
