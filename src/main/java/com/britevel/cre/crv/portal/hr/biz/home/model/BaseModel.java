/*
 * Common response envelope with a return code, a description and returnData. The leave activity
 * decodes returnData with DTTBase64 before parsing it, and toString prints all three fields.
 */
package com.britevel.cre.crv.portal.hr.biz.home.model;

import java.io.Serializable;

/**
 * 所有模型基类
 *
 */
public class BaseModel implements Serializable {
    public String returnCode; // 返回码
    public String returnData; // BASE64
    public String returnDesc; // 返回码描述

    @Override
    public String toString() {
        return "BaseModel{" +
                "returnCode='" + returnCode + '\'' +
                ", returnData='" + returnData + '\'' +
                ", returnDesc='" + returnDesc + '\'' +
                '}';
    }
}
