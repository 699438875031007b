/*
 * Serializable holder of one private name string, no accessors.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.model;

import java.io.Serializable;

public class Exception implements Serializable{

    private String name;
}
