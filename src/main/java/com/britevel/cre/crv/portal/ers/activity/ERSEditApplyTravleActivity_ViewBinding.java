/*
 * Binds the travel-application edit screen's views to fields on ERSEditApplyTravleActivity and
 * sends their clicks to that activity, using the ButterKnife Unbinder contract. The constructor
 * looks up each view under a root view by resource id, casts it and stores it in the activity. For
 * clickable views it attaches a debouncing listener and keeps the view in a local field. Every
 * listener calls the same target.onClick. unbind() reverses this: it nulls the activity's fields
 * and detaches every listener, and it may run only once per binding.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.view.DetailApplyView;

/**
 * One instance serves one activity for one bind/unbind cycle. The target field doubles as the
 * "still bound" flag that unbind checks.
 */
public class ERSEditApplyTravleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null first, so a second unbind call
   * fails instead of silently doing nothing.
   */
  private ERSEditApplyTravleActivity target;

  /**
   * Views that received a click listener are kept here only so unbind can remove those listeners
   * later. Views bound without a listener are not kept, because unbind has nothing to detach from
   * them.
   */
  private View ersBasemessageTitleView;
  private View ersApplymessageTitleView;
  private View costcommpayEtView;
  private View replenishorderEtView;
  private View worklistEtView;
  private View travleaddressEtView;
  private View costdepartmentEtView;
  private View projectnameEtView;
  private View starttimeEtView;
  private View endtimeEtView;
  private View couponheadEtView;
  private View pic1IvView;
  private View picdl1IvView;
  private View pic2IvView;
  private View picdl2IvView;
  private View pic3IvView;
  private View picdl3IvView;
  private View ersCancelTvView;
  private View ersCommitTvView;
  private View fujianLlView;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole content layout.
   * The content view must already be set; otherwise the first required lookup throws.
   */
  public ERSEditApplyTravleActivity_ViewBinding(ERSEditApplyTravleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding runs top to bottom and stops at the first failure. A missing id or a view of the wrong
   * class throws IllegalStateException, leaving the activity partly bound. The description strings
   * only feed those exception messages.
   */
  public ERSEditApplyTravleActivity_ViewBinding(final ERSEditApplyTravleActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is first cast into the activity field, then saved
    // locally, then given its listener.
    View view;
    // findRequiredView throws if the id is absent under source. Its description names both the
    // field and the onClick method, so the error says which binding failed.
    view = Utils.findRequiredView(source, R.id.ers_basemessage_title, "field 'ers_basemessage_title' and method 'onClick'");
    // castView checks the found view against LinearLayout and throws with the field description if
    // the layout holds another class.
    target.ers_basemessage_title = Utils.castView(view, R.id.ers_basemessage_title, "field 'ers_basemessage_title'", LinearLayout.class);
    ersBasemessageTitleView = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread
    // re-enables clicks, so a quick double tap reaches onClick once. The anonymous class captures
    // the final target, so the view holds a reference to the activity until unbind clears the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged, so onClick must tell the controls apart by
        // the view or its id.
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call. It is used for views that
    // need a field but no listener.
    target.detail_basemessage_ll = Utils.findRequiredViewAsType(source, R.id.detail_basemessage_ll, "field 'detail_basemessage_ll'", LinearLayout.class);
    target.ers_basemessage_ic = Utils.findRequiredViewAsType(source, R.id.ers_basemessage_ic, "field 'ers_basemessage_ic'", ImageView.class);
    target.ers_orderno_tv = Utils.findRequiredViewAsType(source, R.id.ers_orderno_tv, "field 'ers_orderno_tv'", TextView.class);
    // Here the field name does not match the id (apply_person from ers_applyperson_tv). Renaming
    // either side means editing this line and the matching null assignment in unbind.
    target.apply_person = Utils.findRequiredViewAsType(source, R.id.ers_applyperson_tv, "field 'apply_person'", TextView.class);
    target.ers_applypersoncompany_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersoncompany_tv, "field 'ers_applypersoncompany_tv'", TextView.class);
    target.ers_applypersonmobile_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersonmobile_tv, "field 'ers_applypersonmobile_tv'", TextView.class);
    target.ers_applypersonemail_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersonemail_tv, "field 'ers_applypersonemail_tv'", TextView.class);
    target.ers_applypersondepartment_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersondepartment_tv, "field 'ers_applypersondepartment_tv'", TextView.class);
    target.ers_applypersonduty_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersonduty_tv, "field 'ers_applypersonduty_tv'", TextView.class);
    target.ers_applypdate_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypdate_tv, "field 'ers_applypdate_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ers_applymessage_title, "field 'ers_applymessage_title' and method 'onClick'");
    target.ers_applymessage_title = Utils.castView(view, R.id.ers_applymessage_title, "field 'ers_applymessage_title'", LinearLayout.class);
    ersApplymessageTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.detail_applymessage_ll = Utils.findRequiredViewAsType(source, R.id.detail_applymessage_ll, "field 'detail_applymessage_ll'", LinearLayout.class);
    target.ers_applymessage_ic = Utils.findRequiredViewAsType(source, R.id.ers_applymessage_ic, "field 'ers_applymessage_ic'", ImageView.class);
    // This EditText gets both a field and a click listener, so taps on it go to the activity's
    // onClick like the buttons do. The same pattern repeats for the following input fields down to
    // couponhead_et.
    view = Utils.findRequiredView(source, R.id.costcommpay_et, "field 'costcommpay_et' and method 'onClick'");
    target.costcommpay_et = Utils.castView(view, R.id.costcommpay_et, "field 'costcommpay_et'", EditText.class);
    costcommpayEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ordertype_tv gets a field but no listener, which is why it has no local view field.
    target.ordertype_tv = Utils.findRequiredViewAsType(source, R.id.ordertype_tv, "field 'ordertype_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.replenishorder_et, "field 'replenishorder_et' and method 'onClick'");
    target.replenishorder_et = Utils.castView(view, R.id.replenishorder_et, "field 'replenishorder_et'", EditText.class);
    replenishorderEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.worklist_et, "field 'worklist_et' and method 'onClick'");
    target.worklist_et = Utils.castView(view, R.id.worklist_et, "field 'worklist_et'", EditText.class);
    worklistEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.travleaddress_et, "field 'travleaddress_et' and method 'onClick'");
    target.travleaddress_et = Utils.castView(view, R.id.travleaddress_et, "field 'travleaddress_et'", EditText.class);
    travleaddressEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.costdepartment_et, "field 'costdepartment_et' and method 'onClick'");
    target.costdepartment_et = Utils.castView(view, R.id.costdepartment_et, "field 'costdepartment_et'", EditText.class);
    costdepartmentEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.projectname_et, "field 'projectname_et' and method 'onClick'");
    target.projectname_et = Utils.castView(view, R.id.projectname_et, "field 'projectname_et'", EditText.class);
    projectnameEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.starttime_et, "field 'starttime_et' and method 'onClick'");
    target.starttime_et = Utils.castView(view, R.id.starttime_et, "field 'starttime_et'", EditText.class);
    starttimeEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endtime_et, "field 'endtime_et' and method 'onClick'");
    target.endtime_et = Utils.castView(view, R.id.endtime_et, "field 'endtime_et'", EditText.class);
    endtimeEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.couponhead_et, "field 'couponhead_et' and method 'onClick'");
    target.couponhead_et = Utils.castView(view, R.id.couponhead_et, "field 'couponhead_et'", EditText.class);
    couponheadEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field names are used exactly as declared on the activity, including their spelling. The
    // binding compiles only if these match the activity's fields.
    target.englishsurname_ll = Utils.findRequiredViewAsType(source, R.id.englishsurname_ll, "field 'englishsurname_ll'", LinearLayout.class);
    target.englistsurname_et = Utils.findRequiredViewAsType(source, R.id.englistsurname_et, "field 'englistsurname_et'", EditText.class);
    target.englishname_ll = Utils.findRequiredViewAsType(source, R.id.englishname_ll, "field 'englishname_ll'", LinearLayout.class);
    target.englistname_et = Utils.findRequiredViewAsType(source, R.id.englistname_et, "field 'englistname_et'", EditText.class);
    target.applyreason_et = Utils.findRequiredViewAsType(source, R.id.applyreason_et, "field 'applyreason_et'", EditText.class);
    // The cast target is the app's own DetailApplyView class. A plain View at this id in the
    // layout makes binding throw.
    target.detailapply_view = Utils.findRequiredViewAsType(source, R.id.detailapply_view, "field 'detailapply_view'", DetailApplyView.class);
    target.fujiancontent_ll = Utils.findRequiredViewAsType(source, R.id.fujiancontent_ll, "field 'fujiancontent_ll'", LinearLayout.class);
    target.ers_fujian_ib = Utils.findRequiredViewAsType(source, R.id.ers_fujian_ib, "field 'ers_fujian_ib'", ImageButton.class);
    // Each attachment slot follows the same pattern: a FrameLayout bound without a listener, plus
    // two clickable ImageViews (picN_iv and picdlN_iv). That gives onClick two distinct views per
    // slot to tell apart.
    target.pic1_fl = Utils.findRequiredViewAsType(source, R.id.pic1_fl, "field 'pic1_fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pic1_iv, "field 'pic1_iv' and method 'onClick'");
    target.pic1_iv = Utils.castView(view, R.id.pic1_iv, "field 'pic1_iv'", ImageView.class);
    pic1IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.picdl1_iv, "field 'picdl1_iv' and method 'onClick'");
    target.picdl1_iv = Utils.castView(view, R.id.picdl1_iv, "field 'picdl1_iv'", ImageView.class);
    picdl1IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Second slot, bound the same way as the first.
    target.pic2_fl = Utils.findRequiredViewAsType(source, R.id.pic2_fl, "field 'pic2_fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pic2_iv, "field 'pic2_iv' and method 'onClick'");
    target.pic2_iv = Utils.castView(view, R.id.pic2_iv, "field 'pic2_iv'", ImageView.class);
    pic2IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.picdl2_iv, "field 'picdl2_iv' and method 'onClick'");
    target.picdl2_iv = Utils.castView(view, R.id.picdl2_iv, "field 'picdl2_iv'", ImageView.class);
    picdl2IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Third slot, bound the same way as the first.
    target.pic3_fl = Utils.findRequiredViewAsType(source, R.id.pic3_fl, "field 'pic3_fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pic3_iv, "field 'pic3_iv' and method 'onClick'");
    target.pic3_iv = Utils.castView(view, R.id.pic3_iv, "field 'pic3_iv'", ImageView.class);
    pic3IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.picdl3_iv, "field 'picdl3_iv' and method 'onClick'");
    target.picdl3_iv = Utils.castView(view, R.id.picdl3_iv, "field 'picdl3_iv'", ImageView.class);
    picdl3IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // fujianothercontent_ll is the last field-only binding; the remaining views get listeners but
    // no activity field.
    target.fujianothercontent_ll = Utils.findRequiredViewAsType(source, R.id.fujianothercontent_ll, "field 'fujianothercontent_ll'", LinearLayout.class);
    // This view is bound only for its click. The description mentions just the method, and the
    // activity gets no field for it. The local field exists solely so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.ers_cancel_tv, "method 'onClick'");
    ersCancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same click-only binding as the previous view. Its clicks also reach the shared onClick, so a
    // repeated tap is subject to the same debouncing.
    view = Utils.findRequiredView(source, R.id.ers_commit_tv, "method 'onClick'");
    ersCommitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The final click-only binding. If any earlier lookup threw, this listener and the ones before
    // it in this sequence were never attached.
    view = Utils.findRequiredView(source, R.id.fujian_ll, "method 'onClick'");
    fujianLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Can be called once. Afterwards the activity's view fields are null, so activity code that runs
   * after unbind must not touch them.
   */
  @Override
  public void unbind() {
    ERSEditApplyTravleActivity target = this.target;
    // A second call finds target already null and throws, which makes double-unbinding visible
    // rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any cleanup so the binding marks itself unbound even while the
    // rest of this method is still running.
    this.target = null;

    // Nulling each field drops the activity's references to its views. This list must stay in step
    // with the assignments in the constructor, or a stale view reference outlives the binding.
    target.ers_basemessage_title = null;
    target.detail_basemessage_ll = null;
    target.ers_basemessage_ic = null;
    target.ers_orderno_tv = null;
    target.apply_person = null;
    target.ers_applypersoncompany_tv = null;
    target.ers_applypersonmobile_tv = null;
    target.ers_applypersonemail_tv = null;
    target.ers_applypersondepartment_tv = null;
    target.ers_applypersonduty_tv = null;
    target.ers_applypdate_tv = null;
    target.ers_applymessage_title = null;
    target.detail_applymessage_ll = null;
    target.ers_applymessage_ic = null;
    target.costcommpay_et = null;
    target.ordertype_tv = null;
    target.replenishorder_et = null;
    target.worklist_et = null;
    target.travleaddress_et = null;
    target.costdepartment_et = null;
    target.projectname_et = null;
    target.starttime_et = null;
    target.endtime_et = null;
    target.couponhead_et = null;
    target.englishsurname_ll = null;
    target.englistsurname_et = null;
    target.englishname_ll = null;
    target.englistname_et = null;
    target.applyreason_et = null;
    target.detailapply_view = null;
    target.fujiancontent_ll = null;
    target.ers_fujian_ib = null;
    target.pic1_fl = null;
    target.pic1_iv = null;
    target.picdl1_iv = null;
    target.pic2_fl = null;
    target.pic2_iv = null;
    target.picdl2_iv = null;
    target.pic3_fl = null;
    target.pic3_iv = null;
    target.picdl3_iv = null;
    target.fujianothercontent_ll = null;

    // Removing the listener breaks the view's reference to the anonymous listener and, through it,
    // to the activity. The local reference is then dropped too. Each pair depends on the
    // constructor having set the field; after a partial bind the later fields are still null.
    ersBasemessageTitleView.setOnClickListener(null);
    ersBasemessageTitleView = null;
    ersApplymessageTitleView.setOnClickListener(null);
    ersApplymessageTitleView = null;
    costcommpayEtView.setOnClickListener(null);
    costcommpayEtView = null;
    replenishorderEtView.setOnClickListener(null);
    replenishorderEtView = null;
    worklistEtView.setOnClickListener(null);
    worklistEtView = null;
    travleaddressEtView.setOnClickListener(null);
    travleaddressEtView = null;
    costdepartmentEtView.setOnClickListener(null);
    costdepartmentEtView = null;
    projectnameEtView.setOnClickListener(null);
    projectnameEtView = null;
    starttimeEtView.setOnClickListener(null);
    starttimeEtView = null;
    endtimeEtView.setOnClickListener(null);
    endtimeEtView = null;
    couponheadEtView.setOnClickListener(null);
    couponheadEtView = null;
    pic1IvView.setOnClickListener(null);
    pic1IvView = null;
    picdl1IvView.setOnClickListener(null);
    picdl1IvView = null;
    pic2IvView.setOnClickListener(null);
    pic2IvView = null;
    picdl2IvView.setOnClickListener(null);
    picdl2IvView = null;
    pic3IvView.setOnClickListener(null);
    pic3IvView = null;
    picdl3IvView.setOnClickListener(null);
    picdl3IvView = null;
    ersCancelTvView.setOnClickListener(null);
    ersCancelTvView = null;
    ersCommitTvView.setOnClickListener(null);
    ersCommitTvView = null;
    // The last listener removed. After this the binding holds no views and no activity, so it
    // cannot be reused.
    fujianLlView.setOnClickListener(null);
    fujianLlView = null;
  }
}
