/*
 * ButterKnife binding for BrowsingFileActivity. The constructor finds the title text view and
 * attaches click listeners to the back and download views, both routed to onClick. unbind releases
 * them, once per binding.
 */
package com.britevel.cre.crv.portal.email;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class BrowsingFileActivity_ViewBinding implements Unbinder {
  private BrowsingFileActivity target;

  private View titleIbBackView;

  private View downfileTvView;

  @UiThread
  public BrowsingFileActivity_ViewBinding(BrowsingFileActivity target) {
    // Uses the window's decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowsingFileActivity_ViewBinding(final BrowsingFileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the quoted text names the field
    // or method in that error.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    titleIbBackView = view;
    // DebouncingOnClickListener drops clicks that follow too soon after another, so a double tap
    // starts only one download.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.downfile_tv, "method 'onClick'");
    downfileTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowsingFileActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv = null;

    titleIbBackView.setOnClickListener(null);
    titleIbBackView = null;
    downfileTvView.setOnClickListener(null);
    downfileTvView = null;
  }
}
