/*
 * Supplies filter options to a list-type view as toggleable text rows, showing at most six rows
 * until showAllItem(true) is called. Each row shows a BaseFiltrateBean's name and renders its
 * checked flag as the view's selected state. A click flips that flag in place and reports the
 * bean, together with this adapter's filtrateType, to the callback. The adapter keeps the caller's
 * list object itself, so these toggles are visible to whoever passed it in.
 */
package com.britevel.cre.crv.portal.jira.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.jira.bean.BaseFiltrateBean;

import java.util.List;

/**
 * @Description:     筛选
 */
public class JiraFiltrateAdapter extends BaseAdapter {
    private List<BaseFiltrateBean> mList;
    private Activity mContext;
    private boolean showAll;
    private OnCheckCallBack mOnCheckCallBack;
    /**
     * Passed back unchanged with every callback, so one listener can tell apart several adapters
     * that share it.
     */
    private int filtrateType;

    public JiraFiltrateAdapter(Activity context, List<BaseFiltrateBean> list, int filtrateType,OnCheckCallBack onCheckCallBack) {
        mContext = context;
        mList = list;
        mOnCheckCallBack = onCheckCallBack;
        showAll = false;
        this.filtrateType = filtrateType;
    }

    /**
     * Replaces the list reference without copying; passing null makes getCount return 0.
     */
    public void updateData(List<BaseFiltrateBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void showAllItem(boolean isAll) {
        showAll = isAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 未展开时最多显示6项
        if(!showAll && mList != null && mList.size() > 6)
            return 6;
        // Example: 10 options give 6 rows while collapsed and 10 once expanded; 4 options give 4
        // rows either way.
        return mList != null ? mList.size() : 0;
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
        ViewHolder holder;
        // Read before the view is reused so that the listener below captures this position's bean.
        final BaseFiltrateBean filtrateBean = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jira_filtrate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvFiltrateDesc.setText(filtrateBean.name);
        holder.tvFiltrateDesc.setSelected(filtrateBean.checked);
        // A new listener is set on every bind, because a recycled row's old listener would
        // otherwise toggle the bean that row showed before.
        holder.tvFiltrateDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is changed directly and the view's selection updated at once, with no
                // notifyDataSetChanged call.
                filtrateBean.checked = !filtrateBean.checked;
                v.setSelected(filtrateBean.checked);
                if (mOnCheckCallBack != null)
                    mOnCheckCallBack.callBack(filtrateBean, filtrateType);
            }
        });

        return convertView;
    }


    class ViewHolder {
        TextView tvFiltrateDesc;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public interface OnCheckCallBack {
        /***
         * 选择回调
         * @param filtrateBean 点击的子数据
         */
        void callBack(BaseFiltrateBean filtrateBean, int filtrateType);
    }
}
