/*
 * Extends the grid binding to a list row. The parent inflates the row layout and fills in the
 * avatar and name, then this class adds the job description and the subordinate count.
 */
package com.britevel.cre.crv.portal.hr.biz.team.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.team.model.SubOrdinateRelationshipModel;

import java.util.List;

/**
 * 团队成员列表：头像、姓名、岗位、下属人数。
 */
public class TeamListAdapter extends TeamGridAdapter {

    public TeamListAdapter(Context context, List<SubOrdinateRelationshipModel.Sup_Vw_Entity> list) {
        super(context, list, R.layout.team_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Calling super first means the view is inflated and already has its name and avatar
        // before the extra fields are written.
        convertView = super.getView(position, convertView, parent);
        SubOrdinateRelationshipModel.Sup_Vw_Entity e = (SubOrdinateRelationshipModel.Sup_Vw_Entity) getItem(position);
        BaseViewHolder.<TextView>get(convertView, R.id.position).setText(e.JOBCODE_DESCR);
        // COUNTER1 is inserted unchanged; for example, "5" gives "下属5人".
        BaseViewHolder.<TextView>get(convertView, R.id.count).setText("下属" + e.COUNTER1 + "人");
        return convertView;
    }
}
