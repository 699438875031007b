/*
 * Feeds a grid with one cell per HomeLauncherItem, showing its icon, its display name and a badge
 * count. The icon resource is resolved through HomeUtils.appIconStringToResoureId from the item's
 * icon id string. The badge appears only for a positive edge number: for example, 3 shows "3",
 * while 0 or a negative value hides the badge.
 */
package com.britevel.cre.crv.portal.newhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;

import java.util.List;

public class HomeAllGridAdapter extends BaseAdapter {

    private Context context;
    private List<HomeLauncherItem> list;

    /**
     * Leaves both context and list null, and getCount and getView read them without checks.
     */
    public HomeAllGridAdapter() {

    }

    /**
     * The list is kept by reference, so getCount and getView always read its current contents.
     */
    public HomeAllGridAdapter(Context context, List<HomeLauncherItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are reused when convertView is given, so all three views are rebound below,
        // including the badge visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_new_all_grid_item, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.home_new_all_item_img);
        TextView tv = (TextView) convertView.findViewById(R.id.home_new_all_item_txt);
        TextView todoTv = (TextView) convertView.findViewById(R.id.new_home_tab_todo_num_txt);
        iv.setImageResource(HomeUtils.appIconStringToResoureId(context, list.get(position).getIconId()));
        tv.setText(list.get(position).getDispalyName());
        // Both branches set visibility, so a recycled cell that last showed a badge hides it again
        // for an item with no count.
        if (list.get(position).getEdgeNumber() > 0) {
            todoTv.setText(String.valueOf(list.get(position).getEdgeNumber()));
            todoTv.setVisibility(View.VISIBLE);
        } else {
            todoTv.setVisibility(View.GONE);
        }
        return convertView;
    }
}
