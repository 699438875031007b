/*
 * Pairs an edit outcome with an int tag that identifies which item was edited.
 */
package com.britevel.cre.crv.portal.safe.data;

/**
 * 安全模块详情界面，编辑返回结果与编辑的项目
 */
public class SafeDetailEditResult {

    //是否编辑成功
    private boolean result;

    //编辑的项目
    private int editTag;

    /**
     * Leaves result false and editTag 0, so a default instance reads as an unsuccessful edit of
     * tag 0.
     */
    public SafeDetailEditResult() {
    }

    public SafeDetailEditResult(boolean result, int editTag) {
        this.result = result;
        this.editTag = editTag;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getEditTag() {
        return editTag;
    }

    public void setEditTag(int editTag) {
        this.editTag = editTag;
    }
}
