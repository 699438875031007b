package com.britevel.cre.crv.portal.ers.util;

/**
 * 页面显示内容的枚举值
 */
public enum ERSPageViewContentEnum {
    /**
     * The four states a page can show for a request.
     */
    ERROR, //请求错误
    SUCCESS, //请求成功
    EMPTY,  //请求为空
    LOADING //请求中
}
