/*
 * Pairs a return code string with an AppInfoBean, and toString prints both, using the nested
 * bean's own toString.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class AppVersionBean {

    public String returnCode;
    public AppInfoBean appInfo;

    @Override
    public String toString() {
        return "AppVersionBean{" +
                "returnCode='" + returnCode + '\'' +
                ", appInfo=" + appInfo +
                '}';
    }
}
