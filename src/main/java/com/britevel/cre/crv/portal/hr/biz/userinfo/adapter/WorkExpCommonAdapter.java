/*
 * Adds no behavior. Rows bind exactly as in CommonAdapter with the arrow visible, since the
 * two-argument constructor passes honorStyle as false.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.adapter;

import android.content.Context;

import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;

import java.util.List;

/**
 * 工作经历列表：公司、职位、日期。
 */
public class WorkExpCommonAdapter extends CommonAdapter {
    public WorkExpCommonAdapter(Context context, List<CommonModel> list) {
        super(context, list);
    }
}
