/*
 * Describes one second-level reminder item that mainDo parses from a levelList entry and turns
 * into a toggle row.
 */
package com.torbelor.android.ui.FlowToRemind;

/**
 * @类说明:二级套餐
 */

public class SecondLevelResponse {

    private int secLevelId;    //二级套餐id
    private String secLevelName;    //二级套餐名称
    private int upLevelId;    //对应一级套餐id
    private String upLevelName;    //对应一级套餐名称
    private String isSwitch;    //开关 1-打开 0-关闭
	/**
	 * Counts from 1: the activity stores this item's switch at list index position - 1, so
	 * position 1 is the first character of the string sent as expireStatus.
	 */
	private int position;	//位数

    public int getSecLevelId() {
        return secLevelId;
    }

    public void setSecLevelId(int secLevelId) {
        this.secLevelId = secLevelId;
    }

    public String getSecLevelName() {
        return secLevelName;
    }

    public void setSecLevelName(String secLevelName) {
        this.secLevelName = secLevelName;
    }

    public int getUpLevelId() {
        return upLevelId;
    }

    public void setUpLevelId(int upLevelId) {
        this.upLevelId = upLevelId;
    }

    public String getUpLevelName() {
        return upLevelName;
    }

    public void setUpLevelName(String upLevelName) {
        this.upLevelName = upLevelName;
    }

    public String getIsSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(String isSwitch) {
        this.isSwitch = isSwitch;
    }

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}


}
