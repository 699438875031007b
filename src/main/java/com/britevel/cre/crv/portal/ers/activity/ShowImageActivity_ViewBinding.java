/*
 * Looks up ShowImageActivity's pager and counter label in a layout and assigns them to its fields,
 * and unbind clears them again. A lookup throws if either id is missing. The one-argument form
 * searches the window's decor view, so the content view must already be set, and a second unbind
 * throws.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.view.ViewPagerChildView;

public class ShowImageActivity_ViewBinding implements Unbinder {
  private ShowImageActivity target;

  @UiThread
  public ShowImageActivity_ViewBinding(ShowImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowImageActivity_ViewBinding(ShowImageActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.show_vp, "field 'pager'", ViewPagerChildView.class);
    target.show_tv = Utils.findRequiredViewAsType(source, R.id.show_tv, "field 'show_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.show_tv = null;
  }
}
