/*
 * Binds a list of RegularWorkerApproveDetailModel.OBJ_Item_Entity records to list rows, one row
 * per record, showing each record's text fields, a weight and three scores. The list given to the
 * constructor is held by reference, so the row count and contents follow whatever that list holds
 * when the widget next asks. getView reuses recycled rows through a ViewHold stored as each row's
 * tag.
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
 * 常规员工流程-个人考核表-关键绩效指标 Adapter
 */
public class ZzGzmbsdykhAdapter  extends BaseAdapter {

    /**
     * Used in the shown code only to get a LayoutInflater for new rows.
     */
    Context mContext;
    List<RegularWorkerApproveDetailModel.OBJ_Item_Entity> mList;

    public ZzGzmbsdykhAdapter(Context context, List<RegularWorkerApproveDetailModel.OBJ_Item_Entity> mList) {

        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget asks for no views.
        return null!=mList?mList.size():0;
    }

    @Override
    public RegularWorkerApproveDetailModel.OBJ_Item_Entity getItem(int position) {
        // Position must lie in 0 to getCount()-1, because List.get throws for any other index.
        return null!=mList?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a row slot rather than a record and changes if
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        // A null convertView means no recycled row is available. The row is then inflated and its
        // TextViews looked up once and stored as the tag. Otherwise the tag from that earlier
        // inflation is read back, so every recycled row must have been built by this adapter.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hr_zz_gzmbsdykh_item_layout, null);
            holder = new ViewHold(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHold) convertView.getTag();
        }
        RegularWorkerApproveDetailModel.OBJ_Item_Entity data = getItem(position);

        // The title joins sequence number and description with a dot, e.g. SEQNBR 3 and DESCR200
        // "Sales" give "3.Sales".
        holder.title.setText(data.SEQNBR+"."+data.DESCR200);
        holder.targetDescription.setText(data.DESCR254);
        holder.targetValue.setText(data.DESCR254A);
        holder.scoreCriteria.setText(data.DESCR254B);
        holder.indicatorProgress.setText(data.DESCR254C);
        // The weight gets a percent sign appended, e.g. 20 shows as "20%".
        holder.weight.setText(data.EP_WEIGHT+"%");
        holder.selfScore.setText(data.REVIEW_POINTS);
        holder.superiorScore.setText(data.EP_PRE_POINTS);
        holder.indicatorScore.setText(data.EP_RATING);

        return convertView;
    }

    /**
     * Holds the row's nine TextViews so findViewById runs only when a row is first inflated, not
     * on every bind.
     */
    static class ViewHold {
        public TextView title;
        public TextView targetDescription;
        public TextView targetValue;
        public TextView scoreCriteria;
        public TextView indicatorProgress;
        public TextView weight;
        public TextView selfScore;
        public TextView superiorScore;
        public TextView indicatorScore;

        public ViewHold(View view){
            title = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_title_tv);
            targetDescription = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_mbsm_tv);
            scoreCriteria = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_pfbz_tv);
            targetValue = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_mbz_tv);
            weight = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_qz_tv);
            indicatorProgress = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_zbdcqk_tv);
            selfScore = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_zpdf_tv);
            superiorScore = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_zjsjpf_tv);
            indicatorScore = (TextView) view.findViewById(R.id.regular_worker_gzmbsdykh_item_zbjqdf_tv);
        }

    }

}
