/*
 * Binds honor entities to the common three-line layout. The company and the comment are joined
 * into the second line, and the arrow is always hidden.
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
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoHonorsAndAwardsModel;

import java.util.List;

/**
 * 荣誉奖励：荣誉、授予单位与说明、日期。
 */
public class HonorsAndAwardsAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UserInfoHonorsAndAwardsModel.Hon_Entity> mList;

    public HonorsAndAwardsAdapter(Context context, List<UserInfoHonorsAndAwardsModel.Hon_Entity> list) {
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
        UserInfoHonorsAndAwardsModel.Hon_Entity e = mList.get(position);
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des1), e.CRC_HONER_DESCR);
        // A null company becomes empty, and the comment gets a leading space only when it is
        // present. "A" and "B" give "A B", "A" with a null comment gives "A", null with "B" gives
        // " B", and with both missing the result is "" and the line is hidden.
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des2),
                (e.COMPANY_DESCR == null ? "" : e.COMPANY_DESCR) + (e.COMMENTS == null || e.COMMENTS.isEmpty() ? "" : " " + e.COMMENTS));
        CommonAdapter.setText(BaseViewHolder.<TextView>get(convertView, R.id.des3), e.CRC_BEGIN_DT);
        // Forced hidden on every bind, so the row never shows the arrow, whatever its state when
        // inflated or recycled.
        BaseViewHolder.get(convertView, R.id.arrow).setVisibility(View.GONE);
        return convertView;
    }
}
