/*
 * Holds one buid key with seven float rates numbered 0 to 5 and 8, each with a plain getter and
 * setter.
 */
package com.britevel.cre.crv.portal.safe.data;


/** Gson target; field names are the JSON names. */
public class InsuranceSpecialRateItemData {
    private String buid;
    /**
     * A rate missing from the JSON reads as 0.0, because float fields start at zero and Gson
     * leaves absent fields untouched.
     */
    private float rate0;
    private float rate1;
    private float rate2;
    private float rate3;
    private float rate4;
    private float rate5;
    /**
     * There is no rate6 or rate7 field, so JSON keys with those names are ignored by Gson.
     */
    private float rate8;

    public String getBuid() {
        return buid;
    }

    public void setBuid(String buid) {
        this.buid = buid;
    }

    public float getRate0() {
        return rate0;
    }

    public void setRate0(float rate0) {
        this.rate0 = rate0;
    }

    public float getRate1() {
        return rate1;
    }

    public void setRate1(float rate1) {
        this.rate1 = rate1;
    }

    public float getRate2() {
        return rate2;
    }

    public void setRate2(float rate2) {
        this.rate2 = rate2;
    }

    public float getRate3() {
        return rate3;
    }

    public void setRate3(float rate3) {
        this.rate3 = rate3;
    }

    public float getRate4() {
        return rate4;
    }

    public void setRate4(float rate4) {
        this.rate4 = rate4;
    }

    public float getRate5() {
        return rate5;
    }

    public void setRate5(float rate5) {
        this.rate5 = rate5;
    }

    public float getRate8() {
        return rate8;
    }

    public void setRate8(float rate8) {
        this.rate8 = rate8;
    }
}
