/*
 * Holds three public string values and one success flag, with no logic.
 */
package com.britevel.cre.crv.portal.ruitravel.bean;

public class TicketBean {

    //{"Ctrip_Appkey":"<CTRIP_APPKEY>","Ctrip_Signsecurity":"<CTRIP_SIGNSECURITY>","Ctrip_Success":true,"Ctrip_Token":"<CTRIP_TOKEN>"}
    public String Ctrip_Appkey;
    public String Ctrip_Signsecurity;
    /**
     * Stays false unless set, because a primitive boolean cannot be null.
     */
    public boolean Ctrip_Success;
    public String Ctrip_Token;

}
