package com.britevel.cre.crv.portal.ers.data;

/**
 * The outer code reports whether the call itself succeeded; the standard sits in result.
 */
public class CityStandardResultBean extends ErsBaseBean {

    /**
     * result : {"quarterStandard":"B","currency":"人民币","airCode":"20","highSpeedCode":"1","trainCode":"1","shipCode":"1","localTransportStandard":"1"}
     * token : THIS IS JWT ALGORITHM
     * msg : 本次调用接口：crc.ec.ee.ers.pickvalue，成功{1}条数据
     * code : 0
     */

    public CityStandardBean result;

}
