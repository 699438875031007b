/*
 * BaseAdapter that draws SalesBean rows with the item_news layout, showing item as the title,
 * content and date. The fragment pushes data through setDataList, which copies it into an internal
 * list, and then calls notifyDataSetChanged. Until the first call the list is null and getCount
 * reports 0. getView reuses row views through a ViewHolder kept in each view's tag.
 */
package com.britevel.cre.crv.portal.salesreport.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.salesreport.bean.SalesBean;

import java.util.ArrayList;
import java.util.List;

public class SalesReportListAdapter extends BaseAdapter {


    private Context context;
    private List<SalesBean> list;
    private SalesBean data;
    private LayoutInflater inflater;

    public SalesReportListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Clears and refills its own list instead of keeping the caller's reference, so later changes
     * to the caller's list show only after another call; returns this for chaining.
     */
    public SalesReportListAdapter setDataList(List<SalesBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list.clear();
        }
        this.list.addAll(list);

        return this;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and its three TextViews looked up once, then stored in the tag;
        // recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_news, null);
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            holder.content = (TextView) convertView.findViewById(R.id.news_content);
            holder.date = (TextView) convertView.findViewById(R.id.news_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        data = list.get(position);
        // Concatenating with "" turns a null field into the text null instead of an empty view.
        holder.title.setText("" + data.item);
        holder.content.setText("" + data.content);
        holder.date.setText("" + data.date);
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView content;
        TextView date;
    }
}
