/*
 * Empty Serializable type that declares no fields, so an instance carries no data.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class ProgressBean implements Serializable {
}
