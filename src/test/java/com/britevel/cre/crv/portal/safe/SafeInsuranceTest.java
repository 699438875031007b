/*
 * Robolectric tests drive the insurance screens of the safe module from a signed-in home screen
 * through to the lists that should show the result. One group fills the car report, saves it as a
 * draft, batch-submits it and finds it by plate in the submitted list. Another fills the
 * construction report and checks its premiums. Others seed drafts or construction records with
 * post, then open their detail and edit screens. Smaller tests cover the filter popups, recycled
 * draft rows, the choice dialog and the edit screens' checks. Each test makes its own fresh home
 * screen, so no state is shared between tests.
 */
package com.britevel.cre.crv.portal.safe;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarDraftListActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarEditActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarProgressListActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarReportActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCreateInDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCreateInEditActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCreateInProgressListActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCreateInReportActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static com.britevel.cre.crv.portal.safe.SafeKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Insurance: a car report saved as a draft and batch-submitted, a construction report with its premiums. */
@RunWith(RobolectricTestRunner.class)
public class SafeInsuranceTest {

    @Test
    public void saveACarDraftThenBatchSubmitIt() {
        // Steps must run in screen order: each open starts from the home screen, and the drafts
        // list is read only after the report activity has finished saving.
        SafeHomeActivity home = signedIn();
        InsuranceCarReportActivity report = open(home, R.id.safe_home_insurance_car_report_layout);
        // Submitting before any plate is chosen is refused with a toast, so the form is still
        // empty at this point.
        tap(report, R.id.insurance_car_report_submit_btn);
        assertEquals("请选择车牌号码", ShadowToast.getTextOfLatestToast());
        // The plate is chosen in three steps, as the trailing comments show: unit, then team, then
        // car, each from the dialog the previous step opened.
        pick(report, R.id.insurance_car_report_cphm_et, 0);  // 华东事业部
        choose(0);                                           // 上海车队
        choose(1);                                           // 沪B67890
        // The car type is filled only after the car is chosen and its data has loaded, so the test
        // polls for it instead of reading it at once.
        TestSupport.waitFor(() -> text(report, R.id.insurance_car_report_cllx_et).equals("商务车"), 10000);
        pick(report, R.id.insurance_car_report_czlx_et, 0);  // 投保
        type(report, R.id.insurance_car_report_cbdw_et, "示例保险公司");
        // Each date field opens a picker when tapped, and confirm accepts the picker's default
        // before the next field is tapped.
        for (int date : new int[]{R.id.insurance_car_report_jqxksrq_et, R.id.insurance_car_report_jqxjsrq_et,
                R.id.insurance_car_report_syxksrq_et, R.id.insurance_car_report_syxjzrq_et}) {
            tap(report, date);
            confirm();
        }
        type(report, R.id.insurance_car_report_csxbf_et, "1000.25");
        type(report, R.id.insurance_car_report_jqxbf_et, "950.5");
        type(report, R.id.insurance_car_report_ccs_et, "300");
        // totals keep the cents
        assertEquals("1000.25", text(report, R.id.insurance_car_report_sybxfhj_et));
        assertEquals("2250.75", text(report, R.id.insurance_car_report_jfhj_et));
        type(report, R.id.insurance_car_report_fptt_et, "上海置业有限公司");
        type(report, R.id.insurance_car_report_fpjsr_et, "李四");
        type(report, R.id.insurance_car_report_fpjsrzj_et, "021-12345678");
        type(report, R.id.insurance_car_report_fpjsrsj_et, "13900000000");
        type(report, R.id.insurance_car_report_fpjsdz_et, "上海市某路1号");
        // The confirm that follows answers the save prompt, and the test only moves on once the
        // report activity is finishing.
        tap(report, R.id.insurance_car_report_submit_btn);   // 保存: a draft
        confirm();
        TestSupport.waitFor(report::isFinishing, 10000);

        InsuranceCarDraftListActivity drafts = open(home, R.id.safe_home_insurance_car_draft_layout);
        ListView list = drafts.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(list) > 0 && rowText(list, 0).contains("沪B67890"), 10000);
        // The row count is taken after the new draft has appeared, so the later check that one row
        // went away measures only this submission.
        int before = rows(list);
        assertTrue(rowText(list, 0).contains("2250.75"));
        tap(drafts, R.id.insurance_car_draft_confirm_btn);
        // Confirming with no draft ticked is refused with a toast and submits nothing.
        assertEquals("请选择要提交的草稿", ShadowToast.getTextOfLatestToast());
        // The tick is clicked on a freshly built row view, not on the one on screen. The confirm
        // that follows succeeds only if that click changed the selection the button reads.
        own(list).getView(0, null, list).findViewById(R.id.insurance_car_draft_list_item_selected_img).performClick();
        tap(drafts, R.id.insurance_car_draft_confirm_btn);
        TestSupport.waitFor(() -> ShadowToast.showedToast("提交成功"), 10000);
        // A submitted draft leaves the drafts list, so the count drops by exactly one.
        TestSupport.waitFor(() -> rows(list) == before - 1, 10000);

        InsuranceCarProgressListActivity submitted = open(home, R.id.safe_home_insurance_car_progress_layout);
        ListView done = submitted.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(done) > 0, 10000);
        assertTrue(rowText(done, 0).contains("沪B67890"));
        // the plate filter
        filterPlate(submitted, "京C");
        TestSupport.waitFor(() -> rows(done) == 0, 10000);
        filterPlate(submitted, "B678");
        TestSupport.waitFor(() -> rows(done) == 1 && rowText(done, 0).contains("沪B67890"), 10000);
    }

    /**
     * Opens the filter popup from the title button, types the plate fragment and confirms it. The
     * caller then polls the row count itself, because the list reloads after the popup closes.
     */
    private static void filterPlate(InsuranceCarProgressListActivity list, String plate) {
        tap(list, R.id.title_tv_more_btn);
        // Robolectric's application shadow keeps the most recent popup window, and the test waits
        // until that popup is actually showing before reading its content view.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing(), 10000);
        View popup = app.getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.insurance_car_progress_screening_number_edit)).setText(plate);
        popup.findViewById(R.id.insurance_car_progress_screening_confirm_btn).performClick();
        TestSupport.settle(300);
    }

    /** Taps the list's filter button and gives the filter popup's view once it shows. */
    private static View filterPopup(android.app.Activity list) {
        tap(list, R.id.title_tv_more_btn);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing(), 10000);
        return app.getLatestPopupWindow().getContentView();
    }

    @Test
    public void resetInTheCarFilterClearsTheChosenTeam() {
        // Choosing a unit in the filter popup enables the team choice. Reset must then empty the
        // team field as well as the filter itself.
        InsuranceCarProgressListActivity list = open(signedIn(), R.id.safe_home_insurance_car_progress_layout);
        View popup = filterPopup(list);
        ((android.view.ViewGroup) popup.findViewById(R.id.insurance_car_progress_screening_bu_layout)).getChildAt(0).performClick();  // 华东事业部
        EditText team = popup.findViewById(R.id.insurance_car_progress_screening_sscd_et);
        team.performClick();
        choose(0);                                            // 上海车队
        assertEquals("上海车队", team.getText().toString());
        popup.findViewById(R.id.insurance_car_progress_screening_reset_btn).performClick();
        // the team is no longer in the filter, so its field must not show it
        assertEquals("", team.getText().toString());
    }

    @Test
    public void aRecycledDraftRowShowsItsOwnTick() throws Exception {
        SafeHomeActivity home = signedIn();
        // Two drafts are posted directly with the same unit, team and dates but different cars, so
        // the list has at least two rows without going through the report screen. Keys and values
        // alternate in post's arguments.
        for (String car : new String[]{"c1", "c2"})
            post("saveMobileSafeCar", "flag", "1", "handleType", "4", "buId", "1", "teamId", "301", "carId", car, "insuCompany", "甲保险",
                    "mustStartDate", "2026-01-01", "mustEndDate", "2026-12-31", "businessStartDate", "2026-01-01", "businessEndDate", "2026-12-31");
        InsuranceCarDraftListActivity drafts = open(home, R.id.safe_home_insurance_car_draft_layout);
        ListView list = drafts.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(list) >= 2, 10000);
        // One row view is built for position 0 and then reused. Passing it back as the convert
        // view is how a ListView recycles rows while scrolling.
        View row = own(list).getView(0, null, list);
        android.widget.ImageView tick = row.findViewById(R.id.insurance_car_draft_list_item_selected_img);
        tick.performClick();                                  // the first draft is ticked
        assertEquals(R.drawable.ers_list_item_marquee_sel, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // Rebinding the ticked view to the unticked second draft must switch its image back to the
        // plain marquee drawable. Binding it to position 0 again must restore the selected one, so
        // the tick follows the draft and not the view.
        own(list).getView(1, row, list);                      // its view now shows the second, unticked draft
        assertEquals(R.drawable.ers_list_item_marquee, shadowOf(tick.getDrawable()).getCreatedFromResId());
        own(list).getView(0, row, list);
        assertEquals(R.drawable.ers_list_item_marquee_sel, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCompanyOrTeamChosenForAUnitGoesWhenTheUnitChanges() {
        SafeHomeActivity home = signedIn();
        InsuranceCreateInProgressListActivity list = open(home, R.id.safe_home_insurance_create_progress_layout);
        View popup = filterPopup(list);
        // The first child of the unit layout is the first unit button, and clicking the same
        // button a second time deselects it, as the later step relies on.
        View unit = ((android.view.ViewGroup) popup.findViewById(R.id.insurance_progress_screening_bu_layout)).getChildAt(0);
        unit.performClick();                                  // 华东事业部
        EditText company = popup.findViewById(R.id.insurance_progress_screening_frgs_et);
        company.performClick();
        choose(0);                                            // 上海置业有限公司
        assertEquals("上海置业有限公司", company.getText().toString());
        unit.performClick();                                  // the unit is deselected
        // Deselecting the unit must clear the company chosen for it, since that company belongs to
        // a unit that is no longer chosen.
        assertEquals("", company.getText().toString());

        InsuranceCarProgressListActivity cars = open(home, R.id.safe_home_insurance_car_progress_layout);
        View carPopup = filterPopup(cars);
        android.view.ViewGroup units = carPopup.findViewById(R.id.insurance_car_progress_screening_bu_layout);
        units.getChildAt(0).performClick();                   // 华东事业部
        EditText team = carPopup.findViewById(R.id.insurance_car_progress_screening_sscd_et);
        team.performClick();
        choose(0);                                            // 上海车队
        // In the car filter, adding a second unit is enough to clear the team, even though the
        // first unit stays chosen.
        units.getChildAt(1).performClick();                   // 长租公寓事业部 as well
        assertEquals("", team.getText().toString());
    }

    @Test
    public void aChoiceNamedOnlyByItsDropValueShowsThatName() {
        // A bare Activity hosts the dialog, so this test needs no sign-in and no screen of the
        // module.
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData item = new com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData();
        // The item has a value and a drop value but no other label, and both the row text and the
        // name given to the callback must come from the drop value.
        item.setValue("9");
        item.setDropValue("其他金额");
        // A one-element array holds the picked name because the lambda can only capture
        // effectively final locals.
        final String[] picked = new String[1];
        new com.britevel.cre.crv.portal.safe.view.InsuranceSafeReportChooseDialog(host, java.util.Collections.singletonList(item),
                (position, name) -> picked[0] = name).show();
        ListView rows = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.safe_report_dialog_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("其他金额", ((android.widget.TextView) row).getText().toString());
        choose(0);
        assertEquals("其他金额", picked[0]);
    }

    @Test
    public void reportConstructionInsuranceWithComputedPremiumsThenFindItInTheList() {
        SafeHomeActivity home = signedIn();
        InsuranceCreateInReportActivity report = open(home, R.id.safe_home_insurance_create_report_layout);
        pick(report, R.id.insurance_create_in_report_tblx_et, 0);   // 投保
        pick(report, R.id.insurance_create_in_report_ywdy_et, 0);   // 华东事业部
        pick(report, R.id.insurance_create_in_report_frgs_et, 1);   // 杭州置业有限公司
        // Choosing the company loads its organisation code asynchronously, and the test waits for
        // that value before typing the rest of the form.
        TestSupport.waitFor(() -> text(report, R.id.insurance_create_in_report_zzjgdm_et).equals("91330100MA2"), 10000);
        type(report, R.id.insurance_create_in_report_xmmc_et, "杭州商场改造");
        type(report, R.id.insurance_create_in_report_cbdw_et, "某建设公司");
        type(report, R.id.insurance_create_in_report_xmdz_et, "杭州市某路2号");
        tap(report, R.id.insurance_create_in_report_kssj_et);
        confirm();
        tap(report, R.id.insurance_create_in_report_jssj_et);
        confirm();
        type(report, R.id.insurance_create_in_report_gfqrs_et, "30");
        type(report, R.id.insurance_create_in_report_sgmj_et, "1000");
        type(report, R.id.insurance_create_in_report_yszzj_et, "2000000");
        pick(report, R.id.insurance_create_in_report_dszzrxe_et, 0);
        // construction premium 2,000,000 x 0.12% + 500; accident premium 2,000,000 x 0.5%, capped at 1000 m2 x 2
        type(report, R.id.insurance_create_in_report_jagyqx_et, "2000000");
        type(report, R.id.insurance_create_in_report_jagtyx_et, "2000000");
        assertEquals("2900.00", text(report, R.id.insurance_create_in_report_jagyqxbf_et));
        assertEquals("4900.00", text(report, R.id.insurance_create_in_report_bfxj_et));
        type(report, R.id.insurance_create_in_report_zhfei_et, "50");
        type(report, R.id.insurance_create_in_report_fpjsr_et, "赵六");
        type(report, R.id.insurance_create_in_report_fpjsrzj_et, "0571-1234567");
        type(report, R.id.insurance_create_in_report_fpjsrsj_et, "13600000000");
        type(report, R.id.insurance_create_in_report_fpjsdz_et, "杭州市某路2号");
        type(report, R.id.insurance_create_in_report_ssdqqk_et, "城区");
        type(report, R.id.insurance_create_in_report_xmxz_et, "改造");
        tap(report, R.id.insurance_create_in_report_submit_btn);
        confirm();
        TestSupport.waitFor(report::isFinishing, 10000);
        InsuranceCreateInProgressListActivity list = open(home, R.id.safe_home_insurance_create_progress_layout);
        ListView rows = list.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(rows) > 0, 10000);
        // The list row must show both the company chosen as the second entry and the computed
        // subtotal. The row text is passed as the assertion message so a failure shows what the
        // row held.
        assertTrue(rowText(rows, 0), rowText(rows, 0).contains("杭州置业有限公司") && rowText(rows, 0).contains("4900.00"));
    }

    @Test
    public void editACarDraftToAnotherCarAndItsDataFollows() throws Exception {
        SafeHomeActivity home = signedIn();
        // The seeded draft is for car c1, whose detail shows EN001. That value is the marker used
        // to tell the old car's data from the new one's.
        post("saveMobileSafeCar", "flag", "1", "handleType", "4", "buId", "1", "teamId", "301", "carId", "c1", "insuCompany", "甲保险",
                "mustStartDate", "2026-01-01", "mustEndDate", "2026-12-31", "businessStartDate", "2026-01-01", "businessEndDate", "2026-12-31",
                "mustPremium", "950", "allPremium", "950", "invoiceHead", "上海置业", "invoiceRecv", "李四");
        InsuranceCarDraftListActivity drafts = open(home, R.id.safe_home_insurance_car_draft_layout);
        ListView list = drafts.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(list) > 0, 10000);
        clickRow(list, 0);
        InsuranceCarDetailActivity detail = open(drafts);
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.insurance_car_detail_content_layout)).contains("EN001"), 10000);
        InsuranceCarEditActivity edit = open(detail, R.id.insurance_car_detail_update_btn);
        tap(edit, R.id.insurance_car_edit_cphm_et);
        choose(1);                                            // 沪B67890
        // Choosing the second plate must replace the car-linked fields with the new car's values,
        // here EN002, before the draft is saved.
        TestSupport.waitFor(() -> text(edit, R.id.insurance_car_edit_fdjh_et).equals("EN002"), 10000);
        tap(edit, R.id.insurance_car_detail_update_btn);
        confirm();
        TestSupport.waitFor(edit::isFinishing, 10000);
        // The drafts list is still open behind the edit screen and must refresh its first row to
        // the new plate.
        TestSupport.waitFor(() -> rowText(list, 0).contains("沪B67890"), 10000);
        clickRow(list, 0);
        InsuranceCarDetailActivity again = open(drafts);
        TestSupport.waitFor(() -> texts(again.findViewById(R.id.insurance_car_detail_content_layout)).contains("沪B67890"), 10000);
        // the car data is the new car's, not the old one's
        assertFalse(texts(again.findViewById(R.id.insurance_car_detail_content_layout)).contains("EN001"));
    }

    @Test
    public void aPremiumTypedFromItsDecimalPointKeepsTheCarReportOpen() {
        InsuranceCarReportActivity report = open(signedIn(), R.id.safe_home_insurance_car_report_layout);
        // A lone decimal point is typed first, which must not close the report. Typing .5 then
        // makes the total 0.50, formatted with two decimals.
        type(report, R.id.insurance_car_report_csxbf_et, ".");
        type(report, R.id.insurance_car_report_csxbf_et, ".5");
        assertEquals("0.50", text(report, R.id.insurance_car_report_jfhj_et));
    }

    @Test
    public void aCarDraftMovedToAnotherUnitAsksForItsCarAgain() throws Exception {
        InsuranceCarEditActivity edit = carDraftEdit();
        // Moving the draft to the second unit leaves its team and car unchosen, so saving must
        // stop at the car check with a toast.
        pick(edit, R.id.insurance_car_edit_bu_et, 1);         // 长租公寓事业部: its team and car are not chosen yet
        tap(edit, R.id.insurance_car_detail_update_btn);
        assertEquals("请选择车辆编号", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aClearedInvoiceHeadOrUnderwriterStopsTheCarEdit() throws Exception {
        InsuranceCarEditActivity edit = carDraftEdit();
        View form = edit.findViewById(R.id.insurance_car_detail_content_layout);
        // Fields without a handy id are found by their visible label inside the form. Each
        // required field is emptied in turn and the save is tried, and each failure must show its
        // own toast and leave the screen open.
        field(form, "发票抬头").setText("");
        tap(edit, R.id.insurance_car_detail_update_btn);
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        field(form, "发票抬头").setText("上海置业");
        type(edit, R.id.insurance_car_edit_cbdw_et, "");
        tap(edit, R.id.insurance_car_detail_update_btn);
        assertEquals("请输入承保单位", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aPremiumClearedInTheCarEditIsTakenOutOfTheTotals() throws Exception {
        // The seeded totals fit together: 950 plus the 100 commercial premium gives 1050.
        InsuranceCarEditActivity edit = carDraftEdit("mustPremium", "950", "carPremium", "100", "businessPremium", "100",
                "premiumAmount", "1050", "allPremium", "1050");
        View form = edit.findViewById(R.id.insurance_car_detail_content_layout);
        // An empty premium counts as 0, so the commercial total drops to 0.00 and the overall
        // total to the 950 that remains.
        field(form, "车损险保费").setText("");                   // counts as 0, as in the report
        assertEquals("0.00", field(form, "商业险保费合计").getText().toString());
        assertEquals("950.00", field(form, "总保费").getText().toString());
    }

    /** A car draft of car c1 with the given fields besides, opened from the drafts into its edit screen (setup). */
    private static InsuranceCarEditActivity carDraftEdit(String... fields) throws Exception {
        SafeHomeActivity home = signedIn();
        // The base fields go into an ArrayList because the list from Arrays.asList is fixed-size
        // and addAll on it would throw. Extra fields are appended as further key and value pairs,
        // so a later duplicate key is posted after the base one.
        java.util.List<String> f = new java.util.ArrayList<>(java.util.Arrays.asList("flag", "1", "handleType", "4", "buId", "1", "teamId", "301",
                "carId", "c1", "insuCompany", "甲保险", "mustStartDate", "2026-01-01", "mustEndDate", "2026-12-31", "businessStartDate", "2026-01-01",
                "businessEndDate", "2026-12-31", "invoiceHead", "上海置业", "invoiceRecv", "李四"));
        f.addAll(java.util.Arrays.asList(fields));
        post("saveMobileSafeCar", f.toArray(new String[0]));
        InsuranceCarDraftListActivity drafts = open(home, R.id.safe_home_insurance_car_draft_layout);
        ListView list = drafts.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(list) > 0, 10000);
        clickRow(list, 0);
        InsuranceCarDetailActivity detail = open(drafts);
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.insurance_car_detail_content_layout)).contains("EN001"), 10000);
        // The edit screen is opened only after the detail shows EN001, so the draft's data has
        // loaded before any field is edited.
        return open(detail, R.id.insurance_car_detail_update_btn);
    }

    @Test
    public void editConstructionInsuranceCostAndCompany() throws Exception {
        SafeHomeActivity home = signedIn();
        // The seeded record has 1000 as its area and 2,000,000 as its cost and sums insured, which
        // puts the accident premium at its cap in the check at the end.
        post("saveMobileSafeGcbx", "handleType", "4", "buId", "1", "companyId", "202", "project_name", "仓库扩建", "startdate", "2026-01-01",
                "enddate", "2026-01-31", "project_area", "1000", "project_cost", "2000000", "amount_construct", "2000000",
                "amount_accident", "2000000", "thirdBe", "100");
        InsuranceCreateInProgressListActivity list = open(home, R.id.safe_home_insurance_create_progress_layout);
        ListView rows = list.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(rows) > 0 && rowText(rows, 0).contains("仓库扩建"), 10000);
        clickRow(rows, 0);
        InsuranceCreateInDetailActivity detail = open(list);
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.insurance_detail_content_layout)).contains("91330100MA2"), 10000);
        InsuranceCreateInEditActivity edit = open(detail, R.id.insurance_detail_update_btn);
        View form = edit.findViewById(R.id.insurance_detail_content_layout);
        // Cost and both sums insured are set to the same 3,000,000, as the trailing comment
        // requires.
        for (String label : new String[]{"项目造价", "建安工程保额", "意外险保额"})  // cost and sums insured must stay equal
            field(form, label).setText("3000000");
        field(form, "法人公司").performClick();
        choose(0);                                            // 上海置业有限公司
        // The field's text is an Editable, so it is compared with contentEquals rather than
        // equals. The wait ends once the first company's code has loaded.
        TestSupport.waitFor(() -> "91310000MA1".contentEquals(field(form, "组织机构代码").getText()), 10000);
        // Unlike the report screens, no confirm follows this save, and the test waits directly for
        // the edit screen to finish.
        tap(edit, R.id.insurance_detail_update_btn);
        TestSupport.waitFor(edit::isFinishing, 10000);
        // 3,000,000 x 0.12% + 500, plus the accident premium capped at 1000 m2 x 2
        TestSupport.waitFor(() -> rowText(rows, 0).contains("上海置业有限公司") && rowText(rows, 0).contains("6100.00"), 10000);
    }
}
