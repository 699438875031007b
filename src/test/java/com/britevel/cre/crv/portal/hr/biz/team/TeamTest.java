/*
 * Checks the team screen opened from HR home grid position 1. It covers the post spinner and the
 * member grid, the popup dialog a member tap shows with its entries found by view tag, and the
 * screens those entries start. Each step waits on an adapter count or a text with
 * TestSupport.waitFor before asserting. The second test denies the phone-state permission and
 * answers the RxPermissions fragment directly, then checks that no dialog is left showing.
 */
package com.britevel.cre.crv.portal.hr.biz.team;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.Spinner;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.attendance.activity.AttendanceActivity;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;
import com.britevel.cre.crv.portal.hr.biz.team.activity.HisTeamActivity;
import com.britevel.cre.crv.portal.hr.biz.team.model.EmploymentNumberModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.activity.ResumeActivity;
import com.britevel.cre.crv.portal.hr.biz.team.model.SubOrdinateRelationshipModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My team: the posts, the members of the chosen post, a member's own team and attendance. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Reads the NAME field of the grid item at position i, cast to Sup_Vw_Entity.
     */
    static String member(GridView grid, int i) {
        return ((SubOrdinateRelationshipModel.Sup_Vw_Entity) grid.getAdapter().getItem(i)).NAME;
    }

    @Test
    public void teamMembersAndTheirTeams() {
        HomeActivity hr = HrScreens.openHr(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD, 6);
        Activity team = HrScreens.open(hr, R.id.gridview, 1);
        GridView grid = team.findViewById(R.id.freeshop_step3_dragGridView);
        // Waits for the grid to hold exactly two members.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
        Spinner posts = team.findViewById(R.id.positions);
        // The spinner's selected post on opening.
        assertEquals("主岗-财务经理", ((EmploymentNumberModel.Emp_Num_Entity) posts.getSelectedItem()).JOBCODE_DESCR);
        assertEquals("张三", member(grid, 0));
        assertEquals("王五", member(grid, 1));

        // Tapping a member shows a dialog. Its entries are located by view tag, not by text.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The resume entry starts ResumeActivity for the member who was tapped.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("resume").performClick();
        Activity resume = TestSupport.start(HrScreens.started(ResumeActivity.class));
        TestSupport.waitFor(() -> HrScreens.text(resume, R.id.name).equals("王五"), 10000);

        // The first member has a team of their own, which the team entry opens in HisTeamActivity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.getWindow().getDecorView().findViewWithTag("team").performClick();
        Activity his = TestSupport.start(HrScreens.started(HisTeamActivity.class));
        GridView hisGrid = his.findViewById(R.id.freeshop_step3_dragGridView);
        // That member's team holds exactly one person.
        TestSupport.waitFor(() -> hisGrid.getAdapter().getCount() == 1, 10000);
        assertEquals("赵六", member(hisGrid, 0));

        hisGrid.performItemClick(hisGrid.getAdapter().getView(0, null, hisGrid), 0, 0);
        // The attendance entry of a member in that team starts AttendanceActivity.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("attendance").performClick();
        Activity attendance = TestSupport.start(HrScreens.started(AttendanceActivity.class));
        TestSupport.waitFor(() -> HrScreens.text(attendance, R.id.statutory_annual_leave).equals("5天"), 10000);
        // When viewing a member's attendance the category tab bar is hidden.
        assertEquals(android.view.View.GONE, attendance.findViewById(R.id.rb_tab_category).getVisibility());
    }

    @Test
    public void aRefusedPhonePermissionDoesNotLeaveTheTeamLoading() {
        HomeActivity hr = HrScreens.openHr(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD, 6);
        // The permission is denied before the team screen opens, so the request made while the
        // screen is created is refused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity team = HrScreens.open(hr, R.id.gridview, 1);
        ((android.app.Fragment) team.getFragmentManager().findFragmentByTag("RxPermissions")).onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Relies on a dialog having been shown while loading. After the refusal that dialog must
        // no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
