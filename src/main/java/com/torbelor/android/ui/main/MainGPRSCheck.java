/*
 * Converts a data amount to an MB basis before formatting it, and shows either the main content
 * layout or the login layout depending on whether a user is present.
 */
package com.torbelor.android.ui.main;

import android.view.View;
import android.widget.LinearLayout;

import com.torbelor.android.db.user.User;
import com.torbelor.android.util.Utils;

public class MainGPRSCheck {

    /**
     * Scales to MB before formatting: 2048 KB becomes 2.0 and 1 G becomes 1024.0. Any other unit
     * returns the raw number as text, and a null unit throws at equals.
     */
    public static String getGPRSMsg(float value, String unit) {
        if (unit.equals("KB")) {
            return Utils.getAppSizeNow(value / 1024);
        } else if (unit.equals("MB")) {
            return Utils.getAppSizeNow(value) + "";
        } else if (unit.equals("G")) {
            return Utils.getAppSizeNow(value * 1024);
        }else {
            return value + "";
        }

    }

    public static void showLogin(LinearLayout ll_main,LinearLayout ll_main_login,User user) {
       if(user==null){
           ll_main.setVisibility(View.GONE);
           ll_main_login.setVisibility(View.VISIBLE);
       }else{
           ll_main_login.setVisibility(View.GONE);
           ll_main.setVisibility(View.VISIBLE);
       }
    }
}
