/*
 * Empty Serializable type that declares no fields, so an instance holds nothing.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class TimetrackingBean implements Serializable {
}
