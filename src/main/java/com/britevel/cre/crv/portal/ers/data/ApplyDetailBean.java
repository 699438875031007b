/*
 * Serializable holder for one route entry. It keeps the cities both as name strings and as
 * CityBean objects. It also holds the outbound and return vehicle choices with exception flags,
 * the hotel amount, standard and currency, and the per-mode transport codes. It has no logic
 * beyond toString.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing fields makes older serialized copies fail to deserialize. fromC and toC must stay
 * Serializable, which CityBean is, or serialization fails.
 */
public class ApplyDetailBean implements Serializable {
    public String id;

    public String fromCity;
    public CityBean fromC;
    public String toCity;
    public CityBean toC;
    public String goVehicle;
    public String goVehicleType;
    public String goVehicleLevel;
    public String goVehicleLevelType;
    public boolean goVehicleException;
    public String backVehicle;
    public String backVehicleLevel;
    public String backVehicleLevelType;
    public String backhicleType;
    public boolean backVehicleException;
    public String hotelMoney;
    public boolean hotelException;

    public String exceptionDec;

    public String quarterStandard;
    public String currency;
    public String moneyType;
    public String airCode;
    public String trainCode;
    public String shipCode;
    public String highSpeedCode;

    @Override
    public String toString() {
        return "ApplyDetailBean{" +
                "fromCity='" + fromCity + '\'' +
                ", fromC=" + fromC +
                ", toCity='" + toCity + '\'' +
                ", toC=" + toC +
                ", goVehicle='" + goVehicle + '\'' +
                ", goVehicleType='" + goVehicleType + '\'' +
                ", goVehicleLevel='" + goVehicleLevel + '\'' +
                ", goVehicleLevelType='" + goVehicleLevelType + '\'' +
                ", backVehicle='" + backVehicle + '\'' +
                ", backVehicleLevel='" + backVehicleLevel + '\'' +
                ", backVehicleLevelType='" + backVehicleLevelType + '\'' +
                ", backhicleType='" + backhicleType + '\'' +
                ", hotelMoney='" + hotelMoney + '\'' +
                ", exceptionDec='" + exceptionDec + '\'' +
                ", quarterStandard='" + quarterStandard + '\'' +
                ", currency='" + currency + '\'' +
                ", moneyType='" + moneyType + '\'' +
                '}';
    }
}
