package com.britevel.cre.crv.portal.ers.data;

/**
 * Both flags default to false when the field is missing from the response.
 */
public class CityTrasportDataBean {
    /**
     * haveAirport : true
     * haveTrain : false
     */
    public boolean haveAirport;
    public boolean haveTrain;

}
