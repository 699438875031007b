/*
 * Exercises the safety module's accident records under Robolectric. Each test signs in through
 * SafeKit.signedIn, seeds accidents on the stub server with accident(), and then opens the
 * progress list, detail, edit or statistics screens from the home's tiles, polling until their
 * loads show. The static helpers chip, screening and dialogRows search the latest popup or choice
 * dialog, so the screening tests can tap unit chips and read place lists. placeScreening and
 * pickIn build the filter state that the accident-place tests start from.
 */
package com.britevel.cre.crv.portal.safe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourceCountActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeHomeActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeManageEditDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeProgressListActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeStatisticalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.britevel.cre.crv.portal.safe.SafeKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Accident details and edits, statistics over what is stored, and the rules around them. */
@RunWith(RobolectricTestRunner.class)
public class SafeRecordsTest {

    /**
     * Seeds one accident through SafeKit.post, which sends the current Constants.token, so it must
     * run after signedIn has waited for a token. The varargs after the action name alternate field
     * and value. loss fills both accdSubjectCount and lossMoney. counts is a comma list read
     * position by position against hurtExtent "1,2,3,4". status goes to accdStatus, and accdTime
     * is always today's date. Returns the raw response body, which the tests here ignore.
     */
    static String accident(String bu, String city, String store, String loss, String counts, String status, String desc) throws Exception {
        return post("saveAccdInfo", "objectId", "", "accdCategory", "1", "buId", bu, "cityId", city, "storeId", store, "buArea", "9000",
                "accdType1", "1", "accdType2", "11", "accdReason", "101", "accdSubject", "1", "accdSubjectCount", loss, "lossMoney", loss,
                "hurtExtent", "1,2,3,4", "hurtExtentCount", counts, "isSg", "0", "accdTime", LocalDate.now().toString(),
                "accdAddress", "1-11-111", "contactPerson", "周五", "contactPhone", "13700000000", "accdDesc", desc, "accdStatus", status);
    }

    /**
     * The closed accident (status "2") is seeded second and is expected at row 0, with the open
     * one at row 1. The edit button on the closed one must only toast, so no screen is opened from
     * it.
     */
    @Test
    public void viewAnAccidentEditItsDescriptionAndRefuseEditingAClosedOne() throws Exception {
        SafeHomeActivity home = signedIn();
        accident("18", "181", "1811", "88", "0,0,1,0", "1", "门窗玻璃破损");
        accident("18", "181", "1811", "66", "0,0,0,0", "2", "已结案的事故");
        SafeProgressListActivity list = open(home, R.id.safe_home_case_progress_layout);
        ListView rows = list.findViewById(R.id.safe_progress_list);
        // Both seeded records must be listed before row indexes 0 and 1 mean anything.
        TestSupport.waitFor(() -> rows(rows) > 1, 10000);
        clickRow(rows, 0);
        SafeDetailActivity closed = open(list);
        TestSupport.waitFor(() -> texts(closed.findViewById(R.id.safe_detail_content_layout)).contains("已结案的事故"), 10000);
        // No open() follows this tap, because the closed accident is expected to start nothing and
        // to show only the toast.
        tap(closed, R.id.safe_detail_update_btn);
        TestSupport.waitFor(() -> ShadowToast.showedToast("该事故已结案，不能修改"), 10000);

        // The same list activity is reused, and row 1 is the still-open accident seeded first.
        clickRow(rows, 1);
        SafeDetailActivity detail = open(list);
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.safe_detail_content_layout)).contains("门窗玻璃破损"), 10000);
        // Store id 1811 from the seed is expected to be shown under this store name.
        assertTrue(texts(detail.findViewById(R.id.safe_detail_content_layout)).contains("北京公寓一期"));
        tap(detail, R.id.safe_detail_update_btn);
        // Gives the update tap time to start the edit screen, because open() asserts that a
        // started intent is already waiting.
        TestSupport.settle(500);
        SafeManageEditDetailActivity edit = open(detail);
        // The description section is generated after loading, so the test waits until it holds at
        // least one edit field before reading field 0.
        TestSupport.waitFor(() -> !SafeDangerTest.edits(edit.findViewById(R.id.safe_detail_sgms_layout)).isEmpty(), 10000);
        assertEquals("北京公寓一期", text(edit, R.id.safe_edit_ssmd_wy_et));
        EditText desc = SafeDangerTest.edits(edit.findViewById(R.id.safe_detail_sgms_layout)).get(0);
        desc.setText("门窗玻璃破损，已更换");
        tap(edit, R.id.safe_detail_update_btn);
        // The save happens only after the positive button of the confirmation alert is tapped.
        confirm();
        TestSupport.waitFor(edit::isFinishing, 10000);
        assertTrue(detail.isFinishing());                        // the detail closes on a saved edit
        // Reopening row 1 from the same list checks that the server now returns the new
        // description, which contains "已更换".
        clickRow(rows, 1);
        SafeDetailActivity again = open(list);
        TestSupport.waitFor(() -> texts(again.findViewById(R.id.safe_detail_content_layout)).contains("已更换"), 10000);
    }

    /**
     * The single accident is seeded with one loss subject (accdSubject "1"), so the edit form is
     * expected to build exactly one amount row, prefilled from 88.
     */
    @Test
    public void anAccidentsEditedLossAmountIsSaved() throws Exception {
        SafeHomeActivity home = signedIn();
        accident("18", "181", "1811", "88", "0,0,1,0", "1", "水管破裂");
        SafeProgressListActivity list = open(home, R.id.safe_home_case_progress_layout);
        ListView rows = list.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(rows) > 0, 10000);
        clickRow(rows, 0);
        SafeDetailActivity detail = open(list);
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.safe_detail_content_layout)).contains("水管破裂"), 10000);
        tap(detail, R.id.safe_detail_update_btn);
        TestSupport.settle(500);
        SafeManageEditDetailActivity edit = open(detail);
        ViewGroup amounts = edit.findViewById(R.id.safe_edit_ssbd_item_layout);
        TestSupport.waitFor(() -> amounts.getChildCount() == 1, 10000);
        ((EditText) amounts.getChildAt(0).findViewById(R.id.safe_report_accident_ssbd_item_et)).setText("120");
        tap(edit, R.id.safe_detail_update_btn);
        confirm();
        TestSupport.waitFor(edit::isFinishing, 10000);
        // rowText builds a fresh view from the adapter each time it is called. The wait therefore
        // succeeds only once the list's data itself shows 120 for row 0.
        TestSupport.waitFor(() -> rowText(rows, 0).contains("120"), 10000);
    }

    @Test
    public void statisticsCountTheStoredRecords() throws Exception {
        SafeHomeActivity home = signedIn();
        // Both accidents go to unit 11. The losses add to 300.5 + 99.5 = 400.00, and the counts
        // add position by position: "0,1,2,0" + "1,0,0,0" = 1,1,2,0.
        accident("11", "111", "1111", "300.5", "0,1,2,0", "1", "扶梯夹伤");
        accident("11", "111", "1111", "99.5", "1,0,0,0", "1", "高处坠落");
        SafeStatisticalActivity stats = open(home, R.id.safe_home_case_statistical_layout);
        ListView table = stats.findViewById(R.id.safe_statistical_list);
        TestSupport.waitFor(() -> rows(table) > 1, 10000);
        assertEquals("业务单元", text(stats, R.id.safe_statistical_list_head_item1));
        String hk = null;
        // Every row is scanned and the last one starting with the unit name is kept. The expected
        // string ends in a space because texts() appends one after each non-empty text view.
        for (int i = 0; i < rows(table); i++) if (rowText(table, i).startsWith("香港事业部")) hk = rowText(table, i);
        // two accidents, 400.00 lost, one death, one serious and two minor injuries
        assertEquals("香港事业部 2 400.00 1 1 2 ", hk);

        // Seeds one danger source under unit 18, city 181, property 1811, so that unit's row in
        // the danger-source count has a single source.
        SafeDangerTest.listedSource("buId", "18", "cityId", "181", "propertyId", "1811");
        DangerousSourceCountActivity count = open(home, R.id.safe_home_dangerSource_count_layout);
        ListView dsTable = count.findViewById(R.id.safe_statistical_list);
        TestSupport.waitFor(() -> rows(dsTable) > 1, 10000);
        String apartments = null;
        for (int i = 0; i < rows(dsTable); i++) if (rowText(dsTable, i).startsWith("长租公寓事业部")) apartments = rowText(dsTable, i);
        // one source of risk 12: level Ⅲ
        assertEquals("长租公寓事业部 0 0 1 0 0 1 ", apartments);
    }

    @Test
    public void statisticsByCasualtiesCountAnAccidentOnlyWhereItHasCasualties() throws Exception {
        SafeHomeActivity home = signedIn();
        accident("1", "11", "111", "50", "0,0,1,0", "1", "轻微擦伤");
        SafeStatisticalActivity stats = open(home, R.id.safe_home_case_statistical_layout);
        ListView table = stats.findViewById(R.id.safe_statistical_list);
        TestSupport.waitFor(() -> rows(table) > 1, 10000);
        // Opens the dimension popup. The popup is a PopupWindow, not a dialog, so its rows are
        // reached through the application shadow's latest popup.
        tap(stats, R.id.safe_statistical_type_text);
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        app.getLatestPopupWindow().getContentView().findViewById(R.id.safe_statistical_type_pop_layout6).performClick();
        // The switch is confirmed by the first header cell reading "伤亡程度" and by the table holding
        // more than one row again.
        TestSupport.waitFor(() -> text(stats, R.id.safe_statistical_list_head_item1).equals("伤亡程度") && rows(table) > 1, 10000);
        boolean minor = false;
        for (int i = 0; i < rows(table); i++) {
            // For example, a "轻伤" row gives col 2, so its minor-injury count c[5] must be at least
            // its accident count c[1]. Rows whose kind is not in the list get col -1 and are not
            // checked.
            String[] c = rowText(table, i).split(" ");             // kind, accidents, loss, deaths, serious, minor
            int col = java.util.Arrays.asList("死亡", "重伤", "轻伤").indexOf(c[0]);
            if (col >= 0) assertTrue(rowText(table, i), Integer.parseInt(c[3 + col]) >= Integer.parseInt(c[1]));
            minor |= c[0].equals("轻伤");
        }
        // The seeded accident has its single casualty at the third position of "0,0,1,0", so a
        // "轻伤" row must appear.
        assertTrue(minor);
    }

    @Test
    public void pickingAStatisticsDimensionByItsRowShowsItsNameAndTable() throws Exception {
        SafeHomeActivity home = signedIn();
        // Each pair holds a home tile and the id of the popup text for the dimension to pick on
        // that screen. names[s] is the text that this popup row is expected to show.
        int[][] screens = {{R.id.safe_home_case_statistical_layout, R.id.safe_statistical_type_pop_text2},
                {R.id.safe_home_dangerSource_count_layout, R.id.ds_statistical_type_pop_text2},
                {R.id.safe_home_hidden_danger_count_layout, R.id.hd_statistical_type_pop_text6}};
        String[] names = {"事故原因", "危险源场所", "发起单位"};
        for (int s = 0; s < screens.length; s++) {
            // Copied into a local that is never reassigned, because the waitFor lambda below can
            // only capture an effectively final variable.
            String name = names[s];
            Activity stats = open(home, screens[s][0]);
            // Every statistics screen is expected to open on the "业务单元" dimension, both in its
            // header and in its type selector.
            TestSupport.waitFor(() -> text(stats, R.id.safe_statistical_list_head_item1).equals("业务单元"), 10000);
            assertEquals("业务单元", text(stats, R.id.safe_statistical_type_text));
            tap(stats, R.id.safe_statistical_type_text);
            TextView row = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .getLatestPopupWindow().getContentView().findViewById(screens[s][1]);
            assertEquals(name, row.getText().toString());
            ((View) row.getParent()).performClick();               // the row, as a finger taps it
            // After the tap, both the selector text and the first header cell must change to the
            // picked name, and the table must refill.
            TestSupport.waitFor(() -> text(stats, R.id.safe_statistical_type_text).equals(name)
                    && text(stats, R.id.safe_statistical_list_head_item1).equals(name) && rows(stats.findViewById(R.id.safe_statistical_list)) > 0, 10000);
        }
    }

    /** A text view under v that shows exactly this text (a chip of a screening grid). */
    static View chip(View v, String text) {
        // Depth-first, it returns the first matching TextView in child order, or null. Callers
        // call performClick on the result directly, so a missing chip fails with a
        // NullPointerException.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = chip(((ViewGroup) v).getChildAt(i), text);
                if (c != null) return c;
            }
        return null;
    }

    /** The content of the screening popup once it shows the given chip. */
    static View screening(String chipText) {
        // Waits until the latest popup is showing and already holds the chip, which means its unit
        // grid has been filled. It then reads the latest popup again, because the lambda's value
        // is not passed out.
        TestSupport.waitFor(() -> {
            android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && chip(p.getContentView(), chipText) != null;
        }, 10000);
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The rows of the choice dialog once it shows, joined; the dialog is then closed unpicked. */
    static String dialogRows() {
        // Reads the rows through the dialog list's own adapter. Dismissing the dialog at the end
        // matters: the next waitFor checks isShowing, so it waits for a new dialog instead of
        // matching this one again.
        TestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.safe_report_dialog_list) != null;
        }, 10000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.safe_report_dialog_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list)));
        d.dismiss();
        return b.toString();
    }

    @Test
    public void theDangerSourcePlaceListFollowsTheChosenBusinessUnit() throws Exception {
        // Both count screens share placeListFollowsTheUnit and differ only in the id of their
        // first place field.
        placeListFollowsTheUnit(open(signedIn(), R.id.safe_home_dangerSource_count_layout), R.id.ds_statistical_screening_wxycs_et1);
    }

    @Test
    public void theHiddenDangerPlaceListFollowsTheChosenBusinessUnit() throws Exception {
        placeListFollowsTheUnit(open(signedIn(), R.id.safe_home_hidden_danger_count_layout), R.id.hd_statistical_screening_wxycs_et1);
    }

    /** Opens the count screen's screening and checks that its first place list follows the units picked. */
    static void placeListFollowsTheUnit(Activity count, int placeField) {
        // The screening text is tapped only after the table has rows, so the screen's first load
        // is done.
        TestSupport.waitFor(() -> rows(count.findViewById(R.id.safe_statistical_list)) > 0, 10000);
        tap(count, R.id.safe_statistical_screening_text);
        View pop = screening("长租公寓事业部");
        pop.findViewById(placeField).performClick();
        // With no unit chosen, the first place list is expected to start with "公共区域". After the
        // unit 18 chip is tapped, it should start with "公寓区域".
        assertTrue(dialogRows().startsWith("公共区域"));
        chip(pop, "长租公寓事业部").performClick();               // unit 18 alone: the apartments' places
        pop.findViewById(placeField).performClick();
        assertTrue(dialogRows().startsWith("公寓区域"));
    }

    @Test
    public void aResetAccidentScreeningCountsOnlyTheUnitsPickedAfterIt() throws Exception {
        SafeHomeActivity home = signedIn();
        accident("1", "101", "1001", "10", "0,0,0,0", "1", "地面湿滑");
        accident("18", "181", "1811", "20", "0,0,0,0", "1", "门锁损坏");
        SafeStatisticalActivity stats = open(home, R.id.safe_home_case_statistical_layout);
        ListView table = stats.findViewById(R.id.safe_statistical_list);
        // More than two rows: the two seeded units plus the total row.
        TestSupport.waitFor(() -> rows(table) > 2, 10000);
        tap(stats, R.id.safe_statistical_screening_text);
        View pop = screening("长租公寓事业部");
        chip(pop, "长租公寓事业部").performClick();
        // The reset must drop the unit 18 chip tapped just before it, so only "华东事业部" counts when
        // the screening is confirmed.
        pop.findViewById(R.id.safe_statistical_screening_reset_btn).performClick();
        chip(pop, "华东事业部").performClick();
        pop.findViewById(R.id.safe_statistical_screening_confirm_btn).performClick();
        TestSupport.waitFor(() -> rows(table) == 2, 10000);      // 华东事业部 and the total
        assertTrue(rowText(table, 0).startsWith("华东事业部"));
    }

    @Test
    public void anotherFirstAccidentPlaceAsksForItsSecondLevelAgain() throws Exception {
        // Starts from the filter that placeScreening leaves, with a unit, a city and a store
        // already chosen.
        View pop = placeScreening();
        pickIn(pop, R.id.safe_statistical_screening_sgcs_1_edit, 0);   // 公共区域
        pickIn(pop, R.id.safe_statistical_screening_sgcs_2_edit, 2);   // its third place, 其他_公共区域
        pickIn(pop, R.id.safe_statistical_screening_sgcs_1_edit, 1);   // 商户区域, with two places
        // Changing the first place must clear the second, and the third level then refuses with a
        // toast naming level 2.
        assertEquals("", ((TextView) pop.findViewById(R.id.safe_statistical_screening_sgcs_2_edit)).getText().toString());
        pop.findViewById(R.id.safe_statistical_screening_sgcs_3_edit).performClick();
        assertTrue(ShadowToast.showedToast("请先选择事故场所2"));
    }

    @Test
    public void theAccidentPlaceListFollowsTheChosenBusinessUnit() throws Exception {
        View pop = placeScreening();
        pickIn(pop, R.id.safe_statistical_screening_sgcs_1_edit, 2);   // the third place of the mall list
        // This second tap on "华东事业部", after the one in placeScreening, leaves unit 18 the only
        // unit picked.
        chip(pop, "华东事业部").performClick();
        chip(pop, "长租公寓事业部").performClick();                      // unit 18 alone: the apartments' places
        pop.findViewById(R.id.safe_statistical_screening_sgcs_1_edit).performClick();
        assertTrue(dialogRows().startsWith("公寓区域"));
        pop.findViewById(R.id.safe_statistical_screening_sgcs_2_edit).performClick();
        // The unit change must also clear the first place picked at the start, so the second level
        // asks for level 1.
        assertTrue(ShadowToast.showedToast("请先选择事故场所1"));
    }

    /** The case statistics' filter with 华东事业部, its first city and its first store chosen. */
    static View placeScreening() {
        // Each caller gets a fresh sign-in and screen. The unit is picked before the city, and the
        // city before the store, with each step choosing row 0.
        SafeHomeActivity home = signedIn();
        SafeStatisticalActivity stats = open(home, R.id.safe_home_case_statistical_layout);
        TestSupport.waitFor(() -> rows(stats.findViewById(R.id.safe_statistical_list)) > 0, 10000);
        tap(stats, R.id.safe_statistical_screening_text);
        View pop = screening("华东事业部");
        chip(pop, "华东事业部").performClick();
        pickIn(pop, R.id.safe_statistical_screening_city_edit, 0);
        pickIn(pop, R.id.safe_statistical_screening_store_edit, 0);
        // Lets any work posted by the store pick run before the popup is handed back.
        TestSupport.settle(500);
        return pop;
    }

    /**
     * The counterpart of SafeKit.pick for a view inside the popup. Activity.findViewById does not
     * search the popup window, so the field is looked up under the popup's content view.
     */
    static void pickIn(View pop, int id, int pos) {
        pop.findViewById(id).performClick();
        choose(pos);
    }
}
