/*
 * Serializable city entry with cityname, citytype, ishot and cityRegion strings, listed in
 * CityResultBean items and used as ApplyDetailBean.fromC/toC.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.io.Serializable;

public class CityBean implements Serializable {

    public String cityname;
    public String citytype;
    public String ishot;
    public String cityRegion;

    @Override
    public String toString() {
        return "CityBean{" +
                "cityname='" + cityname + '\'' +
                ", citytype='" + citytype + '\'' +
                ", ishot='" + ishot + '\'' +
                ", cityRegion='" + cityRegion + '\'' +
                '}';
    }
}
