package com.britevel.ssdp.bean;

/**
 * 登录用户的相关信息
 */

public class User {
    /**
     * 即用户token
     */
    public String key;
    /**
     * token过期的时间戳
     */
    public String userExpires;
    /**
     * 用户唯一标识
     */
    public String userId;
}
