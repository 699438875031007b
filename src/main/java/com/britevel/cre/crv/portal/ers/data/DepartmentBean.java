/*
 * Wraps the rows list of DepartItemBean entries, null until set.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class DepartmentBean {

    public List<DepartItemBean> rows;
}
