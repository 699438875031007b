/*
 * Supplies a fixed two rows, each inflated from approve_launch_item2 with no data bound. getItem
 * and getItemId both just echo the position.
 */
package com.britevel.cre.crv.portal.hr.biz.process.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britevel.cre.crv.portal.R;

public class LaunchAdapter extends BaseAdapter {

	protected static final String TAG = LaunchAdapter.class.getName();
    private Context context;

    public LaunchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取item 显示的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflate =(LayoutInflater)context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);//实例化布局
            // Passing parent with attach set to false keeps the XML root's layout parameters,
            // while the list attaches the row itself.
            convertView = inflate.inflate(R.layout.approve_launch_item2, parent, false);
            
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Fixed at 2; changing it changes how many identical rows appear.
        return 2;
    }

}
