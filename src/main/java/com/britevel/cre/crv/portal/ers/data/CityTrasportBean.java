/*
 * Carries stateCode and msg strings plus a CityTrasportDataBean holding two boolean flags.
 */
package com.britevel.cre.crv.portal.ers.data;

public class CityTrasportBean {


    /**
     * stateCode : 404
     * msg : 没有权限访问，at不能为空
     * data : {"haveAirport":true,"haveTrain":false}
     */

    public String stateCode;
    public String msg;
    public CityTrasportDataBean data;

}
