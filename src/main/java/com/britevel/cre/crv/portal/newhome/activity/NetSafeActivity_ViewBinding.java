/*
 * Wires NetSafeActivity's annotated fields and its back-button click to views found under a source
 * view, and undoes that wiring in unbind.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class NetSafeActivity_ViewBinding implements Unbinder {
  private NetSafeActivity target;

  private View titleIbBackView;

  public NetSafeActivity_ViewBinding(NetSafeActivity target) {
    // This constructor uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public NetSafeActivity_ViewBinding(final NetSafeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type.
    target.net_safe_wv = Utils.findRequiredViewAsType(source, R.id.net_safe_wv, "field 'net_safe_wv'", WebView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onClick'");
    // The view is kept so unbind can remove its click listener.
    titleIbBackView = view;
    // The debouncing wrapper forwards clicks to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NetSafeActivity target = this.target;
    // A cleared target marks the binding as used up, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.net_safe_wv = null;
    target.title_tv = null;

    titleIbBackView.setOnClickListener(null);
    titleIbBackView = null;
  }
}
