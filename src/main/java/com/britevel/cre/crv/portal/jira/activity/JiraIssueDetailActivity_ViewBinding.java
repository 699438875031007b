/*
 * Binds a JiraIssueDetailActivity to its layout. The constructor looks up about thirty views by id
 * and writes them into the activity's fields. It then wires four clickable views, tv_pick_up,
 * more_tv, tv_comment_add and title_ib_back, to the activity's onViewClicked through debouncing
 * listeners. Those four views are held in this binding's own fields because two of them have no
 * activity field. unbind reverses the work in order: it clears the target, nulls every field it
 * set, then removes each listener.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class JiraIssueDetailActivity_ViewBinding implements Unbinder {
  private JiraIssueDetailActivity target;

  private View view2131299049;

  private View view2131298099;

  private View view2131299022;

  private View view2131298971;

  public JiraIssueDetailActivity_ViewBinding(JiraIssueDetailActivity target) {
    // Takes the decor view as the root, so setContentView must have run first or every required
    // lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  public JiraIssueDetailActivity_ViewBinding(final JiraIssueDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each call finds the id under source and casts it to the named class. The quoted text only
    // labels the field in the exception raised when the view is missing or has another type.
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.tvIssueKey = Utils.findRequiredViewAsType(source, R.id.tv_issue_key, "field 'tvIssueKey'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_summary, "field 'tvSummary'", TextView.class);
    target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tv_status_name, "field 'tvStatusName'", TextView.class);
    target.ivAssigneeAvatar = Utils.findRequiredViewAsType(source, R.id.iv_assignee_avatar, "field 'ivAssigneeAvatar'", ImageView.class);
    target.tvAssigneeDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_assignee_display_name, "field 'tvAssigneeDisplayName'", TextView.class);
    target.ivPriorityIcon = Utils.findRequiredViewAsType(source, R.id.iv_priority_icon, "field 'ivPriorityIcon'", ImageView.class);
    target.tvPriorityName = Utils.findRequiredViewAsType(source, R.id.tv_priority_name, "field 'tvPriorityName'", TextView.class);
    target.tvResolutionName = Utils.findRequiredViewAsType(source, R.id.tv_resolution_name, "field 'tvResolutionName'", TextView.class);
    target.llSchemaContainer = Utils.findRequiredViewAsType(source, R.id.ll_schema_container, "field 'llSchemaContainer'", LinearLayout.class);
    target.tvWatchesCount = Utils.findRequiredViewAsType(source, R.id.tv_watches_count, "field 'tvWatchesCount'", TextView.class);
    target.tvVotesCount = Utils.findRequiredViewAsType(source, R.id.tv_votes_count, "field 'tvVotesCount'", TextView.class);
    target.llSubTask = Utils.findRequiredViewAsType(source, R.id.ll_sub_task, "field 'llSubTask'", LinearLayout.class);
    target.llSubTasksContainer = Utils.findRequiredViewAsType(source, R.id.ll_sub_tasks_container, "field 'llSubTasksContainer'", LinearLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.llDescriptionContainer = Utils.findRequiredViewAsType(source, R.id.ll_description_container, "field 'llDescriptionContainer'", LinearLayout.class);
    target.llCommentContainer = Utils.findRequiredViewAsType(source, R.id.ll_comment_container, "field 'llCommentContainer'", LinearLayout.class);
    target.tvOutwardIssue = Utils.findRequiredViewAsType(source, R.id.tv_outwardIssue, "field 'tvOutwardIssue'", TextView.class);
    target.llOutwardIssue = Utils.findRequiredViewAsType(source, R.id.ll_outwardIssue, "field 'llOutwardIssue'", LinearLayout.class);
    target.tvInwardIssue = Utils.findRequiredViewAsType(source, R.id.tv_inwardIssue, "field 'tvInwardIssue'", TextView.class);
    target.llInwardIssue = Utils.findRequiredViewAsType(source, R.id.ll_inwardIssue, "field 'llInwardIssue'", LinearLayout.class);
    target.llIssueLinkContainer = Utils.findRequiredViewAsType(source, R.id.ll_issue_link_container, "field 'llIssueLinkContainer'", LinearLayout.class);
    target.etCommentBody = Utils.findRequiredViewAsType(source, R.id.et_comment_body, "field 'etCommentBody'", EditText.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    // tv_pick_up is both a field and a click target, so it is fetched once as a plain View, cast
    // for the field, and the same View is kept in view2131299049 for unbind.
    view = Utils.findRequiredView(source, R.id.tv_pick_up, "field 'tvPickUp' and method 'onViewClicked'");
    target.tvPickUp = Utils.castView(view, R.id.tv_pick_up, "field 'tvPickUp'", TextView.class);
    view2131299049 = view;
    // The debouncing listener filters out rapid repeat taps before calling doClick, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view itself is passed on, so the activity's single handler can tell the four
        // wired views apart.
        target.onViewClicked(clickedView);
      }
    });
    target.llAttachment = Utils.findRequiredViewAsType(source, R.id.ll_attachment, "field 'llAttachment'", LinearLayout.class);
    target.llAttachmentContainer = Utils.findRequiredViewAsType(source, R.id.ll_attachment_container, "field 'llAttachmentContainer'", LinearLayout.class);
    target.titleTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'titleTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_tv, "field 'moreTv' and method 'onViewClicked'");
    target.moreTv = Utils.castView(view, R.id.more_tv, "field 'moreTv'", TextView.class);
    view2131298099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // tv_comment_add and title_ib_back get no activity field. Only this binding holds them, so
    // their listeners can still be removed in unbind.
    view = Utils.findRequiredView(source, R.id.tv_comment_add, "method 'onViewClicked'");
    view2131299022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onViewClicked'");
    view2131298971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before anything else makes a repeated unbind
    // throw at the check below.
    JiraIssueDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field the constructor filled, so the activity no longer refers to its
    // views once unbound.
    target.ivCheck = null;
    target.tvIssueKey = null;
    target.tvSummary = null;
    target.tvStatusName = null;
    target.ivAssigneeAvatar = null;
    target.tvAssigneeDisplayName = null;
    target.ivPriorityIcon = null;
    target.tvPriorityName = null;
    target.tvResolutionName = null;
    target.llSchemaContainer = null;
    target.tvWatchesCount = null;
    target.tvVotesCount = null;
    target.llSubTask = null;
    target.llSubTasksContainer = null;
    target.llContainer = null;
    target.tvDescription = null;
    target.llDescriptionContainer = null;
    target.llCommentContainer = null;
    target.tvOutwardIssue = null;
    target.llOutwardIssue = null;
    target.tvInwardIssue = null;
    target.llInwardIssue = null;
    target.llIssueLinkContainer = null;
    target.etCommentBody = null;
    target.svContent = null;
    target.tvPickUp = null;
    target.llAttachment = null;
    target.llAttachmentContainer = null;
    target.titleTvTitle = null;
    target.moreTv = null;

    // Each anonymous listener captures the activity. Detaching them from the views stops the views
    // from keeping the activity reachable.
    view2131299049.setOnClickListener(null);
    view2131299049 = null;
    view2131298099.setOnClickListener(null);
    view2131298099 = null;
    view2131299022.setOnClickListener(null);
    view2131299022 = null;
    view2131298971.setOnClickListener(null);
    view2131298971 = null;
  }
}
