/*
 * Holds four public string fields, a code, its description, data and a stamp, and prints them with
 * a debug toString.
 */
package com.britevel.cre.crv.portal.ruitravel.bean;

public class SSDPResponseBean {

    public String RETURN_CODE;//返回代码
    public String RETURN_DESC;//返回代码描述
    public String RETURN_DATA;//返回数据
    public String RETURN_STAMP;//返回时间戳

    /**
     * A field that was never set prints as null inside the quotes, because string concatenation
     * renders a null reference as null.
     */
    @Override
    public String toString() {
        return "SSDPResponseBean{" +
                "RETURN_CODE='" + RETURN_CODE + '\'' +
                ", RETURN_DESC='" + RETURN_DESC + '\'' +
                ", RETURN_DATA='" + RETURN_DATA + '\'' +
                ", RETURN_STAMP='" + RETURN_STAMP + '\'' +
                '}';
    }


}
