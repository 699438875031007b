/*
 * Adapts a list of launcher items to rows inflated from home_new_choose_app_item. Each item's icon
 * id string is resolved to a drawable resource through HomeUtils. The list is held rather than
 * copied, so changes to it show after notifyDataSetChanged.
 */
package com.britevel.cre.crv.portal.newhome.adapter;

import android.app.Activity;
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

/**
 * Rows of the "add a common-use app" list: icon and name.
 */
public class HomeChooseAppAdapter extends BaseAdapter {
    private final Activity context;
    private final List<HomeLauncherItem> list;

    public HomeChooseAppAdapter(Activity context, List<HomeLauncherItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are then never asked for a position.
        return list == null ? 0 : list.size();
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
        // A recycled row is reused as it is. Both its icon and its name are set again below for
        // every position, so nothing from the old item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_new_choose_app_item, parent, false);
        }
        HomeLauncherItem item = list.get(position);
        ((ImageView) convertView.findViewById(R.id.home_choose_app_item_img))
                .setImageResource(HomeUtils.appIconStringToResoureId(context, item.getIconId()));
        ((TextView) convertView.findViewById(R.id.home_choose_app_item_txt)).setText(item.getDispalyName());
        return convertView;
    }
}
