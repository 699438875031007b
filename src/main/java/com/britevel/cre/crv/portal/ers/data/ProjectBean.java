/*
 * Wraps the rows list of ProjectItemBean entries, null until set.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class ProjectBean {

    public List<ProjectItemBean> rows;
}
