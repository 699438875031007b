/*
 * Connects ERSTodoActivity's annotated view fields and its onClick handler to the views in a
 * layout, and undoes that in unbind. The one-argument constructor searches the window's decor
 * view, so setContentView must already have run. unbind nulls the fields and detaches the click
 * listener, and may be called only once.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class ERSTodoActivity_ViewBinding implements Unbinder {
  private ERSTodoActivity target;

  private View moreBtnView;

  @UiThread
  public ERSTodoActivity_ViewBinding(ERSTodoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ERSTodoActivity_ViewBinding(final ERSTodoActivity target, View source) {
    this.target = target;

    View view;
    target.ers_todo_list = Utils.findRequiredViewAsType(source, R.id.ers_todo_list, "field 'ers_todo_list'", ListView.class);
    target.ers_todo_refresh_layout = Utils.findRequiredViewAsType(source, R.id.ers_todo_refresh_layout, "field 'ers_todo_refresh_layout'", PullToRefreshLayout.class);
    // The batch button is looked up once and kept in moreBtnView so unbind can remove its listener
    // later.
    view = Utils.findRequiredView(source, R.id.title_tv_more_btn, "field 'title_tv_more_btn' and method 'onClick'");
    target.title_tv_more_btn = Utils.castView(view, R.id.title_tv_more_btn, "field 'title_tv_more_btn'", TextView.class);
    moreBtnView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a quick double tap opens the batch screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ERSTodoActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ers_todo_list = null;
    target.ers_todo_refresh_layout = null;
    target.title_tv_more_btn = null;

    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
  }
}
