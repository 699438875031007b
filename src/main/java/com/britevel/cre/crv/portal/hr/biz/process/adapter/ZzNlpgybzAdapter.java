/*
 * Binds a list of RegularWorkerApproveDetailModel.VW_Item_Entity records to list rows, one per
 * record, showing a numbered title, a definition, the record's child behaviour lines, a weight and
 * three scores. Rows are recycled through a ViewHold kept as each view's tag. The list passed to
 * the constructor is read directly on every count and bind.
 */
package com.britevel.cre.crv.portal.hr.biz.process.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.biz.process.model.RegularWorkerApproveDetailModel;

import java.util.List;

/**
 * 常规员工流程-个人考核表-能力评估一般标准 Adapter
 */
public class ZzNlpgybzAdapter  extends BaseAdapter {

    Context mContext;
    List<RegularWorkerApproveDetailModel.VW_Item_Entity> mList;

    public ZzNlpgybzAdapter(Context context, List<RegularWorkerApproveDetailModel.VW_Item_Entity> mList) {

        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no view is requested.
        return null!=mList?mList.size():0;
    }

    @Override
    public RegularWorkerApproveDetailModel.VW_Item_Entity getItem(int position) {
        return null!=mList?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        // Only a fresh row is inflated and has its lookups cached; a recycled row reuses the
        // holder already stored in its tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hr_zz_nlpgybz_item_layout, null);
            holder = new ViewHold(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }

        RegularWorkerApproveDetailModel.VW_Item_Entity data = getItem(position);

        // Numbered title, e.g. SEQNBR 2 and DESCR100 "Teamwork" give "2.Teamwork".
        holder.title.setText(data.SEQNBR+"."+data.DESCR100);
        holder.indicatorDefinition.setText(data.DESCR254);

        // Joins the DESCR254A of every child in CRC_MOB_N06_BEH, one per line. The separator goes
        // before each entry but the first, so there is no leading or trailing newline: children
        // "A" and "B" give "A\nB", and an empty child list gives an empty string.
        StringBuffer strBehavior =new StringBuffer();
        for (int i=0;i<data.CRC_MOB_N06_BEH.size();i++) {
            RegularWorkerApproveDetailModel.VM_Child_Item_Entity item = data.CRC_MOB_N06_BEH.get(i);
            if (i!=0) {
                strBehavior.append("\n");
            }
            strBehavior.append(item.DESCR254A);
        }
        holder.behaviorDescription.setText(strBehavior.toString());
        // The weight is shown as a percentage, e.g. 15 becomes "15%".
        holder.weight.setText(data.EP_WEIGHT+"%");
        holder.selfScore.setText(data.REVIEW_POINTS);
        holder.superiorScore.setText(data.EP_PRE_POINTS);
        // The indicator score here is taken from CRC_FLW_N06_NUM1.
        holder.indicatorScore.setText(data.CRC_FLW_N06_NUM1);

        return convertView;
    }

    /**
     * Caches the row's seven TextViews so lookups happen once per inflated row.
     */
    static class ViewHold {
        public TextView title;
        public TextView indicatorDefinition;
        public TextView behaviorDescription;
        public TextView weight;
        public TextView selfScore;
        public TextView superiorScore;
        public TextView indicatorScore;

        public ViewHold(View view){
            title = (TextView) view.findViewById(R.id.regular_worker_nlpgybz_item_title_tv);
            indicatorDefinition = (TextView) view.findViewById(R.id.regular_worker_nlpgybz_item_zbdy_tv);
            behaviorDescription = (TextView) view.findViewById(R.id.regular_worker_nlpgybz_item_xwbx_tv);
            weight = (TextView) view.findViewById(R.id.regular_worker_nlpgybz_item_qz_tv);
            selfScore = (TextView) view.findViewById(R.id.regular_worker_nlpgybz_item_zpdf_tv);
            superiorScore = (TextView) view.findViewById(R.id.regular_worker_nlpgybz_item_zjsjpf_tv);
            indicatorScore = (TextView) view.findViewById(R.id.regular_worker_nlpgybz_item_zbjqdf_tv);
        }

    }

}
