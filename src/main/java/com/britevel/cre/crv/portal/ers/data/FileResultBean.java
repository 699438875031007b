/*
 * Envelope from ErsBaseBean whose result is a FileDetailBean.
 */
package com.britevel.cre.crv.portal.ers.data;

public class FileResultBean extends ErsBaseBean {

    public FileDetailBean result;
}
