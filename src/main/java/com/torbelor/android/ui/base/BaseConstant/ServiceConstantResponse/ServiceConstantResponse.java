/*
 * Plain holder for two string addresses, one for navigation and one for RayPhone. Each is read and
 * written only through its own getter and setter pair.
 */
package com.torbelor.android.ui.base.BaseConstant.ServiceConstantResponse;

public class ServiceConstantResponse {
    private String AndroidNavUrl;//导航服务地址

    private String AndroidRayPhoneUrl;//RayPhone 地址

    public String getAndroidNavUrl() {
        return AndroidNavUrl;
    }

    public void setAndroidNavUrl(String androidNavUrl) {
        AndroidNavUrl = androidNavUrl;
    }

    public String getAndroidRayPhoneUrl() {
        return AndroidRayPhoneUrl;
    }

    public void setAndroidRayPhoneUrl(String androidRayPhoneUrl) {
        AndroidRayPhoneUrl = androidRayPhoneUrl;
    }


}
