/*
 * Feeds a grid with one cell per subordinate entity and shows the entity's NAME twice: as text
 * inside the circular avatar and as the caption under it. The layout resource is a constructor
 * argument, so TeamListAdapter can reuse this binding with a row layout.
 */
package com.britevel.cre.crv.portal.hr.biz.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.team.model.SubOrdinateRelationshipModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

/**
 * 团队成员宫格：头像与姓名。
 */
public class TeamGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SubOrdinateRelationshipModel.Sup_Vw_Entity> mList;

    /**
     * Layout inflated for new cells. It must contain views with the ids avatar and name, because
     * getView looks up both on every bind.
     */
    private final int mLayout;

    public TeamGridAdapter(Context context, List<SubOrdinateRelationshipModel.Sup_Vw_Entity> list) {
        this(context, list, R.layout.team_grid_item);
    }

    /**
     * Package-private, so classes in this package, such as TeamListAdapter, can supply a different
     * layout.
     */
    TeamGridAdapter(Context context, List<SubOrdinateRelationshipModel.Sup_Vw_Entity> list, int layout) {
        mContext = context;
        mList = list;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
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
        // Recycled cells skip inflation. Every field below is rewritten, so no text from an
        // earlier item stays behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        SubOrdinateRelationshipModel.Sup_Vw_Entity e = mList.get(position);
        BaseViewHolder.<CircleTextImageView>get(convertView, R.id.avatar).setText(e.NAME);
        BaseViewHolder.<TextView>get(convertView, R.id.name).setText(e.NAME);
        return convertView;
    }
}
