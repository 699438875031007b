/*
 * Checks the personal information screen at HR home grid position 0, signed in as the ordinary
 * user. The first test covers the profile header, the drill-down into education records and the
 * résumé. The payslip tests go through the question dialog shown on first entry, pick months in a
 * NumberPicker dialog, and force a password error by overwriting HRGlobalData.password, which the
 * query uses. findPicker finds that picker inside the dialog's view tree.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;
import com.britevel.cre.crv.portal.hr.biz.userinfo.activity.SalaryQueryActivity;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** Personal information, the résumé and the payslip behind the gesture-password check. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void profileShowsContactsAndRecords() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity info = HrScreens.open(hr, R.id.gridview, 0);
        // The four header fields may load separately, so the test waits until all of them hold
        // text before comparing their exact values.
        TestSupport.waitFor(() -> HrScreens.text(info, R.id.dept).contains("信息技术部")
                && HrScreens.text(info, R.id.name).length() > 0 && HrScreens.text(info, R.id.phone_number).length() > 0
                && HrScreens.text(info, R.id.email).length() > 0, 10000);
        assertEquals("姓名:张三", HrScreens.text(info, R.id.name));
        assertEquals("电话:13800000001", HrScreens.text(info, R.id.phone_number));
        assertEquals("邮箱:zhangsan@group-mail.example", HrScreens.text(info, R.id.email));

        // Drills down from the info menu to personal records, then education, then one school.
        Activity person = HrScreens.open(info, R.id.listview, 0);
        Activity education = HrScreens.open(person, R.id.listview, 1);
        ListView schools = HrScreens.rows(education, R.id.listview, 1);
        assertEquals("浙江大学", ((TextView) schools.getAdapter().getView(0, null, schools).findViewById(R.id.des1)).getText().toString());
        Activity school = HrScreens.open(education, R.id.listview, 0);
        ListView rows = HrScreens.rows(school, R.id.listview, 7);
        // The fourth row (index 3) of the school record holds the degree.
        assertEquals("学士", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.value_tv)).getText().toString());

        Activity resume = HrScreens.open(info, R.id.listview, 1);
        ListView work = resume.findViewById(R.id.experience_listview);
        // Waits until the work-experience list holds exactly four entries.
        TestSupport.waitFor(() -> work.getAdapter().getCount() == 4, 10000);
        // One text view holds several personal facts joined by "|".
        assertEquals("男|1990-05-12|中国|汉族|杭州|已婚", HrScreens.text(resume, R.id.sex));
    }

    @Test
    public void payslipOfLastMonthAfterTheGestureQuestion() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity info = HrScreens.open(hr, R.id.gridview, 0);
        ListView menu = info.findViewById(R.id.listview);
        // Menu entry 2 is the payslip. Its first tap shows a question dialog instead of opening
        // the payslip.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        AlertDialog ask = HrScreens.dialog();
        // Answering with the negative button still goes on to SalaryQueryActivity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity pay = TestSupport.start(HrScreens.started(SalaryQueryActivity.class));
        // The test waits for more than one character because an empty total shows the currency
        // sign alone, as the not-yet-paid case below shows.
        TestSupport.waitFor(() -> HrScreens.text(pay, R.id.income_total).length() > 1, 10000);
        assertEquals("￥15500.00", HrScreens.text(pay, R.id.income_total));
        assertEquals("￥3410.00", HrScreens.text(pay, R.id.deductions_total));
        assertEquals("￥11877.30", HrScreens.text(pay, R.id.the_actual_salary));
        assertEquals("软件工程师", HrScreens.text(pay, R.id.main_job));

        // the question is asked once; then the payslip opens directly
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // On the second tap the question is not asked, and the payslip activity starts at once.
        HrScreens.started(SalaryQueryActivity.class);
    }

    @Test
    public void payslipRefusedForAWrongPasswordOrAMonthNotYetPaid() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        // Starts the payslip screen directly, without the menu or the question dialog.
        Activity pay = TestSupport.start(new android.content.Intent(hr, SalaryQueryActivity.class));
        TestSupport.waitFor(() -> HrScreens.text(pay, R.id.income_total).length() > 1, 10000);

        // Tapping the date row opens the month dialog.
        pay.findViewById(R.id.time_layout).performClick();
        AlertDialog month = HrScreens.dialog();
        Calendar now = Calendar.getInstance();
        // The first NumberPicker found is taken, and its parent's first two children are used as
        // the year picker and the month picker.
        android.view.ViewGroup box = (android.view.ViewGroup) ((NumberPicker) findPicker(month.getWindow().getDecorView())).getParent();
        ((NumberPicker) box.getChildAt(0)).setValue(now.get(Calendar.YEAR));
        ((NumberPicker) box.getChildAt(1)).setValue(now.get(Calendar.MONTH) + 1);
        // Asks for the current month. Calendar counts months from 0, hence the + 1 in the line
        // above.
        month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A month whose payslip is not generated yet is refused with a toast.
        HrScreens.toast("该月工资单未生成");
        // After the refusal the total is cleared back to the currency sign alone.
        assertEquals("￥", HrScreens.text(pay, R.id.income_total));

        // The next query sends this password, so the server answers with a password error.
        HRGlobalData.password = "wrong";
        pay.findViewById(R.id.time_layout).performClick();
        // The month dialog is confirmed unchanged, and only the password differs from a normal
        // query.
        HrScreens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HrScreens.toast("用户密码错误");
    }

    @Test
    public void payslipMonthPickerOpensOnTheMonthShown() {
        HomeActivity hr = HrScreens.openHr(HrScreens.USER, HrScreens.PASSWORD, 6);
        Activity pay = TestSupport.start(new android.content.Intent(hr, SalaryQueryActivity.class));
        pay.findViewById(R.id.time_layout).performClick();
        // Confirms the picker without changing it, so the month it opened on is applied.
        HrScreens.press(HrScreens.dialog(), DialogInterface.BUTTON_POSITIVE);
        // The screen shows last month by default. In January, Calendar.add(MONTH, -1) also moves
        // back the year, so the expected year differs from the current one.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月", HrScreens.text(pay, R.id.date));
    }

    /**
     * Searches depth first in child order and returns the first NumberPicker it reaches, or null
     * when the tree holds none.
     */
    static android.view.View findPicker(android.view.View v) {
        if (v instanceof NumberPicker) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View p = findPicker(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
