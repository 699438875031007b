/*
 * Wires ERSApplyActivity's view fields to the views in its layout, sends clicks on the title's
 * more button to onClick, and undoes both on unbind. The one-argument constructor looks the views
 * up in the activity window's decor view.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class ERSApplyActivity_ViewBinding implements Unbinder {
  private ERSApplyActivity target;

  /**
   * Keeps the button view so that unbind can remove its click listener after the target field has
   * been cleared.
   */
  private View view2131298977;

  public ERSApplyActivity_ViewBinding(ERSApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ERSApplyActivity_ViewBinding(final ERSApplyActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // error message names the field.
    target.ers_apply_list = Utils.findRequiredViewAsType(source, R.id.ers_apply_list, "field 'ers_apply_list'", ListView.class);
    target.ers_apply_refresh_layout = Utils.findRequiredViewAsType(source, R.id.ers_apply_refresh_layout, "field 'ers_apply_refresh_layout'", PullToRefreshLayout.class);
    target.ers_apply_title_layout = Utils.findRequiredViewAsType(source, R.id.ers_apply_title_layout, "field 'ers_apply_title_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_tv_more_btn, "field 'title_tv_more_btn' and method 'onClick'");
    target.title_tv_more_btn = Utils.castView(view, R.id.title_tv_more_btn, "field 'title_tv_more_btn'", TextView.class);
    view2131298977 = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a burst of taps
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ERSApplyActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ers_apply_list = null;
    target.ers_apply_refresh_layout = null;
    target.ers_apply_title_layout = null;
    target.title_tv_more_btn = null;

    view2131298977.setOnClickListener(null);
    view2131298977 = null;
  }
}
