package com.britevel.cre.crv.portal.safe.task;

/**
 * Result callback for the tasks in this package.
 */
public interface ITaskCallbackListener {

    /**
     *
     * @param obj 本次请求的结果
     * @param errmsg 错误信息
     */
    void doTaskComplete(Object obj, String errmsg);

}
