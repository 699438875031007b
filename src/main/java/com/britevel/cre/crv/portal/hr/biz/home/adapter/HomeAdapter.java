/*
 * Binds a list of HomeItem entries to grid cells inflated from hr_grid_item. Each cell shows the
 * item's name, its icon, a count badge and a new-module marker.
 */
package com.britevel.cre.crv.portal.hr.biz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.home.model.HomeItem;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    /**
     * Kept by reference as passed in. getCount, getItem and getView all index into it, so valid
     * positions run from 0 to size-1.
     */
    private List<HomeItem> PG_INFO_LIST;
    private Context mContext;

    public HomeAdapter(Context context, List<HomeItem> list) {
        this.mContext = context;
        PG_INFO_LIST = list;
    }

    @Override
    public int getCount() {
        return PG_INFO_LIST.size();
    }

    @Override
    public Object getItem(int position) {
        return PG_INFO_LIST.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated, so recycled cells are reused. Passing false
        // attaches the parent's layout params without adding the cell to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hr_grid_item, parent, false);
        }

        HomeItem homeItem = (HomeItem) getItem(position);
        TextView txt_HomeGrid = BaseViewHolder.get(convertView, R.id.tv_item);
        TextView messageTv = BaseViewHolder.get(convertView, R.id.message_tv);
        ImageView newImageView = BaseViewHolder.get(convertView, R.id.new_image);

        // A newFlag of 0 hides the badge, and any other value is shown as its number, e.g. 3 shows
        // "3". INVISIBLE rather than GONE keeps the badge's space, so every cell keeps the same
        // layout.
        if (homeItem.getNewFlag() == 0) {
            messageTv.setVisibility(View.INVISIBLE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(String.valueOf(homeItem.getNewFlag()));
        }
        if (!homeItem.isNewModel()) {//true 新模块
            newImageView.setVisibility(View.INVISIBLE);
        } else {
            newImageView.setVisibility(View.VISIBLE);
        }

        ImageView img_HomeGrid = BaseViewHolder.get(convertView, R.id.iv_item);
        // getIconId is used as a background resource id. A value of 0 leaves the cell with no
        // background image.
        img_HomeGrid.setBackgroundResource(homeItem.getIconId());

        txt_HomeGrid.setText(homeItem.getName());
        return convertView;
    }
}
