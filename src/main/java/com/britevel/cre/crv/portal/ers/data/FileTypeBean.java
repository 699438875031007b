/*
 * A single attachment's name, type, info and attchId, one value each.
 */
package com.britevel.cre.crv.portal.ers.data;

public class FileTypeBean {

    public String fileName;
    public String fileType;
    public String fileInfo;
    public String attchId;
}
