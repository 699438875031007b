/*
 * Empty Serializable type that declares no fields or methods, so an instance holds no data.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.io.Serializable;

public class SecuritylevelBean implements Serializable {
}
