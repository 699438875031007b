/*
 * Pairs a UserInfoBean with a TokenBean as two public fields.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class UseInfoAndTokenBean {
    public UserInfoBean userInfo;
    public TokenBean token;

}
