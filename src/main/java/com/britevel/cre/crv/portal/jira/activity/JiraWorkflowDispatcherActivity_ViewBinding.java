/*
 * Binds the Jira workflow-dispatch screen's views to fields of JiraWorkflowDispatcherActivity and
 * sends clicks on four views to its single onViewClicked(View) handler. The constructor finds each
 * view by resource ID under a source view, casts it to the field's declared type and assigns it.
 * Views that also take clicks are kept in private fields so unbind() can later remove their
 * listeners. unbind() may run only once after binding; a second call throws IllegalStateException.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

/**
 * Jira流程转办
 */
public class JiraWorkflowDispatcherActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind() sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private JiraWorkflowDispatcherActivity target;

  private View view2131299035;

  private View view2131299054;

  private View view2131299056;

  private View view2131298971;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * or the required lookups throw.
   */
  public JiraWorkflowDispatcherActivity_ViewBinding(JiraWorkflowDispatcherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JiraWorkflowDispatcherActivity_ViewBinding(JiraWorkflowDispatcherActivity target,
      View source) {
    this.target = target;

    target.titleTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'titleTvTitle'", TextView.class);
    target.moreTv = Utils.findRequiredViewAsType(source, R.id.more_tv, "field 'moreTv'", TextView.class);
    target.edtAssigneeDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_assignee_display_name, "field 'edtAssigneeDisplayName'", EditText.class);
    View view;
    // This view is both a field and a click target: it is looked up once, then cast for the field
    // and kept uncast in view2131299035 for unbind().
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'tvEnter' and method 'onViewClicked'");
    target.tvEnter = Utils.castView(view, R.id.tv_enter, "field 'tvEnter'", TextView.class);
    view2131299035 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not reach
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCommentBody = Utils.findRequiredViewAsType(source, R.id.et_comment_body, "field 'etCommentBody'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_resolution_name, "field 'tvResolutionName' and method 'onViewClicked'");
    target.tvResolutionName = Utils.castView(view, R.id.tv_resolution_name, "field 'tvResolutionName'", TextView.class);
    view2131299054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llResolutionContainer = Utils.findRequiredViewAsType(source, R.id.ll_resolution_container, "field 'llResolutionContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_selector, "field 'tvSelector' and method 'onViewClicked'");
    // The tvSelector field is typed ImageView, so the cast checks that the view with this ID
    // really is an ImageView and throws otherwise.
    target.tvSelector = Utils.castView(view, R.id.tv_selector, "field 'tvSelector'", ImageView.class);
    view2131299056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etOpinionBody = Utils.findRequiredViewAsType(source, R.id.et_opinion_body, "field 'etOpinionBody'", EditText.class);
    target.rlOpinionContainer = Utils.findRequiredViewAsType(source, R.id.rl_opinion_container, "field 'rlOpinionContainer'", RelativeLayout.class);
    target.llAssigneeContainer = Utils.findRequiredViewAsType(source, R.id.ll_assignee_container, "field 'llAssigneeContainer'", LinearLayout.class);
    // The back button is bound only for its click; the activity holds no field for it, so unbind()
    // clears only its listener.
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onViewClicked'");
    view2131298971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JiraWorkflowDispatcherActivity target = this.target;
    // Guards against double unbinding; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvTitle = null;
    target.moreTv = null;
    target.edtAssigneeDisplayName = null;
    target.tvEnter = null;
    target.etCommentBody = null;
    target.tvResolutionName = null;
    target.llResolutionContainer = null;
    target.tvSelector = null;
    target.etOpinionBody = null;
    target.rlOpinionContainer = null;
    target.llAssigneeContainer = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the view
    // tree no longer reaches it through them.
    view2131299035.setOnClickListener(null);
    view2131299035 = null;
    view2131299054.setOnClickListener(null);
    view2131299054 = null;
    view2131299056.setOnClickListener(null);
    view2131299056 = null;
    view2131298971.setOnClickListener(null);
    view2131298971 = null;
  }
}
