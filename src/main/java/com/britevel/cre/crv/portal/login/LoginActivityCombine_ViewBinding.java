/*
 * Connects the screen's two clickable views, forget-password and login, to
 * LoginActivityCombine.onClick, and keeps them so the listeners can be removed later. Both
 * listeners use DebouncingOnClickListener, so rapid repeat taps are dropped.
 */
package com.britevel.cre.crv.portal.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class LoginActivityCombine_ViewBinding implements Unbinder {
  private LoginActivityCombine target;

  private View viewForgetPsw;

  private View viewLoginBtnOk;

  public LoginActivityCombine_ViewBinding(LoginActivityCombine target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivityCombine_ViewBinding(final LoginActivityCombine target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks this id, so both ids must exist in the
    // inflated layout.
    view = Utils.findRequiredView(source, R.id.forget_psw, "method 'onClick'");
    viewForgetPsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_ok, "method 'onClick'");
    viewLoginBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewForgetPsw.setOnClickListener(null);
    viewForgetPsw = null;
    viewLoginBtnOk.setOnClickListener(null);
    viewLoginBtnOk = null;
  }
}
