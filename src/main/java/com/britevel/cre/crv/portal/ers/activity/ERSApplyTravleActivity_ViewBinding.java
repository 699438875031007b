/*
 * Wires the views of an ERSApplyTravleActivity layout into the activity's fields and sends clicks
 * on a fixed set of views to the activity's single onClick(View) method, then undoes all of it in
 * unbind. The constructor looks up each id under a root view, casts it to the declared widget type
 * and stores it on the target. Every view that gets a click listener is also kept in one of this
 * class's private view fields, so unbind can detach the listener later. A binding is meant to be
 * created once the layout is in place and unbound exactly once; a second unbind throws.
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

public class ERSApplyTravleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and treats null as "already
   * cleared".
   */
  private ERSApplyTravleActivity target;

  /**
   * This field and the other view fields below hold only the views that received a click listener,
   * so that unbind can remove each listener; all are assigned in the constructor.
   */
  private View viewBasemessageTitle;

  private View viewApplymessageTitle;

  private View viewCostcommpay;

  private View viewReplenishorder;

  private View viewWorklist;

  private View viewTravleaddress;

  private View viewCostdepartment;

  private View viewProjectname;

  private View viewStarttime;

  private View viewEndtime;

  private View viewCouponhead;

  private View viewPic1;

  private View viewPicdl1;

  private View viewPic2;

  private View viewPicdl2;

  private View viewPic3;

  private View viewPicdl3;

  private View viewFujian;

  /**
   * Cancel, commit and the attachment row have no field on the activity, so these fields are the
   * only references to them that the binding keeps.
   */
  private View viewCancel;

  private View viewCommit;

  /**
   * Searches from the window's decor view, so the whole window content is in scope; the activity's
   * content must already be set, or the first required lookup fails.
   */
  public ERSApplyTravleActivity_ViewBinding(ERSApplyTravleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception that names the description string if the id is missing or
   * the view has a different type. Lookups stop at the first failure, so the fields bound before
   * it stay set and the ones after it stay null.
   */
  public ERSApplyTravleActivity_ViewBinding(final ERSApplyTravleActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched untyped first and cast separately, because the untyped reference
    // is needed for the listener and for the private field used by unbind.
    view = Utils.findRequiredView(source, R.id.ers_basemessage_title, "field 'ers_basemessage_title' and method 'onClick'");
    target.ers_basemessage_title = Utils.castView(view, R.id.ers_basemessage_title, "field 'ers_basemessage_title'", LinearLayout.class);
    viewBasemessageTitle = view;
    // ButterKnife's debouncing listener drops further clicks on any debounced view until the
    // current click has been handled and re-enabling is posted back to the main thread. A rapid
    // tap on commit right after another field's tap can therefore be ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All listeners call the same method, so the activity must tell the source apart by
        // v.getId(); a new clickable id needs a matching branch there.
        target.onClick(v);
      }
    });
    target.detail_basemessage_ll = Utils.findRequiredViewAsType(source, R.id.detail_basemessage_ll, "field 'detail_basemessage_ll'", LinearLayout.class);
    target.ers_basemessage_ic = Utils.findRequiredViewAsType(source, R.id.ers_basemessage_ic, "field 'ers_basemessage_ic'", ImageView.class);
    target.ers_orderno_tv = Utils.findRequiredViewAsType(source, R.id.ers_orderno_tv, "field 'ers_orderno_tv'", TextView.class);
    // Field name and id differ here, so renaming either one means editing both this line and the
    // unbind list.
    target.apply_person = Utils.findRequiredViewAsType(source, R.id.ers_applyperson_tv, "field 'apply_person'", TextView.class);
    target.ers_applypersoncompany_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersoncompany_tv, "field 'ers_applypersoncompany_tv'", TextView.class);
    target.ers_applypersonmobile_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersonmobile_tv, "field 'ers_applypersonmobile_tv'", TextView.class);
    target.ers_applypersonemail_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersonemail_tv, "field 'ers_applypersonemail_tv'", TextView.class);
    target.ers_applypersondepartment_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersondepartment_tv, "field 'ers_applypersondepartment_tv'", TextView.class);
    target.ers_applypersonduty_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypersonduty_tv, "field 'ers_applypersonduty_tv'", TextView.class);
    target.ers_applypdate_tv = Utils.findRequiredViewAsType(source, R.id.ers_applypdate_tv, "field 'ers_applypdate_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ers_applymessage_title, "field 'ers_applymessage_title' and method 'onClick'");
    target.ers_applymessage_title = Utils.castView(view, R.id.ers_applymessage_title, "field 'ers_applymessage_title'", LinearLayout.class);
    viewApplymessageTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.detail_applymessage_ll = Utils.findRequiredViewAsType(source, R.id.detail_applymessage_ll, "field 'detail_applymessage_ll'", LinearLayout.class);
    target.ers_applymessage_ic = Utils.findRequiredViewAsType(source, R.id.ers_applymessage_ic, "field 'ers_applymessage_ic'", ImageView.class);
    // Although this is an EditText, taps on it are routed to onClick as for the buttons, so its
    // click handling lives in the activity and not in any text listener.
    view = Utils.findRequiredView(source, R.id.costcommpay_et, "field 'costcommpay_et' and method 'onClick'");
    target.costcommpay_et = Utils.castView(view, R.id.costcommpay_et, "field 'costcommpay_et'", EditText.class);
    viewCostcommpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Plain fields like this one get no listener and therefore no private view field; unbind only
    // nulls them on the activity.
    target.ordertype_tv = Utils.findRequiredViewAsType(source, R.id.ordertype_tv, "field 'ordertype_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.replenishorder_et, "field 'replenishorder_et' and method 'onClick'");
    target.replenishorder_et = Utils.castView(view, R.id.replenishorder_et, "field 'replenishorder_et'", EditText.class);
    viewReplenishorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.worklist_et, "field 'worklist_et' and method 'onClick'");
    target.worklist_et = Utils.castView(view, R.id.worklist_et, "field 'worklist_et'", EditText.class);
    viewWorklist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.travleaddress_et, "field 'travleaddress_et' and method 'onClick'");
    target.travleaddress_et = Utils.castView(view, R.id.travleaddress_et, "field 'travleaddress_et'", EditText.class);
    viewTravleaddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.costdepartment_et, "field 'costdepartment_et' and method 'onClick'");
    target.costdepartment_et = Utils.castView(view, R.id.costdepartment_et, "field 'costdepartment_et'", EditText.class);
    viewCostdepartment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.projectname_et, "field 'projectname_et' and method 'onClick'");
    target.projectname_et = Utils.castView(view, R.id.projectname_et, "field 'projectname_et'", EditText.class);
    viewProjectname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.starttime_et, "field 'starttime_et' and method 'onClick'");
    target.starttime_et = Utils.castView(view, R.id.starttime_et, "field 'starttime_et'", EditText.class);
    viewStarttime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.endtime_et, "field 'endtime_et' and method 'onClick'");
    target.endtime_et = Utils.castView(view, R.id.endtime_et, "field 'endtime_et'", EditText.class);
    viewEndtime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.couponhead_et, "field 'couponhead_et' and method 'onClick'");
    target.couponhead_et = Utils.castView(view, R.id.couponhead_et, "field 'couponhead_et'", EditText.class);
    viewCouponhead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.englishsurname_ll = Utils.findRequiredViewAsType(source, R.id.englishsurname_ll, "field 'englishsurname_ll'", LinearLayout.class);
    // The string arguments only feed error messages; the lookup itself uses the R.id constant and
    // the field name, both spelled as they stand.
    target.englistsurname_et = Utils.findRequiredViewAsType(source, R.id.englistsurname_et, "field 'englistsurname_et'", EditText.class);
    target.englishname_ll = Utils.findRequiredViewAsType(source, R.id.englishname_ll, "field 'englishname_ll'", LinearLayout.class);
    target.englistname_et = Utils.findRequiredViewAsType(source, R.id.englistname_et, "field 'englistname_et'", EditText.class);
    target.applyreason_et = Utils.findRequiredViewAsType(source, R.id.applyreason_et, "field 'applyreason_et'", EditText.class);
    // The layout must declare this exact custom view class at this id, or the cast fails while the
    // activity is starting.
    target.detailapply_view = Utils.findRequiredViewAsType(source, R.id.detailapply_view, "field 'detailapply_view'", DetailApplyView.class);
    target.fujiancontent_ll = Utils.findRequiredViewAsType(source, R.id.fujiancontent_ll, "field 'fujiancontent_ll'", LinearLayout.class);
    target.ers_fujian_ib = Utils.findRequiredViewAsType(source, R.id.ers_fujian_ib, "field 'ers_fujian_ib'", ImageButton.class);
    // Each of the three image slots has a frame, an image and a second image, and both images are
    // clickable; slots 2 and 3 repeat this pattern with their own ids.
    target.pic1_fl = Utils.findRequiredViewAsType(source, R.id.pic1_fl, "field 'pic1_fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pic1_iv, "field 'pic1_iv' and method 'onClick'");
    target.pic1_iv = Utils.castView(view, R.id.pic1_iv, "field 'pic1_iv'", ImageView.class);
    viewPic1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.picdl1_iv, "field 'picdl1_iv' and method 'onClick'");
    target.picdl1_iv = Utils.castView(view, R.id.picdl1_iv, "field 'picdl1_iv'", ImageView.class);
    viewPicdl1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pic2_fl = Utils.findRequiredViewAsType(source, R.id.pic2_fl, "field 'pic2_fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pic2_iv, "field 'pic2_iv' and method 'onClick'");
    target.pic2_iv = Utils.castView(view, R.id.pic2_iv, "field 'pic2_iv'", ImageView.class);
    viewPic2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.picdl2_iv, "field 'picdl2_iv' and method 'onClick'");
    target.picdl2_iv = Utils.castView(view, R.id.picdl2_iv, "field 'picdl2_iv'", ImageView.class);
    viewPicdl2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pic3_fl = Utils.findRequiredViewAsType(source, R.id.pic3_fl, "field 'pic3_fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pic3_iv, "field 'pic3_iv' and method 'onClick'");
    target.pic3_iv = Utils.castView(view, R.id.pic3_iv, "field 'pic3_iv'", ImageView.class);
    viewPic3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.picdl3_iv, "field 'picdl3_iv' and method 'onClick'");
    target.picdl3_iv = Utils.castView(view, R.id.picdl3_iv, "field 'picdl3_iv'", ImageView.class);
    viewPicdl3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description mentions only the method, since no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.ers_cancel_tv, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ers_commit_tv, "method 'onClick'");
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This attachment row is bound last; its listener goes to the same onClick as every other
    // clickable view.
    view = Utils.findRequiredView(source, R.id.fujian_ll, "method 'onClick'");
    viewFujian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ERSApplyTravleActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before anything else, so the binding counts as used from that point on.
    this.target = null;

    // After these assignments any activity code that reads these fields gets null, so view access
    // must stop before unbind.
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

    // Removing each listener matters because the anonymous listeners capture target; a view left
    // holding one would keep the activity reachable after unbind.
    viewBasemessageTitle.setOnClickListener(null);
    viewBasemessageTitle = null;
    viewApplymessageTitle.setOnClickListener(null);
    viewApplymessageTitle = null;
    viewCostcommpay.setOnClickListener(null);
    viewCostcommpay = null;
    viewReplenishorder.setOnClickListener(null);
    viewReplenishorder = null;
    viewWorklist.setOnClickListener(null);
    viewWorklist = null;
    viewTravleaddress.setOnClickListener(null);
    viewTravleaddress = null;
    viewCostdepartment.setOnClickListener(null);
    viewCostdepartment = null;
    viewProjectname.setOnClickListener(null);
    viewProjectname = null;
    viewStarttime.setOnClickListener(null);
    viewStarttime = null;
    viewEndtime.setOnClickListener(null);
    viewEndtime = null;
    viewCouponhead.setOnClickListener(null);
    viewCouponhead = null;
    viewPic1.setOnClickListener(null);
    viewPic1 = null;
    viewPicdl1.setOnClickListener(null);
    viewPicdl1 = null;
    viewPic2.setOnClickListener(null);
    viewPic2 = null;
    viewPicdl2.setOnClickListener(null);
    viewPicdl2 = null;
    viewPic3.setOnClickListener(null);
    viewPic3 = null;
    viewPicdl3.setOnClickListener(null);
    viewPicdl3 = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewFujian.setOnClickListener(null);
    viewFujian = null;
  }
}
