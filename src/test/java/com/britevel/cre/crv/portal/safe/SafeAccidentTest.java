/*
 * Exercises the safety platform's accident screens under Robolectric against the stub server,
 * using the shared SafeKit helpers for signing in, opening screens, picking options and reading
 * list rows. Sign-in state lives in static Constants fields, which the tests read to confirm that
 * a token and rights were or were not stored. The report tests fill a whole form, submit it, and
 * then open the progress list to find the new case in its first row. The injury-report steps are
 * shared through openInjuryReport and fillInjuryReport. The ID number is left to each caller, so
 * the tests can try different ID numbers and field changes on the same filled form.
 */
package com.britevel.cre.crv.portal.safe;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.safe.activity.SafeDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeHomeActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeProgressListActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeReportChooseActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeReportManagesActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeReportPersonalsActivity;
import com.britevel.cre.crv.portal.safe.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.britevel.cre.crv.portal.safe.SafeKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signing in to the safety platform, and reporting an accident that then shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class SafeAccidentTest {

    @Test
    public void signsInItselfAndShowsTheSectionsItsRightsAllow() {
        SafeHomeActivity home = signedIn();
        // The rights list is filled by sign-in, and this right is expected for the default user.
        assertTrue(Constants.funs.contains("accdSys"));
        // All four sections this user's rights allow are expected to be visible.
        for (int id : new int[]{R.id.safe_home_case_report_layout, R.id.safe_home_insurance_car_draft_layout, R.id.safe_home_dangerSource_list_layout, R.id.safe_home_hidden_danger_layout})
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        // a section title folds its items away
        tap(home, R.id.safe_home_manage_title_layout);
        assertEquals(View.GONE, home.findViewById(R.id.safe_home_case_item_layout).getVisibility());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheScreenCloses() {
        String[] u = user();
        // Appending a character to the right password gives one the server refuses.
        SafeHomeActivity home = home(u[0], u[1] + "x");
        TestSupport.waitFor(home::isFinishing, 10000);
        // An empty static token shows that the refused sign-in stored nothing.
        assertEquals("", Constants.token);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithFewerRightsSeesOnlyThoseSections() {
        // A second account with fewer rights is signed in directly rather than through signedIn.
        String[] u = user("wangwu");
        SafeHomeActivity home = home(u[0], u[1]);
        // The token appears before the sections are shown or hidden, so a short settle lets the
        // rights reach the views before they are checked.
        TestSupport.waitFor(() -> !Constants.token.isEmpty(), 10000);
        TestSupport.settle(200);
        assertEquals(View.VISIBLE, home.findViewById(R.id.safe_home_case_report_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.safe_home_case_progress_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.safe_home_insurance_car_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.safe_home_dangerSource_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.safe_home_hidden_danger_layout).getVisibility());
        // The rights also limit the report chooser: only the management report is offered.
        SafeReportChooseActivity choose = open(home, R.id.safe_home_case_report_layout);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.safe_report_choose_manage_layout).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.safe_report_choose_personal_layout).getVisibility());
    }

    @Test
    public void reportAPropertyLossWithAPhotoThenFindItInTheList() throws Exception {
        SafeHomeActivity home = signedIn();
        SafeReportChooseActivity choose = open(home, R.id.safe_home_case_report_layout);
        SafeReportManagesActivity report = open(choose, R.id.safe_report_choose_manage_layout);
        TestSupport.waitFor(() -> report.findViewById(R.id.safe_loading).getVisibility() != View.VISIBLE, 10000);
        // The business-unit field takes three picks in a row: the unit, then the city company,
        // then the site, each by position in its list.
        pick(report, R.id.safe_report_manage_ssmd_bu_et, 0);   // 华东事业部
        choose(1);                                            // 杭州城市公司
        choose(0);                                            // 杭州购物中心
        TestSupport.settle(300);
        // This value is filled in from the picked site rather than typed.
        assertEquals("41000", text(report, R.id.safe_report_manage_yymj_et));
        tap(report, R.id.safe_report_manage_ssbd_et);         // loss subjects: 建筑物 and 商品货物
        AlertDialog subjects = ShadowAlertDialog.getLatestAlertDialog();
        // The subject list allows more than one choice; positions 0 and 2 are ticked before
        // confirming.
        subjects.getListView().performItemClick(null, 0, 0);
        subjects.getListView().performItemClick(null, 2, 2);
        confirm();
        ViewGroup amounts = report.findViewById(R.id.safe_report_manage_ssbd_item_layout);
        // One amount row is added per chosen subject, so two subjects give two rows.
        assertEquals(2, amounts.getChildCount());
        ((EditText) amounts.getChildAt(0).findViewById(R.id.safe_report_accident_ssbd_item_et)).setText("1200.5");
        ((EditText) amounts.getChildAt(1).findViewById(R.id.safe_report_accident_ssbd_item_et)).setText("300");
        pick(report, R.id.safe_report_manage_sglx_1_et, 0);  // 火灾
        pick(report, R.id.safe_report_manage_sglx_2_et, 0);  // 电气火灾
        pick(report, R.id.safe_report_manage_sgyy_et, 0);    // 线路老化
        tap(report, R.id.safe_report_manage_fssj_et);
        // confirm() accepts the date picker's preselected date.
        confirm();                                            // today
        pick(report, R.id.safe_report_manage_sgcs_et, 0);    // 公共区域
        choose(1);                                            // 停车场
        choose(0);                                            // 地下一层
        type(report, R.id.safe_report_manage_lxr_et, "张三");
        type(report, R.id.safe_report_manage_phone_et, "13800000000");
        type(report, R.id.safe_report_manage_sgms_et, "配电箱起火");
        pickPhoto(report, R.id.safe_report_manage_file_add_iv);
        tap(report, R.id.safe_report_manage_submit);
        // A further confirm is needed after tapping submit before validation runs.
        confirm();
        // a small loss without casualties is graded level 5, which needs its second level
        assertEquals("请选择事故级别", ShadowToast.getTextOfLatestToast());
        // Choosing the second-level grade is all that was missing, so the next submit goes
        // through.
        pick(report, R.id.safe_report_manage_sgjb_2_et, 0);
        tap(report, R.id.safe_report_manage_submit);
        confirm();
        // Submission is allowed up to 15 seconds because it includes uploading the photo.
        TestSupport.waitFor(report::isFinishing, 15000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        SafeProgressListActivity list = open(home, R.id.safe_home_case_progress_layout);
        ListView rows = list.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(rows) > 0, 10000);
        String first = rowText(rows, 0);
        // The first row is expected to show the unit and site joined by a hyphen, and the summed
        // loss.
        assertTrue(first, first.contains("华东事业部-杭州购物中心") && first.contains("1500.5"));
    }

    @Test
    public void resetInTheProgressFilterClearsTheShownDates() {
        SafeProgressListActivity list = open(signedIn(), R.id.safe_home_case_progress_layout);
        // The filter opens in a popup window, which is found through the application shadow rather
        // than through the activity's views.
        tap(list, R.id.title_tv_more_btn);
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        TestSupport.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing(), 10000);
        View popup = app.getLatestPopupWindow().getContentView();
        EditText start = popup.findViewById(R.id.safe_progress_screening_starttime_edit);
        // Tapping the start date opens a date picker, and confirming it fills the field.
        start.performClick();
        confirm();                                            // today
        assertTrue(start.getText().length() > 0);
        popup.findViewById(R.id.safe_progress_screening_reset_btn).performClick();
        // reset drops the date from the filter, so its field must not show it
        assertEquals("", start.getText().toString());
    }

    @Test
    public void reportAnEmployeeInjuryWithTheInjuredPerson() {
        SafeHomeActivity home = signedIn();
        SafeReportPersonalsActivity report = openInjuryReport(home);
        ViewGroup person = fillInjuryReport(report, "800");
        ((EditText) person.findViewById(R.id.safe_report_personal_item_id_et)).setText("11010119900101123");
        tap(report, R.id.safe_report_personal_submit);
        confirm();
        assertEquals("请输入18位身份证号，不够18位用0补齐", ShadowToast.getTextOfLatestToast());
        ((EditText) person.findViewById(R.id.safe_report_personal_item_id_et)).setText("110101199001011234");
        tap(report, R.id.safe_report_personal_submit);
        confirm();
        TestSupport.waitFor(report::isFinishing, 15000);
        SafeProgressListActivity list = open(home, R.id.safe_home_case_progress_layout);
        ListView rows = list.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(rows) > 0, 10000);
        // The new case's row is expected to show the unit and site and the loss of 800.
        assertTrue(rowText(rows, 0), rowText(rows, 0).contains("长租公寓事业部-北京公寓一期") && rowText(rows, 0).contains("800"));
    }

    @Test
    public void aHugeLossAndASiteRepickedAtAFirstLevelWithoutSubSitesAreSentAsPicked() {
        SafeHomeActivity home = signedIn();
        SafeReportPersonalsActivity report = openInjuryReport(home);
        // Only the loss differs from the other injury report, and it is large enough to check that
        // it reaches the list unchanged.
        ViewGroup person = fillInjuryReport(report, "123456789");
        // Re-picking the site at position 1 of the first level ends there, because that entry has
        // no sub-sites to choose next.
        pick(report, R.id.safe_report_personal_sgcs_et, 1);    // then 公寓外围, which has no sub-sites
        ((EditText) person.findViewById(R.id.safe_report_personal_item_id_et)).setText("110101199001011234");
        tap(report, R.id.safe_report_personal_submit);
        confirm();
        TestSupport.waitFor(report::isFinishing, 15000);
        SafeProgressListActivity list = open(home, R.id.safe_home_case_progress_layout);
        ListView rows = list.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(rows) > 0, 10000);
        assertTrue(rowText(rows, 0), rowText(rows, 0).contains("123456789"));
        clickRow(rows, 0);
        // The detail opened from the list is expected to show only the first-level name that was
        // picked, with no leftover sub-site.
        SafeDetailActivity detail = open(list);
        TestSupport.waitFor(() -> field(detail.findViewById(R.id.safe_detail_content_layout), "事故场所") != null, 10000);
        assertEquals("公寓外围", field(detail.findViewById(R.id.safe_detail_content_layout), "事故场所").getText().toString());
    }

    @Test
    public void aCasualtyCountTooLargeForANumberLeavesTheInjuryFormOpen() {
        SafeReportPersonalsActivity report = openInjuryReport(signedIn());
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647).
        type(report, R.id.safe_report_personal_swcd_sh_et, "99999999999");
        tap(report, R.id.safe_report_personal_submit);
        confirm();
        // Nothing else is filled in, so validation reaches the missing business unit and shows its
        // message; the form is still open to show it.
        assertEquals("请选择业务单元", ShadowToast.getTextOfLatestToast());
    }

    static SafeReportPersonalsActivity openInjuryReport(SafeHomeActivity home) {
        SafeReportChooseActivity choose = open(home, R.id.safe_home_case_report_layout);
        SafeReportPersonalsActivity report = open(choose, R.id.safe_report_choose_personal_layout);
        // The form's options arrive from the server, so the picks can only start once the loading
        // view is no longer visible.
        TestSupport.waitFor(() -> report.findViewById(R.id.safe_loading).getVisibility() != View.VISIBLE, 10000);
        return report;
    }

    /** Fills the injury report for 长租公寓事业部 with the given loss and one injured cleaner, all but the ID number. */
    static ViewGroup fillInjuryReport(SafeReportPersonalsActivity report, String loss) {
        pick(report, R.id.safe_report_personal_ssmd_bu_et, 1);   // 长租公寓事业部
        choose(0);
        choose(0);
        type(report, R.id.safe_report_personal_ssje_et, loss);
        pick(report, R.id.safe_report_personal_sglx_1_et, 0);  // 人身伤害
        pick(report, R.id.safe_report_personal_sglx_2_et, 0);  // 滑倒摔伤
        pick(report, R.id.safe_report_personal_sgyy_et, 0);    // 地面湿滑
        type(report, R.id.safe_report_personal_swcd_sh_et, "1");
        // The second-level grade is picked up front here, so the submit is not refused for a
        // missing grade the way the property-loss report is.
        pick(report, R.id.safe_report_personal_sgjb_2_et, 0);
        tap(report, R.id.safe_report_personal_fssj_et);
        // Accepts the date picker's preselected date.
        confirm();
        pick(report, R.id.safe_report_personal_sgcs_et, 0);    // 公寓区域
        choose(0);
        choose(0);
        type(report, R.id.safe_report_personal_lxr_et, "张三");
        type(report, R.id.safe_report_personal_phone_et, "13800000000");
        pick(report, R.id.safe_report_personal_sgxz_et, 0);    // 因公
        // The form starts with one person row, and that row is filled and returned.
        ViewGroup person = (ViewGroup) ((ViewGroup) report.findViewById(R.id.safe_report_personal_item_layout)).getChildAt(0);
        person.findViewById(R.id.safe_report_personal_item_gz_et).performClick();
        choose(1);                                              // 保洁
        ((EditText) person.findViewById(R.id.safe_report_personal_item_name_et)).setText("刘七");
        person.findViewById(R.id.safe_report_personal_item_xb_et).performClick();
        choose(1);                                              // 女
        return person;
    }
}
