/*
 * Covers edge rules of the approval screens against the stub server. The same pending item is
 * opened twice, approved in one screen and then refused in the other, with the counts cleared on
 * the hub and on HR home. Other tests check that the overtime form's time picker starts on today,
 * that a flow of others is refused, and that a denied phone permission closes the loading dialog.
 * ProcessTest's helpers open the hub, its tabs and rows.
 */
package com.britevel.cre.crv.portal.hr.biz.process;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.process.activity.EmployWageApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubserver.HrApi;
import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules behind the approval jobs: an item handled meanwhile, a flow the user has no part in, the date picker. */
@RunWith(RobolectricTestRunner.class)
public class ProcessRulesTest {

    @Test
    public void anItemHandledMeanwhileIsRefused() {
        Activity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity hub = HrScreens.open(hr, R.id.gridview, 5);
        // Before anything is approved, the hub's count shows one pending flow.
        assertEquals("1", HrScreens.text(hub, R.id.number));
        Activity approvals = HrScreens.click(hub, R.id.mprocess_approve);
        ListView pending = ProcessTest.tab(approvals, 0);
        Activity first = ProcessTest.openRow(approvals, pending, "CR011004");
        // Opening the same row twice gives two detail screens on one item; the second previews an
        // attachment before the first approves.
        Activity second = ProcessTest.openRow(approvals, pending, "CR011004");
        TestSupport.waitFor(() -> HrScreens.text(second, R.id.regular_worker_person_info_name_tv).equals("赵六"), 10000);
        LinearLayout files = second.findViewById(R.id.regular_worker_file_content_layout);
        files.getChildAt(0).performClick();
        // Tapping the first attachment must start the file preview screen, which is checked by its
        // class.
        HrScreens.started(FilePreviewActivity.class);

        first.findViewById(R.id.action_agree).performClick();
        HrScreens.toast("同意提交成功");
        // With false, listed waits until the CR011004 row is gone from the pending list.
        ProcessTest.listed(pending, "CR011004", false);
        // it was the last pending flow: no count on the hub nor on HR home's 审批流程
        TestSupport.waitFor(() -> hub.findViewById(R.id.number).getVisibility() == View.GONE, 10000);
        GridView grid = hr.findViewById(R.id.gridview);
        // getChildAt(5) reads the grid's laid-out child rather than a fresh adapter view, so the
        // badge on screen must have updated.
        TestSupport.waitFor(() -> grid.getChildAt(5).findViewById(R.id.message_tv).getVisibility() == View.INVISIBLE, 10000);
        second.findViewById(R.id.action_agree).performClick();
        // The second screen still holds the item approved from the first, and the server refuses
        // it.
        HrScreens.toast("同意提交失败");
    }

    @Test
    public void theTimePickerOfTheOvertimeFormStartsOnToday() {
        Activity form = ProcessTest.hub(HrScreens.USER, HrScreens.PASSWORD);
        // Position 1 of the grid shown here opens the overtime form whose first row is read next.
        form = HrScreens.open(form, R.id.gridview, 1);
        TextView begin = ((ViewGroup) form.findViewById(R.id.dynamic_form)).getChildAt(0).findViewById(R.id.begintime_tv);
        begin.performClick();
        // Confirming without touching the wheels keeps the picker's initial value, which must
        // start with today's date.
        HrScreens.press(HrScreens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(begin.getText().toString(), begin.getText().toString()
                .startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void aFlowOfOthersIsNotShown() throws Exception {
        Activity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        ExaminationAndApprovalModel.Entity entity = new ExaminationAndApprovalModel().new Entity();
        // HrApi.flows lists the stub server's flows; the id of the CR011013 flow is taken so the
        // detail screen loads a flow the user has no part in.
        for (Map<String, Object> f : HrApi.flows(Server.start()))
            if ("CR011013".equals(f.get("flowid"))) entity.CRC_EOAW_ID = (String) f.get("id");
        entity.CRC_FLOWID = "CR011013";
        TestSupport.start(new Intent(hr, EmployWageApproveDetailActivity.class).putExtra("entity", entity)
                .putExtra("action_button_display", true));
        HrScreens.toast("您无权查看该流程");
    }

    @Test
    public void aRefusedPhonePermissionDoesNotLeaveMyFlowsLoading() {
        Activity hub = ProcessTest.hub(HrScreens.USER, HrScreens.PASSWORD);
        // The permission is denied after the hub is open but before the my-flows screen requests
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity mine = HrScreens.click(hub, R.id.mprocess_my);
        ((android.app.Fragment) mine.getFragmentManager().findFragmentByTag("RxPermissions")).onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The latest dialog, the loading dialog, must no longer be showing after the denial.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
