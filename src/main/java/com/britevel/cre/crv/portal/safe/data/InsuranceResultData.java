/*
 * Holds the outcome of an insurance request as a success flag and a message.
 */
package com.britevel.cre.crv.portal.safe.data;


/** Gson target; field names are the JSON names. */
public class InsuranceResultData {
    /**
     * False when the JSON leaves it out; the getter keeps the doubled "is" prefix.
     */
    private boolean isSucc;
    private String msg;

    public boolean isIsSucc() {
        return isSucc;
    }

    public void setIsSucc(boolean isSucc) {
        this.isSucc = isSucc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
