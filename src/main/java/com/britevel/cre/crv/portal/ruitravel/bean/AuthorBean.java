/*
 * Plain public-field holder for a module id, update time and user id.
 */
package com.britevel.cre.crv.portal.ruitravel.bean;

public class AuthorBean {

    public String moduleId;

    public String updateTime;

    public String userId;

}
