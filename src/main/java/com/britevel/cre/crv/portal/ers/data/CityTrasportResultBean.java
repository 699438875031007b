package com.britevel.cre.crv.portal.ers.data;

/**
 * Wraps CityTrasportBean, whose stateCode has to be checked separately from code.
 */
public class CityTrasportResultBean extends ErsBaseBean {


    /**
     * token : THIS IS JWT ALGORITHM
     * result : {"stateCode":"404","msg":"没有权限访问，at不能为空","data":{"haveAirport":true,"haveTrain":false}}
     * code : 0
     */

    public CityTrasportBean result;

}
