/*
 * Plain holder for an app-token fetch request's key, type, scope and remarks; the no-argument
 * constructor leaves all four null.
 */
package com.britevel.ssdp.apptoken;

public class FetchAppTokenParam {
    public String App_key;
    public String App_Type;
    public String Scope;
    public String Remarks;

    public FetchAppTokenParam(){

    }

    public FetchAppTokenParam(String app_key,String app_type,String scope,String remarks){
        this.App_key = app_key;
        this.App_Type = app_type;
        this.Scope = scope;
        this.Remarks = remarks;
    }
}
