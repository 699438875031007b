/*
 * Holds a file's name, URL and type. It is Serializable so it can be passed between screens in
 * extras.
 */
package com.britevel.cre.crv.portal.safe.data;

import java.io.Serializable;

/** Gson target; field names are the JSON names. */
public class SafeFileData implements Serializable {
    private String fileName;
    private String fileUrl;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
