/*
 * Holds the code and message from an account password response; the xUtils HttpResponse annotation
 * names AccountPwdResponseParser as the parser that builds it from the raw reply.
 */
package com.britevel.cre.crv.portal.common.data.entity;

import com.britevel.cre.crv.portal.newhome.utils.AccountPwdResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = AccountPwdResponseParser.class)
public class AccountPwdBean implements Serializable {
    public  int code ;
    public  String message;

    @Override
    public String toString() {
        return "AccountPwdBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
               '}';
    }
}
