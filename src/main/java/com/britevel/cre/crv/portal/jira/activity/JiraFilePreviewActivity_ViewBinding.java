/*
 * Binds a JiraFilePreviewActivity to its layout under a root view. The constructor finds the file
 * view and the title text by id and stores them in the activity's fields. It then attaches
 * debouncing click listeners to title_ib_back and more_tv, and both forward to onViewClicked.
 * Those two views are kept in fields so that unbind can later detach their listeners. unbind can
 * succeed only once, and afterwards the activity's bound fields are null.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.SuperFileView2;

public class JiraFilePreviewActivity_ViewBinding implements Unbinder {
  private JiraFilePreviewActivity target;

  private View view2131298971;

  private View view2131298099;

  public JiraFilePreviewActivity_ViewBinding(JiraFilePreviewActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public JiraFilePreviewActivity_ViewBinding(final JiraFilePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mSuperFileView = Utils.findRequiredViewAsType(source, R.id.mSuperFileView, "field 'mSuperFileView'", SuperFileView2.class);
    target.titleTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'titleTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onViewClicked'");
    view2131298971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_tv, "method 'onViewClicked'");
    view2131298099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    JiraFilePreviewActivity target = this.target;
    // Nulling target on the first call makes any second call fail here instead of touching already
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSuperFileView = null;
    target.titleTvTitle = null;

    view2131298971.setOnClickListener(null);
    view2131298971 = null;
    view2131298099.setOnClickListener(null);
    view2131298099 = null;
  }
}
