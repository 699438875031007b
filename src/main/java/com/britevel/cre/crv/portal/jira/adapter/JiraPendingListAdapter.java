/*
 * Renders Jira issues as list rows: an issue-type icon loaded through Glide, the issue key, the
 * summary, a comment count shown only when positive, the status name and, for certain statuses, a
 * dot. Rows are recycled through a tagged ViewHolder, so each branch sets visibility both ways to
 * overwrite state left by the previous issue. updateData swaps the list and the pending flag
 * together, and the dot can appear only while that flag is true.
 */
package com.britevel.cre.crv.portal.jira.adapter;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.jira.bean.IssuesBean;
import com.britevel.cre.crv.portal.jira.utils.SvgSoftwareLayerSetter;
import com.britevel.cre.crv.portal.jira.utils.UrlUtils;

import java.util.List;

/**
 * @Description: 待办列表adapter
 */
public class JiraPendingListAdapter extends BaseAdapter {
    private List<IssuesBean> mList;
    private Activity mContext;
    private String type;
    /**
     * Stays false until updateData changes it; neither constructor sets it, so the dot is hidden
     * before the first update.
     */
    private boolean mIsPending = false;

    public JiraPendingListAdapter(Activity context, List<IssuesBean> list) {
        mContext = context;
        mList = list;
    }

    public JiraPendingListAdapter(Activity context, List<IssuesBean> list, String type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    /**
     * Sets the flag before the refresh so the rebuilt rows already use it.
     */
    public void updateData(List<IssuesBean> list, boolean isPending) {
        mIsPending = isPending;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jira_pending_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is decoded as a PictureDrawable with SvgSoftwareLayerSetter as its listener,
        // after its URL passes through UrlUtils.jiraUrlReplace. When a parent exists, the summary
        // gets that parent's key as a prefix: parent ABC-1 with summary Fix login reads ABC-1/Fix
        // login.
        IssuesBean issuesBean = mList.get(position);
        //状态icon
        Glide.with(mContext)
                .as(PictureDrawable.class)
                .listener(new SvgSoftwareLayerSetter())
                .load(UrlUtils.jiraUrlReplace(issuesBean.getFields().getIssuetype().getIconUrl()))
                .into(holder.ivStatus);

        //代办编号
        holder.tvIssueKey.setText(issuesBean.getKey());
        //代办标题
        if (issuesBean.getFields().getParent() != null)
            holder.tvSummary.setText(issuesBean.getFields().getParent().getKey() + "/" + issuesBean.getFields().getSummary());
        else
            holder.tvSummary.setText(issuesBean.getFields().getSummary());
        //评论
        if(issuesBean.getFields().getComment().getTotal() > 0){
            // A total of 3 shows the icon and the text "3"; the empty string concatenation turns
            // the number into text.
            holder.ivComment.setVisibility(View.VISIBLE);
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.tvCommentCount.setText(""+issuesBean.getFields().getComment().getTotal());
        }else{
            // INVISIBLE rather than GONE keeps the space taken, so rows with and without comments
            // stay aligned.
            holder.ivComment.setVisibility(View.INVISIBLE);
            holder.tvCommentCount.setVisibility(View.INVISIBLE);
        }

        //待审批状态在待办列表中显示提示点
        if("\u65b0\u5efa, \u9879\u76ee\u7ecf\u7406\u6216\u4ea7\u54c1\u7fa4\u7ecf\u7406\u5ba1\u6279, \u4ea7\u54c1\u603b\u76d1\u5ba1\u6279, \u7814\u53d1\u603b\u76d1\u5ba1\u6279, \u8fd0\u7ef4\u603b\u76d1\u5ba1\u6279, \u5f85\u5904\u7406, \u5f85\u786e\u8ba4, \u5f85\u529e, \u90e8\u95e8\u8d1f\u8d23\u4eba\u5ba1\u6279"
                .contains(issuesBean.getFields().getStatus().getName()) && mIsPending){
            // The status name is matched with String.contains against one comma-separated literal,
            // so any name that appears as a substring of it qualifies.
            holder.ivPoint.setVisibility(View.VISIBLE);
        }else{
            // GONE, unlike the comment views, removes the dot from the layout entirely.
            holder.ivPoint.setVisibility(View.GONE);
        }

        //状态
        holder.tvStatusName.setText(issuesBean.getFields().getStatus().getName());


        return convertView;
    }


    /**
     * Static, so holders keep no reference to the adapter; ButterKnife fills its fields from the
     * row view.
     */
    static class ViewHolder {
        ImageView ivStatus;
        TextView tvIssueKey;
        TextView tvStatusName;
        TextView tvCommentCount;
        ImageView ivComment;
        TextView tvSummary;
        ImageView ivPoint;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }


    }

}
