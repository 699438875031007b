/*
 * Serializable carrier for detail-page data. A LinkedHashMap keeps entries in insertion order for
 * display.
 */
package com.britevel.cre.crv.portal.safe.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 安全，信息管理跳转至详情页
 * 详情数据
 */
public class SafeDetailData implements Serializable {

    /**
     * 详情数据，以key-value形式绑定
     */
    private LinkedHashMap<String, Object> detailDataMap;

    public LinkedHashMap<String, Object> getDetailDataMap() {
        return detailDataMap;
    }

    /**
     * The caller's map itself is stored. Java serialization fails unless every value in it is
     * serializable.
     */
    public void setDetailDataMap(LinkedHashMap<String, Object> detailDataMap) {
        this.detailDataMap = detailDataMap;
    }
}
