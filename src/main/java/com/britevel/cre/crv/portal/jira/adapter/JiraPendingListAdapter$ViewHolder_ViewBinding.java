/*
 * Binds seven child views of a JiraPendingListAdapter row to the holder's fields: the status and
 * comment icons, the key, the status name, the comment count, the summary and the indicator dot.
 * It throws if any ID is missing or has the wrong view type. unbind() nulls all seven fields and
 * may be called only once.
 */
package com.britevel.cre.crv.portal.jira.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class JiraPendingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JiraPendingListAdapter.ViewHolder target;

  public JiraPendingListAdapter$ViewHolder_ViewBinding(JiraPendingListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup casts to the field's type, so a layout change to these IDs must keep them
    // ImageView or TextView as declared here.
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvIssueKey = Utils.findRequiredViewAsType(source, R.id.tv_issue_key, "field 'tvIssueKey'", TextView.class);
    target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tv_status_name, "field 'tvStatusName'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    JiraPendingListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() call throw rather than repeat the work.
    this.target = null;

    target.ivStatus = null;
    target.tvIssueKey = null;
    target.tvStatusName = null;
    target.tvCommentCount = null;
    target.ivComment = null;
    target.tvSummary = null;
    target.ivPoint = null;
  }
}
