/*
 * The reminder request body that the activity turns into JSON with JsonUtils.beanToJson. The
 * activity fills serviceNum before the first request, the two switches as the reply is parsed and
 * toggles change, and expireStatus only in dingGou.
 */
package com.torbelor.android.ui.FlowToRemind;

public class OrderReminderRes_Request {

    public String serviceNum;
    /**
     * The activity's list entries joined in slot order, one character per item position.
     */
    public String expireStatus;

    private String smsSwitch;

    private String clientSwitch;

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(String expireStatus) {
        this.expireStatus = expireStatus;
    }

    public String getSmsSwitch() {
        return smsSwitch;
    }

    public void setSmsSwitch(String smsSwitch) {
        this.smsSwitch = smsSwitch;
    }

    public String getClientSwitch() {
        return clientSwitch;
    }

    public void setClientSwitch(String clientSwitch) {
        this.clientSwitch = clientSwitch;
    }


}
