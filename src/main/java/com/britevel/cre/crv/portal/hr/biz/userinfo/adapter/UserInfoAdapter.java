/*
 * Pairs two parallel arrays by index. The labels set the row count and text, and the icons supply
 * the image for the same position.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;

/**
 * 菜单列表：图标与名称。
 */
public class UserInfoAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mLabels;
    private final int[] mIcons;

    public UserInfoAdapter(Context context, String[] labels, int[] icons) {
        mContext = context;
        mLabels = labels;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        // The row count follows the labels only; the icon array may be shorter, longer or null.
        return mLabels == null ? 0 : mLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return mLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_info_menu_item, parent, false);
        }
        BaseViewHolder.<TextView>get(convertView, R.id.text).setText(mLabels[position]);
        ImageView icon = BaseViewHolder.get(convertView, R.id.icon);
        // Guards against a missing or shorter icon array. With 5 labels and 3 icons, rows 3 and 4
        // set no image and keep whatever the inflated or recycled ImageView already shows.
        if (mIcons != null && position < mIcons.length) {
            icon.setImageResource(mIcons[position]);
        }
        return convertView;
    }
}
