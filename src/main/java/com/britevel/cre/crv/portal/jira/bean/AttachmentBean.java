package com.britevel.cre.crv.portal.jira.bean;

/**
 * An attachment as rendered: size and created are display texts; content is the download URL.
 */
public class AttachmentBean {
    private String id;
    private String filename;
    private String size;
    private String created;
    private String content;

    public String getId() {
        return id;
    }

    public String getFilename() {
        return filename;
    }

    public String getSize() {
        return size;
    }

    public String getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }
}
