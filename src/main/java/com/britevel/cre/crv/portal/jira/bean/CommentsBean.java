package com.britevel.cre.crv.portal.jira.bean;

/**
 * One comment; body is HTML in renderedFields and in the add-comment answer.
 */
public class CommentsBean {
    private String id;
    private UserBean author;
    private String body;
    private String created;

    public String getId() {
        return id;
    }

    public UserBean getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    public String getCreated() {
        return created;
    }
}
