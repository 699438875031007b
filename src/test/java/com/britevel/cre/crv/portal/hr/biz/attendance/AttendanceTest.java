/*
 * Drives the attendance screen end to end: it signs in as the ordinary user, opens the attendance
 * item from the HR menu, then checks the leave balances and the pie chart's first slice. It next
 * moves to a second page with the right arrow and checks two more balances, then confirms the
 * first of this month's exceptions with a comment in a dialog. Every step waits on text, views or
 * row counts, because the screens fill in asynchronously.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Attendance: leave balances with their charts, this month's exceptions confirmed with a comment. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Test
    public void balancesAndConfirmingAnException() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        // Position 2 of the HR grid is the third menu item, which opens the attendance screen.
        Activity attendance = HrScreens.open(hr, R.id.gridview, 2);
        TestSupport.waitFor(() -> HrScreens.text(attendance, R.id.statutory_annual_leave).equals("5天"), 10000);
        assertEquals("1天", HrScreens.text(attendance, R.id.corporate_welfare_leave_adjust_num));
        PieChart pie = attendance.findViewById(R.id.chart1);
        // The first pie entry is a float, so it is compared with 4 within a 0.001 tolerance.
        assertEquals(4f, pie.getData().getDataSet().getYVals().get(0).getVal(), 0.001);

        attendance.findViewById(R.id.right).performClick();
        // The null check is needed because the second page's views exist only after the arrow
        // click has switched pages.
        TestSupport.waitFor(() -> attendance.findViewById(R.id.compensatory_leave_days) != null
                && HrScreens.text(attendance, R.id.compensatory_leave_days).equals("15.0小时"), 10000);
        assertEquals("3小时", HrScreens.text(attendance, R.id.about_to_expire_days));

        attendance.findViewById(R.id.rb_tab_category).performClick();
        ListView list = HrScreens.rows(attendance, R.id.listview, 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("迟到", ((TextView) first.findViewById(R.id.type)).getText().toString());
        first.findViewById(R.id.sure).performClick();
        AlertDialog ask = HrScreens.dialog();
        ((EditText) ask.findViewById(R.id.comments)).setText("地铁故障");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HrScreens.toast("已确认");
        // The list has two rows before the confirmation and one after, so the confirmed exception
        // drops out of the list.
        HrScreens.rows(attendance, R.id.listview, 1);
    }
}
