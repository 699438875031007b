/*
 * Binds HotCityView's single grid field to the view with id city_gv under source and clears it on
 * unbind; the lookup throws if that id is missing, and a second unbind throws because target is
 * already null.
 */
package com.britevel.cre.crv.portal.ers.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.WrapGridView;

public class HotCityView_ViewBinding implements Unbinder {
  private HotCityView target;

  public HotCityView_ViewBinding(HotCityView target) {
    this(target, target);
  }

  public HotCityView_ViewBinding(HotCityView target, View source) {
    this.target = target;

    target.city_gv = Utils.findRequiredViewAsType(source, R.id.city_gv, "field 'city_gv'", WrapGridView.class);
  }

  @Override
  public void unbind() {
    HotCityView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.city_gv = null;
  }
}
