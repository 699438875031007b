/*
 * Serializable project row with id, code, name, status, and the bu code and name.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.io.Serializable;

public class ProjectItemBean implements Serializable {

    public String projectId;
    public String projectCode;
    public String projectName;
    public String projectStatus;
    public String buCode;
    public String buName;
}
