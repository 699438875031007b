/*
 * Standard values for a city, held as strings: quarterStandard, currency and currencyCode, a code
 * for each transport mode, and localTransportStandard. CityStandardResultBean wraps one of these.
 */
package com.britevel.cre.crv.portal.ers.data;

public class CityStandardBean {

    /**
     * quarterStandard : B
     * currency : 人民币
     * airCode : 20
     * highSpeedCode : 1
     * trainCode : 1
     * shipCode : 1
     * localTransportStandard : 1
     */

    public String quarterStandard;
    public String currency;
    public String currencyCode;
    /**
     * Transport codes are strings even when they look numeric, as the example above shows, so
     * compare them as text.
     */
    public String airCode;
    public String highSpeedCode;
    public String trainCode;
    public String shipCode;
    public String localTransportStandard;

    @Override
    public String toString() {
        // Prints all eight fields, with the currency pair last rather than in declaration order.
        return "CityStandardBean{" +
                "quarterStandard='" + quarterStandard + '\'' +
                ", airCode='" + airCode + '\'' +
                ", highSpeedCode='" + highSpeedCode + '\'' +
                ", trainCode='" + trainCode + '\'' +
                ", shipCode='" + shipCode + '\'' +
                ", localTransportStandard='" + localTransportStandard + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
