/*
 * Connects a DetailApplyView to the child views of its layout and later disconnects them. The
 * constructor looks up seventeen views by id under source, casts each to its field type and stores
 * it on the target; nine of them also get a click listener that calls target.onClick. Those nine
 * are also kept in this object's fields so unbind can detach their listeners. unbind may run only
 * once: it nulls the target's view fields, removes the nine listeners and clears its own
 * references.
 */
package com.britevel.cre.crv.portal.ers.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class DetailApplyView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind is detected.
   */
  private DetailApplyView target;

  /**
   * The nine clickable views, kept apart from the target's fields so their listeners can still be
   * removed after unbind has nulled those fields.
   */
  private View headLlView;
  private View adddetailTvView;
  private View removedetailTvView;
  private View fromcityEtView;
  private View tocityEtView;
  private View govehicleEtView;
  private View govehiclelevelEtView;
  private View backvehicleEtView;
  private View backvehiclelevelEtView;

  public DetailApplyView_ViewBinding(DetailApplyView target) {
    // The target itself is the search root, so every id must resolve inside the DetailApplyView's
    // own hierarchy.
    this(target, target);
  }

  public DetailApplyView_ViewBinding(final DetailApplyView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if head_ll is absent from source, so a layout
    // missing any bound id fails at construction rather than later.
    view = Utils.findRequiredView(source, R.id.head_ll, "field 'head_ll' and method 'onClick'");
    // castView checks the found view against LinearLayout and throws if the layout declares a
    // different type.
    target.head_ll = Utils.castView(view, R.id.head_ll, "field 'head_ll'", LinearLayout.class);
    headLlView = view;
    // The debouncing listener filters out rapid repeat clicks; every clickable view in this class
    // routes to the same target.onClick, which has to tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views are looked up and cast in one step and get no listener, so unbind only
    // has to null them.
    target.title_ll = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'title_ll'", LinearLayout.class);
    target.applydetailcontent_ll = Utils.findRequiredViewAsType(source, R.id.applydetailcontent_ll, "field 'applydetailcontent_ll'", LinearLayout.class);
    target.ers_applydetail_ib = Utils.findRequiredViewAsType(source, R.id.ers_applydetail_ib, "field 'ers_applydetail_ib'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.adddetail_tv, "field 'adddetail_tv' and method 'onClick'");
    target.adddetail_tv = Utils.castView(view, R.id.adddetail_tv, "field 'adddetail_tv'", TextView.class);
    adddetailTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.removedetail_tv, "field 'removedetail_tv' and method 'onClick'");
    target.removedetail_tv = Utils.castView(view, R.id.removedetail_tv, "field 'removedetail_tv'", TextView.class);
    removedetailTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.serial_tv = Utils.findRequiredViewAsType(source, R.id.serial_tv, "field 'serial_tv'", TextView.class);
    // The six EditTexts from fromcity_et to backvehiclelevel_et each get the same lookup, cast and
    // click wiring as head_ll.
    view = Utils.findRequiredView(source, R.id.fromcity_et, "field 'fromcity_et' and method 'onClick'");
    target.fromcity_et = Utils.castView(view, R.id.fromcity_et, "field 'fromcity_et'", EditText.class);
    fromcityEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tocity_et, "field 'tocity_et' and method 'onClick'");
    target.tocity_et = Utils.castView(view, R.id.tocity_et, "field 'tocity_et'", EditText.class);
    tocityEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.govehicle_et, "field 'govehicle_et' and method 'onClick'");
    target.govehicle_et = Utils.castView(view, R.id.govehicle_et, "field 'govehicle_et'", EditText.class);
    govehicleEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.govehiclelevel_et, "field 'govehiclelevel_et' and method 'onClick'");
    target.govehiclelevel_et = Utils.castView(view, R.id.govehiclelevel_et, "field 'govehiclelevel_et'", EditText.class);
    govehiclelevelEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backvehicle_et, "field 'backvehicle_et' and method 'onClick'");
    target.backvehicle_et = Utils.castView(view, R.id.backvehicle_et, "field 'backvehicle_et'", EditText.class);
    backvehicleEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backvehiclelevel_et, "field 'backvehiclelevel_et' and method 'onClick'");
    target.backvehiclelevel_et = Utils.castView(view, R.id.backvehiclelevel_et, "field 'backvehiclelevel_et'", EditText.class);
    backvehiclelevelEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last four views, two EditTexts and two TextViews, are bound without listeners.
    target.hotelmoney_et = Utils.findRequiredViewAsType(source, R.id.hotelmoney_et, "field 'hotelmoney_et'", EditText.class);
    target.exceptiondec_et = Utils.findRequiredViewAsType(source, R.id.exceptiondec_et, "field 'exceptiondec_et'", EditText.class);
    target.hotelstandard_tv = Utils.findRequiredViewAsType(source, R.id.hotelstandard_tv, "field 'hotelstandard_tv'", TextView.class);
    target.moneytype_tv = Utils.findRequiredViewAsType(source, R.id.moneytype_tv, "field 'moneytype_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailApplyView target = this.target;
    // Copying the field to a local and clearing it before anything else makes a second call throw
    // instead of working on an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields releases the views while the target object lives on; any later
    // use of these fields in the target sees null.
    target.head_ll = null;
    target.title_ll = null;
    target.applydetailcontent_ll = null;
    target.ers_applydetail_ib = null;
    target.adddetail_tv = null;
    target.removedetail_tv = null;
    target.serial_tv = null;
    target.fromcity_et = null;
    target.tocity_et = null;
    target.govehicle_et = null;
    target.govehiclelevel_et = null;
    target.backvehicle_et = null;
    target.backvehiclelevel_et = null;
    target.hotelmoney_et = null;
    target.exceptiondec_et = null;
    target.hotelstandard_tv = null;
    target.moneytype_tv = null;

    // Removing each listener drops the anonymous listener's reference to the target, so a view
    // that outlives the binding does not keep the target reachable.
    headLlView.setOnClickListener(null);
    headLlView = null;
    adddetailTvView.setOnClickListener(null);
    adddetailTvView = null;
    removedetailTvView.setOnClickListener(null);
    removedetailTvView = null;
    fromcityEtView.setOnClickListener(null);
    fromcityEtView = null;
    tocityEtView.setOnClickListener(null);
    tocityEtView = null;
    govehicleEtView.setOnClickListener(null);
    govehicleEtView = null;
    govehiclelevelEtView.setOnClickListener(null);
    govehiclelevelEtView = null;
    backvehicleEtView.setOnClickListener(null);
    backvehicleEtView = null;
    backvehiclelevelEtView.setOnClickListener(null);
    backvehiclelevelEtView = null;
  }
}
