/*
 * Holds the token fields as strings, including expires_in, which is kept as text, not a number.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class TokenBean {
    public String access_token;
    public String token_type;
    public String expires_in;
    public String refresh_token;
    public String scope;
}
