/*
 * Attachment ids, names, types and info as four separate string lists.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class FileDetailBean {
    public List<String> attachId;
    public List<String> fileName;
    public List<String> fileType;
    public List<String> fileInfo;
}
