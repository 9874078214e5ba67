/*
 * Has the shape of the resultObject that mainDo reads: the SMSSwitch and clientSwitch strings and
 * levelList. levelList has no initial value, so getLevelList returns null until setLevelList is
 * called.
 */
package com.torbelor.android.ui.FlowToRemind;

import java.util.List;

public class GetUserSmsStatusRetInfo_Response {

    private String SMSSwitch;    //短信总开关 1-打开 0-关闭
    private String clientSwitch;//客户端总开关 1-打开 0-关闭
    private List<FirstLevelResponse> levelList;    //一级套餐


    public List<FirstLevelResponse> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<FirstLevelResponse> levelList) {
        this.levelList = levelList;
    }

    public String getSMSSwitch() {
        return SMSSwitch;
    }

    public void setSMSSwitch(String sMSSwitch) {
        SMSSwitch = sMSSwitch;
    }

    public String getClientSwitch() {
        return clientSwitch;
    }

    public void setClientSwitch(String clientSwitch) {
        this.clientSwitch = clientSwitch;
    }


}
