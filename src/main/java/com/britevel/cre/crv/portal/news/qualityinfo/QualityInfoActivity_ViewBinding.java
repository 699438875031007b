/*
 * Connects QualityInfoActivity's public view fields to its layout and forwards back-button clicks
 * to its onClick, and unbind reverses this. The single-argument constructor uses the window's
 * decor view as the search root; the other constructor performs the lookups, which throw when a
 * required view is absent or of the wrong type.
 */
package com.britevel.cre.crv.portal.news.qualityinfo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class QualityInfoActivity_ViewBinding implements Unbinder {
  private QualityInfoActivity target;

  /**
   * Kept so unbind can detach its click listener.
   */
  private View titleIbBackView;

  public QualityInfoActivity_ViewBinding(QualityInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QualityInfoActivity_ViewBinding(final QualityInfoActivity target, View source) {
    this.target = target;

    View view;
    target.news_lv = Utils.findRequiredViewAsType(source, R.id.news_lv, "field 'news_lv'", ListView.class);
    target.news_refresh_layout = Utils.findRequiredViewAsType(source, R.id.news_refresh_layout, "field 'news_refresh_layout'", PullToRefreshLayout.class);
    target.title_tv_title = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'title_tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    titleIbBackView = view;
    // Rapid repeat clicks are suppressed before onClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QualityInfoActivity target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.news_lv = null;
    target.news_refresh_layout = null;
    target.title_tv_title = null;

    // Clears the listener, which holds the activity through target.
    titleIbBackView.setOnClickListener(null);
    titleIbBackView = null;
  }
}
