/*
 * Tests the overtime form opened from the fifth HR menu item, whose dynamic_form holds one view
 * per overtime row. The row helper writes the times, place and reason straight into a row's
 * fields, while pick drives the wheel picker dialog. The tests cover submitting two rows and the
 * manager's rejection, reopening a saved pay-overtime request for editing, removing rows with the
 * total recounted, and the end-after-begin rule. A last test calls the row adapter directly and
 * checks that it stores picked times in its model list and its total view.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.base.widget.date.WheelView;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.OvertimeActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.OvertimeDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.OvertimeNextActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.adapter.OverTimeBaseAdpater2;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OverTimeDateDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply for overtime: rows of begin/end, place and reason; the review and submission; the time rule. */
@RunWith(RobolectricTestRunner.class)
public class OvertimeTest {

    /** Fills an overtime row as its pickers and fields would. */
    static void row(View row, String begin, String end, String place, String reason) {
        ((TextView) row.findViewById(R.id.begintime_tv)).setText(begin);
        ((TextView) row.findViewById(R.id.endtime_tv)).setText(end);
        ((EditText) row.findViewById(R.id.overtime_place)).setText(place);
        ((EditText) row.findViewById(R.id.overtime_reason)).setText(reason);
    }

    /**
     * Submits two rows, then signs in as the manager, rejects the request with a comment, and
     * expects the pending list to shrink by one.
     */
    @Test
    public void overtimeOfTwoRowsIsSubmittedAndRejected() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity form = HrScreens.open(hr, R.id.gridview, 4);
        ViewGroup rows = form.findViewById(R.id.dynamic_form);
        // A fresh form's first row shows its handling-method control.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.overtime_handle_layout).getVisibility());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // 18:00–21:40 is 3h40 and 21:40–23:00 is 1h20; the expected 4.5 here and 3.5 in the
        // removal test match each row counting in half hours rounded down (3.5 + 1.0).
        row(rows.getChildAt(0), day + " 18:00", day + " 21:40", "总部", "系统上线");
        // time_add appends a row, and the count check confirms that exactly one was added.
        rows.getChildAt(0).findViewById(R.id.time_add).performClick();
        assertEquals(2, rows.getChildCount());
        row(rows.getChildAt(1), day + " 21:40", day + " 23:00", "总部", "上线验证");
        form.findViewById(R.id.action_next).performClick();

        Activity review = TestSupport.start(HrScreens.started(OvertimeNextActivity.class));
        // The review's total shows the recomputed hours once its data has loaded.
        TestSupport.waitFor(() -> HrScreens.text(review, R.id.total_overtime).equals("4.5"), 10000);
        assertEquals("草稿", HrScreens.text(review, R.id.status));
        review.findViewById(R.id.action_submit).performClick();
        HrScreens.toast("加班表单提交成功");

        // the supervisor rejects it with a comment; it leaves the to-do list
        HomeActivity manager = HrScreens.openHr(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD, 6);
        ExaminationAndApprovalModel.Entity ot = null;
        for (ExaminationAndApprovalModel.Entity e : HRGlobalData.mExaminationAndApprovalListCache)
            if (e.CRC_EOAW_TITLE.equals("加班,张三的加班申请")) ot = e;
        // The count is taken before rejecting, so the wait at the end can expect exactly one fewer
        // item.
        int pending = HRGlobalData.mExaminationAndApprovalListCache.size();
        Activity detail = TestSupport.start(new Intent(manager, OvertimeDetailActivity.class).putExtra("entity", ot).putExtra("action_button_display", true));
        TestSupport.waitFor(() -> HrScreens.text(detail, R.id.total_overtime).equals("4.5"), 10000);
        // A rejection opens a comment dialog, which is filled in and confirmed before the result
        // toast.
        detail.findViewById(R.id.action_rejection).performClick();
        AlertDialog ask = HrScreens.dialog();
        ((EditText) ask.findViewById(R.id.comments)).setText("请走调休");
        HrScreens.press(ask, DialogInterface.BUTTON_POSITIVE);
        HrScreens.toast("拒绝提交成功");
        // Restarting HomeActivity reloads the pending list that the wait below reads.
        TestSupport.start(new Intent(manager, HomeActivity.class));
        TestSupport.waitFor(() -> HRGlobalData.mExaminationAndApprovalListCache.size() == pending - 1, 10000);
    }

    @Test
    public void editingAPayOvertimeRequestKeepsItsHandlingMethod() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity form = HrScreens.open(hr, R.id.gridview, 4);
        ViewGroup rows = form.findViewById(R.id.dynamic_form);
        row(rows.getChildAt(0), "2026-01-06 18:00", "2026-01-06 20:00", "总部", "月结");
        rows.getChildAt(0).findViewById(R.id.overtime_handle_layout).performClick();
        // clickOnItem(1) picks the second handling method, which the edit below expects to read
        // back as "支付加班费".
        shadowOf(HrScreens.dialog()).clickOnItem(1);
        form.findViewById(R.id.action_next).performClick();
        // A bare entity holding only the id and the flow id is enough to reopen the saved request;
        // the id comes from the review intent's eoawid extra.
        ExaminationAndApprovalModel.Entity saved = new ExaminationAndApprovalModel().new Entity();
        saved.CRC_EOAW_ID = HrScreens.started(OvertimeNextActivity.class).getStringExtra("eoawid");
        saved.CRC_FLOWID = HRGlobalData.inftype2;

        // reopened for editing and saved again unchanged: still paid overtime
        Activity edit = TestSupport.start(new Intent(hr, OvertimeActivity.class).putExtra("entity", saved));
        ViewGroup loaded = edit.findViewById(R.id.dynamic_form);
        // Waiting on the saved end time shows that the stored row has loaded into the edit form.
        TestSupport.waitFor(() -> "2026-01-06 20:00".equals(((TextView) loaded.getChildAt(0).findViewById(R.id.endtime_tv)).getText().toString()), 10000);
        assertEquals("支付加班费", ((TextView) loaded.getChildAt(0).findViewById(R.id.overtime_handle_txt)).getText().toString());
        edit.findViewById(R.id.action_next).performClick();
        Activity review = TestSupport.start(HrScreens.started(OvertimeNextActivity.class));
        TestSupport.waitFor(() -> HrScreens.text(review, R.id.date).contains("处理方法："), 10000);
        // The review's date text is passed as the failure message, so a mismatch shows the whole
        // text; it must contain the handling-method label followed by 20.
        assertTrue(HrScreens.text(review, R.id.date), HrScreens.text(review, R.id.date).contains("处理方法：20"));
    }

    @Test
    public void removingARowRecountsTheTotalAndKeepsOneRow() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity form = HrScreens.open(hr, R.id.gridview, 4);
        ViewGroup rows = form.findViewById(R.id.dynamic_form);
        row(rows.getChildAt(0), "2026-01-05 18:00", "2026-01-05 21:40", "总部", "盘点");
        rows.getChildAt(0).findViewById(R.id.time_add).performClick();
        row(rows.getChildAt(1), "2026-01-05 21:40", "2026-01-05 23:00", "总部", "盘点");
        // Removing the second row leaves only 3h40, which counts as 3.5.
        rows.getChildAt(1).findViewById(R.id.time_minus).performClick();
        assertEquals("3.5", HrScreens.text(form, R.id.total_overtime_hours));
        // Minus on the only remaining row must not remove it, so the form always keeps at least
        // one row.
        rows.getChildAt(0).findViewById(R.id.time_minus).performClick();
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void overtimeMustEndAfterItBegins() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity form = HrScreens.open(hr, R.id.gridview, 4);
        ViewGroup rows = form.findViewById(R.id.dynamic_form);
        // An end at 19:00 before a begin at 20:00 must be refused on Next with the order message.
        row(rows.getChildAt(0), "2026-01-05 20:00", "2026-01-05 19:00", "总部", "盘点");
        form.findViewById(R.id.action_next).performClick();
        HrScreens.toast("加班结束时间须晚于开始时间");
    }

    /** Picks a time of the given hour in the row's begin or end picker. */
    static void pick(View row, int id, int hour) {
        // The hour wheel is set to the hour given and the minute wheel to 0; press confirms and
        // idles the looper so the row updates.
        row.findViewById(id).performClick();
        AlertDialog picker = HrScreens.dialog();
        ((WheelView) picker.findViewById(R.id.hourwheel)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.minutewheel)).setCurrentItem(0);
        HrScreens.press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listAdapterKeepsPickedTimesInItsRowAndCountsThem() {
        // A plain host activity is enough to inflate the adapter's row, so no sign-in is needed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView total = new TextView(host);
        List<OverTimeDateDetailModel> list = new ArrayList<>();
        // The list starts empty; the assertions below expect the adapter to have put an entry at
        // index 0 once times are picked.
        View row = new OverTimeBaseAdpater2(host, list, total).getView(0, null, new ListView(host));
        pick(row, R.id.begintime_tv, 8);
        pick(row, R.id.endtime_tv, 10);
        assertEquals(((TextView) row.findViewById(R.id.begintime_tv)).getText().toString(), list.get(0).beginTime);
        assertEquals(((TextView) row.findViewById(R.id.endtime_tv)).getText().toString(), list.get(0).endTime);
        // Picking 8:00 to 10:00 makes the adapter write "2.0小时" into the total view it was given.
        assertEquals("2.0小时", total.getText().toString());
    }
}
