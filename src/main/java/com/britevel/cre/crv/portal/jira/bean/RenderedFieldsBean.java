/*
 * Carries a list of attachments and one comment. Only the comment has a setter, so code can
 * replace it after the bean is filled.
 */
package com.britevel.cre.crv.portal.jira.bean;

import java.util.List;

/**
 * The rendered (display) form of some fields.
 */
public class RenderedFieldsBean {
    private List<AttachmentBean> attachment;
    private CommentBean comment;

    public List<AttachmentBean> getAttachment() {
        return attachment;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }
}
