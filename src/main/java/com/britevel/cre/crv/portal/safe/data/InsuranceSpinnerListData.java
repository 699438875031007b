/*
 * Adds a public obj list of selector items to the inherited result fields, which is also reachable
 * through getObj and setObj.
 */
package com.britevel.cre.crv.portal.safe.data;

import java.util.List;

/**
 * 安全，保险管理，切换列表的实体类
 */
public class InsuranceSpinnerListData extends InsuranceResultData {
    public List<InsuranceSpinnerItemData> obj;

    public List<InsuranceSpinnerItemData> getObj() {
        return obj;
    }

    public void setObj(List<InsuranceSpinnerItemData> obj) {
        this.obj = obj;
    }
}
