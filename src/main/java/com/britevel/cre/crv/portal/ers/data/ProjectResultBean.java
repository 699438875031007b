/*
 * Envelope from ErsBaseBean whose result holds the ProjectBean rows.
 */
package com.britevel.cre.crv.portal.ers.data;

public class ProjectResultBean extends ErsBaseBean {
    public ProjectBean result;
}
