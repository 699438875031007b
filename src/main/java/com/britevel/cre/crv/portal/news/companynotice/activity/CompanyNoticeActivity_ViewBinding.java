/*
 * Connects CompanyNoticeActivity's view fields and back-button handler to the inflated layout when
 * ButterKnife.bind is called. The constructor looks up each view by id, failing if a view is
 * missing or of the wrong type. It sends clicks on the back button to onClick through a debouncing
 * listener. unbind reverses this once by clearing the fields and the listener.
 */
package com.britevel.cre.crv.portal.news.companynotice.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class CompanyNoticeActivity_ViewBinding implements Unbinder {
  private CompanyNoticeActivity target;

  private View titleIbBackView;

  public CompanyNoticeActivity_ViewBinding(CompanyNoticeActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public CompanyNoticeActivity_ViewBinding(final CompanyNoticeActivity target, View source) {
      this.target = target;

    View view;
    target.news_lv = Utils.findRequiredViewAsType(source, R.id.news_lv, "field 'news_lv'", ListView.class);
    target.news_refresh_layout = Utils.findRequiredViewAsType(source, R.id.news_refresh_layout, "field 'news_refresh_layout'", PullToRefreshLayout.class);
    target.title_tv_title = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'title_tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    // Kept so that unbind can detach the click listener later.
    titleIbBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CompanyNoticeActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      target.news_lv = null;
    target.news_refresh_layout = null;
    target.title_tv_title = null;

      titleIbBackView.setOnClickListener(null);
      titleIbBackView = null;
  }
}
