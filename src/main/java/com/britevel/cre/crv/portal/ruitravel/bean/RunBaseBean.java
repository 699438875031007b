/*
 * Holds a code, a message and a list of AuthorBean records.
 */
package com.britevel.cre.crv.portal.ruitravel.bean;

import java.util.List;

public class RunBaseBean {

    public String code;

    public String message;

    public List<AuthorBean> data;

}
