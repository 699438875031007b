/*
 * Empty Serializable type that declares no fields or methods.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class WorklogBean implements Serializable {
}
