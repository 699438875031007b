/*
 * Exercises the leave flow across users of the stub server: the form opened from the fourth HR
 * menu item, its review and submission, the manager's approval, and later urging, withdrawing and
 * revoking. Small helpers drive the form as a user would: type taps an entry in the type dialog,
 * date sets a DatePicker and presses OK, inDays gives a calendar offset from today, and newest
 * asks the server for the user's matching flow. The tests share only what the server and
 * HRGlobalData keep between sign-ins, which is why some of them sign in again to refresh cached
 * lists.
 */
package com.britevel.cre.crv.portal.hr.biz.leave;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveNextActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.LeaveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.MyLeaveDetailActivity;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Apply for leave: the form, the review and submission, the approver's list and approval; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /** Picks a leave type in the form's type dialog. */
    static void type(Activity form, int which) {
        // The type row opens a list dialog; HrScreens.dialog waits until that dialog shows before
        // its list is read.
        form.findViewById(R.id.home_page_iv_income_layout).performClick();
        ListView types = HrScreens.dialog().getListView();
        // performItemClick with a freshly built row imitates a tap at index which; the first test
        // checks that index 2 gives the personal-leave type.
        types.performItemClick(types.getAdapter().getView(which, null, types), which, which);
    }

    /** Picks a date (and the morning half) in the date dialog of a form row. */
    static void date(Activity form, int row, Calendar day) {
        // Only the date is set here; the half-day spinner keeps its current choice, which the
        // afternoon test relies on.
        form.findViewById(row).performClick();
        AlertDialog d = HrScreens.dialog();
        ((DatePicker) d.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // press idles the main looper, so the dialog's listener has written the date into the row
        // before the caller continues.
        HrScreens.press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * n may be zero or negative; Calendar.add rolls the month and year over, so 20 days after the
     * 20th of a month lands in the next month.
     */
    static Calendar inDays(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return c;
    }

    static Activity form() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity form = HrScreens.open(hr, R.id.gridview, 3);
        // The form is ready once the default type text shows; calling type() before the load
        // finishes could be overwritten by it.
        TestSupport.waitFor(() -> HrScreens.text(form, R.id.type_tv).equals("年假"), 10000);
        return form;
    }

    @Test
    public void submittedLeaveReachesTheApproverWhoAgrees() {
        Activity form = form();
        type(form, 2);
        assertEquals("事假", HrScreens.text(form, R.id.type_tv));
        date(form, R.id.begintime_layout, inDays(20));
        // Beginning on day 20 and ending on day 21, both with the default half, shows as 1.5 days
        // on the review, as asserted below.
        date(form, R.id.endtime_layout, inDays(21));
        ((EditText) form.findViewById(R.id.the_work_handover_person)).setText("王五");
        ((EditText) form.findViewById(R.id.leave_reason)).setText("搬家");
        form.findViewById(R.id.action_next).performClick();

        // HrScreens.started asserts that the next intent targets the review activity before that
        // activity is started.
        Activity review = TestSupport.start(HrScreens.started(AskForLeaveNextActivity.class));
        TestSupport.waitFor(() -> HrScreens.text(review, R.id.type).equals("事假"), 10000);
        assertEquals("1.5", HrScreens.text(review, R.id.leave_days));
        assertEquals("草稿", HrScreens.text(review, R.id.status));
        assertEquals("搬家", HrScreens.text(review, R.id.leave_reason));
        ListView chain = review.findViewById(R.id.listview);
        assertEquals("李四", ((TextView) chain.getAdapter().getView(0, null, chain).findViewById(R.id.name_tv)).getText().toString());
        review.findViewById(R.id.action_submit).performClick();
        HrScreens.toast("请假表单提交成功");

        // Signing in again as the manager refreshes HRGlobalData's approval cache, which is then
        // searched by title for this submission.
        HomeActivity hr = HrScreens.openHr(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD, 6);
        ExaminationAndApprovalModel.Entity mine = null;
        for (ExaminationAndApprovalModel.Entity e : HRGlobalData.mExaminationAndApprovalListCache)
            if (e.CRC_EOAW_TITLE.equals("请假,张三的请假申请")) mine = e;
        assertNotNull(mine);
        // The count is taken before approving, so the later wait can expect exactly one fewer
        // pending item.
        int pending = HRGlobalData.mExaminationAndApprovalListCache.size();

        // The entity travels as an extra, and action_button_display set to true asks the detail
        // screen to show its approval buttons.
        Activity detail = TestSupport.start(new Intent(hr, LeaveDetailActivity.class).putExtra("entity", mine).putExtra("action_button_display", true));
        TestSupport.waitFor(() -> HrScreens.text(detail, R.id.leave_days).equals("1.5"), 10000);
        assertEquals("王五", HrScreens.text(detail, R.id.the_work_handover_person));
        detail.findViewById(R.id.action_agree).performClick();
        HrScreens.toast("同意提交成功");

        // Restarting HomeActivity reloads the pending list; without it the cache would keep its
        // old size and the wait would time out.
        TestSupport.start(new Intent(hr, HomeActivity.class));
        TestSupport.waitFor(() -> HRGlobalData.mExaminationAndApprovalListCache.size() == pending - 1, 10000);

        // the requester revokes the approved leave with a reason: a revocation goes to the supervisor
        HomeActivity own = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        // This looks up the requester's completed CR011001 flow, which is the leave the manager
        // has just approved.
        ExaminationAndApprovalModel.Entity approved = newest(own, "CR011001", "已完成");
        Activity track = TestSupport.start(new Intent(own, MyLeaveDetailActivity.class).putExtra("entity", approved));
        TestSupport.waitFor(() -> HrScreens.text(track, R.id.status).equals("已完成"), 10000);
        // For a completed flow, the layout that holds the revocation action must be visible.
        assertEquals(android.view.View.VISIBLE, track.findViewById(R.id.post_layout).getVisibility());
        track.findViewById(R.id.action_revocation).performClick();
        AlertDialog why = HrScreens.dialog();
        ((EditText) why.findViewById(R.id.comments)).setText("行程取消");
        HrScreens.press(why, DialogInterface.BUTTON_POSITIVE);
        HrScreens.toast("撤销提交成功");
        // The revocation shows up as a new CR011003 flow with the pending status.
        assertEquals("待审批", newest(own, "CR011003", "待审批").CRC_EOAW_STATUS);
    }

    /** The user's newest flow of a type and status, from the launched list as the approval screens read it. */
    static ExaminationAndApprovalModel.Entity newest(Activity a, String flowId, String status) {
        // A one-element array lets the anonymous callback store its result where the polling
        // lambda below can read it.
        ExaminationAndApprovalModel.Entity[] found = {null};
        // The reply's returnData is Base64-decoded and parsed with Gson into a model whose
        // CRC_MOB_WF_HIS list is scanned.
        HrRequestApi.fetchApprove(a, flowId, new RequestCallback<BaseModel>() {
            public void onSuccess(BaseModel m) {
                // Among the entries with the wanted status, this keeps the one with the
                // lexicographically greatest CRC_EOAW_ID.
                for (ExaminationAndApprovalModel.Entity e : new Gson().fromJson(DTTBase64.decode(m.returnData), ExaminationAndApprovalModel.class).CRC_MOB_WF_HIS)
                    if (e.CRC_EOAW_STATUS.equals(status) && (found[0] == null || e.CRC_EOAW_ID.compareTo(found[0].CRC_EOAW_ID) > 0)) found[0] = e;
            }
            // A failure leaves found[0] null, so the wait below fails on its time limit instead of
            // returning null.
            public void onFail(String error) {
            }
            public void onCancel() {
            }
            public void finish() {
            }
        });
        // Polls until the callback has stored a match, with a limit of 10000.
        TestSupport.waitFor(() -> found[0] != null, 10000);
        return found[0];
    }

    @Test
    public void myPendingLeaveIsUrgedThenWithdrawn() {
        Activity form = form();
        type(form, 2);
        date(form, R.id.begintime_layout, inDays(50));
        // Begin and end on the same day, both with the default half, count as 0.5 day, as the
        // tracking screen asserts.
        date(form, R.id.endtime_layout, inDays(50));
        form.findViewById(R.id.action_next).performClick();
        Activity review = TestSupport.start(HrScreens.started(AskForLeaveNextActivity.class));
        TestSupport.waitFor(() -> HrScreens.text(review, R.id.status).equals("草稿"), 10000);
        review.findViewById(R.id.action_submit).performClick();
        HrScreens.toast("请假表单提交成功");

        // The review activity serves as the context; the same entity is then passed to each new
        // tracking screen.
        ExaminationAndApprovalModel.Entity mine = newest(review, "CR011001", "待审批");
        Activity track = TestSupport.start(new Intent(review, MyLeaveDetailActivity.class).putExtra("entity", mine));
        TestSupport.waitFor(() -> HrScreens.text(track, R.id.status).equals("待审批"), 10000);
        assertEquals("0.5", HrScreens.text(track, R.id.leave_days));
        track.findViewById(R.id.action_urge).performClick();
        HrScreens.toast("催办提交成功");

        // A fresh detail screen is started for the withdrawal, so it loads the flow's state after
        // the urging.
        Activity again = TestSupport.start(new Intent(review, MyLeaveDetailActivity.class).putExtra("entity", mine));
        TestSupport.waitFor(() -> HrScreens.text(again, R.id.status).equals("待审批"), 10000);
        again.findViewById(R.id.action_to_withdraw).performClick();
        HrScreens.toast("撤回提交成功");
        Activity after = TestSupport.start(new Intent(review, MyLeaveDetailActivity.class).putExtra("entity", mine));
        // The third screen must load the withdrawn status, which proves the withdrawal reached the
        // server.
        TestSupport.waitFor(() -> HrScreens.text(after, R.id.status).equals("已撤回"), 10000);
    }

    @Test
    public void theAfternoonStaysWhenTheDayIsPickedAgain() {
        Activity form = form();
        form.findViewById(R.id.begintime_layout).performClick();
        AlertDialog d = HrScreens.dialog();
        ((Spinner) d.findViewById(R.id.spinner_ap)).setSelection(1);
        HrScreens.press(d, DialogInterface.BUTTON_POSITIVE);
        // Picking a new date through date() must keep the half chosen above rather than reset it.
        date(form, R.id.begintime_layout, inDays(3));
        assertTrue(HrScreens.text(form, R.id.begintime_tv).endsWith("下午"));
    }

    @Test
    public void formRulesComeBackAsMessages() {
        Activity form = form();
        date(form, R.id.begintime_layout, inDays(9));
        // An end date one day before the begin date triggers the order rule on Next.
        date(form, R.id.endtime_layout, inDays(8));
        form.findViewById(R.id.action_next).performClick();
        HrScreens.toast("请假结束时间不能早于开始时间");

        date(form, R.id.begintime_layout, inDays(40));
        // Without a type() call the type stays at the default annual leave, and a 40-to-70-day
        // span exceeds the balance named in the expected message.
        date(form, R.id.endtime_layout, inDays(70));
        form.findViewById(R.id.action_next).performClick();
        HrScreens.toast("年假余额不足，剩余8天");
    }
}
