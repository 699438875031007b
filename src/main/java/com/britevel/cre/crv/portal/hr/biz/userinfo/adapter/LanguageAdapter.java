/*
 * Binds language-skill entities to the common three-line layout. The lines are the code with its
 * prefix removed, the certificate name with the score, and the effective date; the arrow is always
 * hidden.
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
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoLanguageSkillModel;

import java.util.List;

/**
 * 语言技能：语言（"n-语言" 取语言名）、证书与分数、生效日期。
 */
public class LanguageAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UserInfoLanguageSkillModel.LanguageSkillEntity> mList;

    public LanguageAdapter(Context context, List<UserInfoLanguageSkillModel.LanguageSkillEntity> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_info_common_item, parent, false);
        }
        UserInfoLanguageSkillModel.LanguageSkillEntity e = mList.get(position);
        // Keeps the text after the first hyphen: "2-X" gives "X" and "a-b-c" gives "b-c". With no
        // hyphen, indexOf returns -1, so substring(0) keeps the whole string.
        String lang = e.CRC_LANCERT_CODE == null ? "" : e.CRC_LANCERT_CODE.substring(e.CRC_LANCERT_CODE.indexOf("-") + 1);
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des1), lang);
        // A null certificate becomes empty, and a present score is prefixed with a space. Name "C"
        // with score "85" gives "C 85", only the score gives " 85", and neither gives "", which
        // hides the line.
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des2),
                (e.CRC_CERTF_NAME == null ? "" : e.CRC_CERTF_NAME) + (e.CRC_EXAM_SCORE == null ? "" : " " + e.CRC_EXAM_SCORE));
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des3), e.EFFDT);
        BaseViewHolder.get(convertView, R.id.arrow).setVisibility(View.GONE);
        return convertView;
    }
}
