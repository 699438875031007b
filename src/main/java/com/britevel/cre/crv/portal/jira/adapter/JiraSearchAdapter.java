/*
 * Inflates rows for a list-type view from the item_jira_search_layout layout, one per NewsBean in
 * the held list. getView inflates a row only when no recycled view is passed and otherwise returns
 * the given view. It sets no item data on the row, so every row shows the layout's own contents.
 */
package com.britevel.cre.crv.portal.jira.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.news.common.data.entity.NewsBean;

import java.util.List;

/**
 * @Description: 搜索Adapter
 */
public class JiraSearchAdapter extends BaseAdapter {
    private List<NewsBean> mList;
    private Activity mContext;
    private String type;

    public JiraSearchAdapter(Activity context, List<NewsBean> list) {
        mContext = context;
        mList = list;
    }

    public JiraSearchAdapter(Activity context, List<NewsBean> list, String type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    /**
     * Replaces the list reference without copying and triggers a refresh of the row count.
     */
    public void updateData(List<NewsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list throws NullPointerException here; the view only asks for positions below
        // getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The empty holder is stored as the tag so the else branch can read it back from
            // recycled views.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jira_search_layout, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }


    private class ViewHolder {
    }
}
