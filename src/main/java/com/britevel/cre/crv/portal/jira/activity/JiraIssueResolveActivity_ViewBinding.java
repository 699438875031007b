/*
 * Finds the two TextViews by id in a source view and stores them in the activity's fields; unbind
 * clears both fields and the stored target.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class JiraIssueResolveActivity_ViewBinding implements Unbinder {
  private JiraIssueResolveActivity target;

  public JiraIssueResolveActivity_ViewBinding(JiraIssueResolveActivity target) {
    // With no source given, it searches the activity's whole window, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public JiraIssueResolveActivity_ViewBinding(JiraIssueResolveActivity target, View source) {
    this.target = target;

    target.titleTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'titleTvTitle'", TextView.class);
    target.moreTv = Utils.findRequiredViewAsType(source, R.id.more_tv, "field 'moreTv'", TextView.class);
  }

  @Override
  public void unbind() {
    JiraIssueResolveActivity target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvTitle = null;
    target.moreTv = null;
  }
}
