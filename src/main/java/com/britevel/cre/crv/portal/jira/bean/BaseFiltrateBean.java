/*
 * Selectable item: a checked flag plus key, id and name, all as public fields.
 */
package com.britevel.cre.crv.portal.jira.bean;

public class BaseFiltrateBean {
    public boolean checked;
    public String key;
    public String id;
    public String name;
}
