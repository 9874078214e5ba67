/*
 * Holds one first-level group: its id, its name and the second-level items under it. secondList
 * starts as an empty list, so getSecondList returns a non-null list until setSecondList replaces
 * it.
 */
package com.torbelor.android.ui.FlowToRemind;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明:一级套餐
 */

public class FirstLevelResponse {

    private int firLevelId;    //一级套餐id
    private String firLevelName;    //一级套餐名称
    List<SecondLevelResponse> secondList = new ArrayList<SecondLevelResponse>();

    public int getFirLevelId() {
        return firLevelId;
    }

    public void setFirLevelId(int firLevelId) {
        this.firLevelId = firLevelId;
    }

    public String getFirLevelName() {
        return firLevelName;
    }

    public void setFirLevelName(String firLevelName) {
        this.firLevelName = firLevelName;
    }

    public List<SecondLevelResponse> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<SecondLevelResponse> secondList) {
        this.secondList = secondList;
    }


}
