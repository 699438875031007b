/*
 * Backs an expandable list in which each group is one entry of the shared static
 * VanguardApplication.HOME_SHOW_APP_INFO_LIST, drawn as a grey header with the group name and an
 * up or down arrow. Each group has exactly one child row, which holds a MyGridView filled by a
 * HomeAllGridAdapter over that group's item list. Tapping a grid cell passes the matching item to
 * HomeUtils.startActivity. The adapter keeps no copy of the list and reads the static list on
 * every call, so counts and views follow whatever that list holds at the time.
 */
package com.britevel.cre.crv.portal.newhome.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.hr.biz.home.view.MyGridView;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherGroup;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;

public class HomeAllAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to build and inflate views and as the Activity handed to HomeUtils.startActivity
     * when a grid cell is tapped.
     */
    private Activity context;

    public HomeAllAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header layout is built on every call and convertView is never reused, so the arrow
        // always matches isExpanded with no reset of a recycled view.
        RelativeLayout rl = new RelativeLayout(context);
        // The dimension resource is converted to pixels and truncated to int, and the same value
        // pads all four sides.
        int padding = (int) context.getResources().getDimension(R.dimen.w_h_10);
        rl.setPadding(padding, padding, padding, padding);
        rl.setBackgroundColor(Color.parseColor("#e9e9e9"));

        TextView tv = new TextView(context);
        tv.setText(VanguardApplication.HOME_SHOW_APP_INFO_LIST.get(groupPosition).getGroupName());
        tv.setTextColor(Color.parseColor("#313131"));
        tv.setTextSize(16);
        rl.addView(tv);

        ImageView iv = new ImageView(context);
        if (isExpanded) {
            iv.setImageResource(R.drawable.home_up_arrow_ic);
        } else {
            iv.setImageResource(R.drawable.home_down_arrow_ic);
        }
        // The arrow is pinned to the right edge and centred vertically, while the text view, added
        // without rules, sits at the top left inside the padding.
        RelativeLayout.LayoutParams rivlargparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rivlargparam.addRule(RelativeLayout.CENTER_VERTICAL);
        rivlargparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(iv, rivlargparam);

        return rl;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_new_all_group_item, null);
        }
        // Captured as final so the click listener below launches items from the group bound in
        // this call, even after the row is recycled.
        final HomeLauncherGroup data = VanguardApplication.HOME_SHOW_APP_INFO_LIST.get(groupPosition);
        MyGridView gridview = (MyGridView) convertView.findViewById(R.id.home_new_all_gridview);
        // A fresh grid adapter is set on every bind, so a recycled child row always shows the
        // current group's items.
        HomeAllGridAdapter adapter = new HomeAllGridAdapter(context, data.getItemList());
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position indexes straight into the group's item list.
                HomeUtils.startActivity(context, data.getItemList().get(position), true);
            }
        });
        return convertView;
    }

    @Override
    public int getGroupCount() {
        // If the static list is null, size() throws, the exception is caught and the list shows no
        // groups instead of failing.
        try {
            return VanguardApplication.HOME_SHOW_APP_INFO_LIST.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return VanguardApplication.HOME_SHOW_APP_INFO_LIST.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, so they stay stable only while the static list keeps
        // its order.
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid that holds all of that group's items.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No data object backs the child, because getChildView looks up the group from the static
        // list by groupPosition.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
}
