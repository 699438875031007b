/*
 * Holds the name, package name, version name, version code and download URL of an app package as
 * public string fields, and toString prints all five on one line.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class AppInfoBean {
    /**
     * 程序名称
     */
    public String appName;
    /**
     * 程序包名
     */
    public String appPackageName;
    /**
     * 版本名称
     */
    public String appVersion;
    /**
     * 版本号
     */
    public String appVersionCode;
    /**
     * 包下载路径
     */
    public String url;

    @Override
    public String toString() {
        return "AppInfoBean{" +
                "appName='" + appName + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
