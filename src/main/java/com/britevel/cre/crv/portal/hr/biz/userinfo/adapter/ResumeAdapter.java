/*
 * Binds CommonModel rows to a resume layout with four text lines. The first three come from the
 * getters and the fourth from the public data4 field. Every line goes through
 * CommonAdapter.setText, so missing values collapse.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;

import java.util.List;

/**
 * 简历中各段的行：时间、内容、单位，以及城市（data4）。
 */
public class ResumeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CommonModel> mList;

    public ResumeAdapter(Context context, List<CommonModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The resume layout must contain des1, des2, des3 and data4. Unlike CommonAdapter,
            // there is no arrow to toggle.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.resume_item, parent, false);
        }
        CommonModel model = mList.get(position);
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des1), model.getDes1());
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des2), model.getDes2());
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des3), model.getDes3());
        // data4 is read directly because CommonModel has no getter for it. data5 and data6 are not
        // displayed here.
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.data4), model.data4);
        return convertView;
    }
}
