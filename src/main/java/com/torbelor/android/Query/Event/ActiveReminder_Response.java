/*
 * Holds one string flag from an event response, reached directly or through its getter and setter.
 */
package com.torbelor.android.Query.Event;

public class ActiveReminder_Response {
    public String isReminder;//是否为今日活动

    public ActiveReminder_Response() {
    }

    public String getIsReminder() {
        return isReminder;
    }

    public void setIsReminder(String isReminder) {
        this.isReminder = isReminder;
    }
}
