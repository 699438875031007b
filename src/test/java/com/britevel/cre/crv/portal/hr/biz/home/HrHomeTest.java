/*
 * Checks the HR home menu for two roles. The manager account gets six items, in a fixed order, and
 * HRGlobalData filled from sign-in with the business unit code, employee name and cached approval
 * list. The badge on the last menu item equals that cache's size. Another account gets three
 * items, with FS false. The third test waits until that account's cached list holds an entry where
 * it is the current operator, then checks that the attendance item shows no badge.
 */
package com.britevel.cre.crv.portal.hr.biz.home;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.HomeItem;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HR home: the menu follows the user's role (FS), the last item carries the pending-approval count. */
@RunWith(RobolectricTestRunner.class)
public class HrHomeTest {

    @Test
    public void functionalStaffSeeTheWholeMenuWithTheirPendingCount() {
        HomeActivity hr = HrScreens.openHr(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD, 6);
        GridView grid = hr.findViewById(R.id.gridview);
        String[] names = {"个人信息", "团队信息", "考勤信息", "请假", "加班", "审批流程"};
        // Each expected name is compared with the adapter item at the same index, so the menu
        // order is part of the check.
        for (int i = 0; i < names.length; i++) assertEquals(names[i], ((HomeItem) grid.getAdapter().getItem(i)).getName());
        assertEquals("100", HRGlobalData.userBUCode);
        assertEquals("李四", HRGlobalData.empl_name);
        boolean seeded = false;
        // The |= keeps the flag true once any cached entry matches both the title and the pending
        // status.
        for (ExaminationAndApprovalModel.Entity e : HRGlobalData.mExaminationAndApprovalListCache)
            seeded |= e.CRC_EOAW_TITLE.equals("请假,王五的请假申请") && e.CRC_EOAW_STATUS.equals("待审批");
        assertTrue(seeded);
        // Position 5 is the approval item; getView builds a fresh row, so the badge text comes
        // from the adapter's current data.
        TextView badge = grid.getAdapter().getView(5, null, grid).findViewById(R.id.message_tv);
        assertEquals(String.valueOf(HRGlobalData.mExaminationAndApprovalListCache.size()), badge.getText().toString());
    }

    @Test
    public void otherStaffSeeOnlyTheirOwnRecords() {
        HomeActivity hr = HrScreens.openHr("wangwu", "Wangwu2026", 3);
        GridView grid = hr.findViewById(R.id.gridview);
        assertEquals("考勤信息", ((HomeItem) grid.getAdapter().getItem(2)).getName());
        assertTrue(!HRGlobalData.FS);
    }

    @Test
    public void otherStaffsPendingCountStaysOffTheAttendanceItem() {
        HomeActivity hr = HrScreens.openHr("wangwu", "Wangwu2026", 3);
        GridView grid = hr.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> HRGlobalData.mExaminationAndApprovalListCache.stream().anyMatch(e -> "王五".equals(e.CRC_EOAW_CURR_OPR)), 10000);
        // The short settle lets any badge update that follows the cache change run before the
        // visibility is read.
        TestSupport.settle(300);
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.message_tv).getVisibility());
    }
}
