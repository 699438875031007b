package com.britevel.cre.crv.portal.jira.bean;

import java.util.List;

/**
 * An issue's comments: the count in fields.comment, the list in renderedFields.comment.
 */
public class CommentBean {
    private int total;
    private List<CommentsBean> comments;

    public int getTotal() {
        return total;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }
}
