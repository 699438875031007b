/*
 * Envelope from ErsBaseBean whose result holds the DepartmentBean rows.
 */
package com.britevel.cre.crv.portal.ers.data;

public class DepartmentResultBean extends ErsBaseBean {

    public DepartmentBean result;
}
