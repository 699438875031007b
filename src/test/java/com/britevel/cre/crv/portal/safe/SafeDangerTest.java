/*
 * Tests the dangerous-source and hidden-danger screens under Robolectric against the stub server.
 * Some tests build records through the screens and others create them directly with post calls.
 * Records that are already listed are made in two server calls: a save with an empty flag creates
 * a draft and returns its id in the response's obj field, and a second save with flag update and
 * that id moves it to the list. RISK is a shared set of field values that both kinds of record
 * start from. The tests then drive detail, edit, postpone and recheck screens, and check the
 * result in the screens or by reading the record back from the server.
 */
package com.britevel.cre.crv.portal.safe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourceDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourceDraftListActivity;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourceEditActivity;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourceEditProgressActivity;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourceProgressListActivity;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourcePropertyActivity;
import com.britevel.cre.crv.portal.safe.activity.DangerousSourceReportActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerDelayActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerDetailActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerEditActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerDraftListActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerProgressListActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerRecheckActivity;
import com.britevel.cre.crv.portal.safe.activity.HiddenDangerReportActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.britevel.cre.crv.portal.safe.SafeKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Dangerous sources and hidden dangers: reports, drafts, the list, progress edits, rechecks and postponements. */
@RunWith(RobolectricTestRunner.class)
public class SafeDangerTest {

    @Test
    public void reportADangerousSourceWithAPlanThenSubmitItFromTheDrafts() throws Exception {
        SafeHomeActivity home = signedIn();
        DangerousSourceReportActivity report = open(home, R.id.safe_home_dangerSource_report_layout);
        // The unit field takes three picks, unit, city and site, each by position in its list.
        pick(report, R.id.dangerSource_report_area_ywdy_et, 0);
        choose(0);
        choose(1);                                               // 上海二号购物中心
        // Site, hazard factor and accident type are picked the same way, one level per pick.
        pick(report, R.id.dangerSource_report_danger_cs_et, 2);  // 后勤区域
        choose(0);                                               // 机房
        choose(0);                                               // 配电房
        type(report, R.id.dangerSource_report_danger_ms_et, "配电柜门未上锁");
        pick(report, R.id.dangerSource_report_danger_ys_et, 1);  // 物的因素
        choose(1);                                               // 防护缺失
        pick(report, R.id.dangerSource_report_danger_sglx_et, 1);    // 触电
        pick(report, R.id.dangerSource_report_danger_sxzt_et, 0);    // 现在
        // The four rating picks carry the values 4, 2, 3 and 1 noted beside them.
        pick(report, R.id.dangerSource_report_riskRating_result_ryshcdjfw_et, 3);  // 4
        pick(report, R.id.dangerSource_report_riskRating_result_yyshgsdss_et, 1);  // 2
        pick(report, R.id.dangerSource_report_riskRating_knx_fsdknx_et, 2);        // 3
        pick(report, R.id.dangerSource_report_riskRating_knx_glcs_et, 0);          // 1
        // Those four ratings give a risk value of 12 and the matching grade, and both are filled
        // in by the form rather than typed.
        assertEquals("12", text(report, R.id.dangerSource_report_riskRating_fxz_et));
        assertEquals("中等风险 Ⅲ级", text(report, R.id.dangerSource_report_riskRating_fxdj_et));
        pick(report, R.id.dangerSource_report_control_kzcslb_et, 0);
        type(report, R.id.dangerSource_report_control_zrbm_et, "工程部");
        type(report, R.id.dangerSource_report_control_kzcs_et, "加锁并张贴警示");
        // 12 is at least 9, so the first submit is refused until the completion date, the
        // responsible person and the fee are filled.
        tap(report, R.id.dangerSource_report_submit_btn);        // a risk of 9 or more needs date, person and fee
        assertEquals("控制措施中日期、责任人、费用不能为空哦", ShadowToast.getTextOfLatestToast());
        tap(report, R.id.dangerSource_report_control_zgwcrq_et);
        confirm();
        type(report, R.id.dangerSource_report_control_zgzrr_et, "王工");
        type(report, R.id.dangerSource_report_control_ysfy_et, "500");
        // the emergency plan, picked by type
        DangerousSourcePropertyActivity plans = open(report, R.id.dangerSource_report_control_dyyamc_et);
        pick(plans, R.id.dangerSource_property_type_et, 1);      // 专项预案
        tap(plans, R.id.dangerSource_property_query_Tv);
        ListView planList = plans.findViewById(R.id.dangerSource_property_listView);
        // After querying, exactly one plan of the chosen type is expected.
        TestSupport.waitFor(() -> rows(planList) == 1, 10000);
        clickRow(planList, 0);
        tap(plans, R.id.dangerSource_property_confirm_Tv);
        // Confirming in the picker finishes it, and returnTo then brings the report back with the
        // picked plan name shown in its field.
        assertTrue(plans.isFinishing());
        returnTo(report, plans);
        assertEquals("电梯困人专项预案", text(report, R.id.dangerSource_report_control_dyyamc_et));
        pickPhoto(report, R.id.dangerSource_report_file_add_iv);
        tap(report, R.id.dangerSource_report_submit_btn);
        confirm();
        // Submitting the report saves it into the drafts, as the drafts list below shows.
        TestSupport.waitFor(report::isFinishing, 15000);

        DangerousSourceDraftListActivity drafts = open(home, R.id.safe_home_dangerSource_draft_layout);
        ListView draftList = drafts.findViewById(R.id.dangerSource_draft_listView);
        TestSupport.waitFor(() -> rows(draftList) > 0, 10000);
        // The draft row is expected to show the site and the risk value of 12.
        assertTrue(rowText(draftList, 0), rowText(draftList, 0).contains("上海二号购物中心") && rowText(draftList, 0).contains("12"));
        clickRow(draftList, 0);
        DangerousSourceDetailActivity detail = open(drafts);
        TestSupport.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.dangerSource_detail_control_layout)).getChildCount() > 0, 10000);
        DangerousSourceEditActivity edit = open(detail, R.id.dangerSource_detail_update_btn);
        // The edit screen loads its options and record asynchronously, so it is given a fixed 1.5
        // seconds before saving.
        TestSupport.settle(1500);
        // On the edit screen the same button id saves the record.
        tap(edit, R.id.dangerSource_detail_update_btn);
        confirm();
        TestSupport.waitFor(edit::isFinishing, 15000);
        // showedToast checks every toast shown, not just the latest one, so a toast shown
        // afterwards does not hide this one.
        assertTrue(ShadowToast.showedToast("修改成功"));

        DangerousSourceProgressListActivity listed = open(home, R.id.safe_home_dangerSource_list_layout);
        ListView list = listed.findViewById(R.id.dangerSource_progrss_listView);
        // Once saved from the drafts, the source is expected to appear in the main list.
        TestSupport.waitFor(() -> rows(list) > 0 && rowText(list, 0).contains("上海二号购物中心"), 10000);
    }

    @Test
    public void editTheProgressOfAListedSource() throws Exception {
        SafeHomeActivity home = signedIn();
        // The source is created and listed through the server before the list screen opens, so the
        // list's first row is expected to be it.
        String id = listedSource();
        DangerousSourceProgressListActivity listed = open(home, R.id.safe_home_dangerSource_list_layout);
        ListView list = listed.findViewById(R.id.dangerSource_progrss_listView);
        TestSupport.waitFor(() -> rows(list) > 0, 10000);
        clickRow(list, 0);
        DangerousSourceDetailActivity detail = open(listed);
        // The detail is ready once the responsible person from RISK shows in the control section.
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.dangerSource_detail_control_layout)).contains("赵工"), 10000);
        // a listed source keeps its identification: only its progress can be changed
        DangerousSourceEditProgressActivity progress = open(detail, R.id.dangerSource_detail_update_btn);
        List<EditText> edits = edits(progress.findViewById(R.id.dangerSource_detail_control_layout));
        // The identification section of the progress editor holds no editable fields at all.
        assertTrue(edits(progress.findViewById(R.id.dangerSource_detail_area_layout)).isEmpty());
        // Index 3 is the responsible person's field in the order edits() walks the control
        // section; the value read here confirms that position.
        EditText person = edits.get(3);
        assertEquals("赵工", person.getText().toString());
        person.setText("钱工");
        tap(progress, R.id.dangerSource_detail_update_btn);
        confirm();
        TestSupport.waitFor(progress::isFinishing, 10000);
        // The detail screen that launched the editor is expected to show the new name once the
        // editor finishes.
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.dangerSource_detail_control_layout)).contains("钱工"), 10000);
        // Reading the record back from the server by id shows the new name was saved there too.
        assertTrue(post("getMobileDangerWxyById", "id", id).contains("钱工"));
    }

    @Test
    public void reportAHiddenDangerIntoTheDrafts() throws Exception {
        SafeHomeActivity home = signedIn();
        HiddenDangerReportActivity report = open(home, R.id.safe_home_hidden_danger_report_layout);
        pick(report, R.id.hiddenDanger_report_yhjc_ywdy_et, 0);
        choose(0);
        choose(0);
        tap(report, R.id.hiddenDanger_report_yhjc_jcsj_et);
        confirm();
        pick(report, R.id.hiddenDanger_report_yhjc_fqdw_et, 0);     // 总部
        pick(report, R.id.hiddenDanger_report_yhjc_jcbm_et, 0);
        pick(report, R.id.hiddenDanger_report_yhjc_jclb_et, 0);     // 专项检查
        pick(report, R.id.hiddenDanger_report_yhjc_jcmc_selEt, 0);  // 消防专项检查
        pick(report, R.id.hiddenDanger_report_yhjc_jccyh_selEt, 1); // 有
        pick(report, R.id.hiddenDanger_report_yhtb_yhcs_et, 0);
        choose(0);
        choose(0);
        type(report, R.id.hiddenDanger_report_yhtb_yhms_et, "消防通道堆放杂物");
        pick(report, R.id.hiddenDanger_report_yhtb_yhys_et, 2);
        choose(0);
        pick(report, R.id.hiddenDanger_report_yhtb_sglx_et, 0);
        pick(report, R.id.hiddenDanger_report_riskRating_result_ryshcdjfw_et, 1);
        pick(report, R.id.hiddenDanger_report_riskRating_result_yyshgsdss_et, 0);
        pick(report, R.id.hiddenDanger_report_riskRating_knx_fsdknx_et, 1);
        pick(report, R.id.hiddenDanger_report_riskRating_knx_glcs_et, 0);
        // The picks rate 2, 1, 2 and 1, and the form is expected to show a risk value of 4.
        assertEquals("4", text(report, R.id.hiddenDanger_report_riskRating_fxz_et));
        pick(report, R.id.hiddenDanger_report_zgcs_zgcslb_et, 1);
        type(report, R.id.hiddenDanger_report_zgcs_zrbm_et, "安全部");
        type(report, R.id.hiddenDanger_report_zgcs_zgcs_et, "清理通道");
        pickPhoto(report, R.id.hiddenDanger_report_file_add_iv);
        tap(report, R.id.hiddenDanger_report_submit_btn);
        confirm();
        TestSupport.waitFor(report::isFinishing, 15000);
        // For a hidden danger the submit button saves a draft, so the new row is looked for in the
        // drafts list.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        HiddenDangerDraftListActivity drafts = open(home, R.id.safe_home_hidden_danger_draft_layout);
        ListView list = drafts.findViewById(R.id.hidden_danger_listView);
        TestSupport.waitFor(() -> rows(list) > 0 && rowText(list, 0).contains("消防专项检查"), 10000);
    }

    @Test
    public void postponeOnceThenRecheckAListedHiddenDanger() throws Exception {
        SafeHomeActivity home = signedIn();
        // The hazard's completion date is yesterday, so it starts out overdue and can be
        // postponed.
        listedHazard();
        HiddenDangerProgressListActivity listed = open(home, R.id.safe_home_hidden_danger_list_layout);
        ListView list = listed.findViewById(R.id.hidden_danger_listView);
        TestSupport.waitFor(() -> rows(list) > 0, 10000);
        assertTrue(rowText(list, 0), rowText(list, 0).contains("季度检查样例"));
        // Rows are built fresh from the adapter each time, so each check reads the row as built
        // from the adapter's current data.
        View row = own(list).getView(0, null, list);
        row.findViewById(R.id.hidden_danger_progress_list_item_yq).performClick();
        HiddenDangerDelayActivity delay = open(listed);
        // The postpone screen's fields come from the server, so the date at index 2 is only read
        // once more than two fields exist.
        TestSupport.waitFor(() -> edits(delay.findViewById(R.id.hiddenDanger_detail_zgcs_layout)).size() > 2, 10000);
        EditText date = edits(delay.findViewById(R.id.hiddenDanger_detail_zgcs_layout)).get(2);
        date.performClick();
        confirm();                                                // today: later than the overdue date
        tap(delay, R.id.hiddenDanger_detail_update_btn);
        confirm();
        TestSupport.waitFor(delay::isFinishing, 10000);
        // After one postponement the postpone button on the row is expected to be disabled.
        TestSupport.waitFor(() -> !((Button) own(list).getView(0, null, list).findViewById(R.id.hidden_danger_progress_list_item_yq)).isEnabled(), 10000);

        own(list).getView(0, null, list).findViewById(R.id.hidden_danger_progress_list_item_fc).performClick();
        HiddenDangerRecheckActivity recheck = open(listed);
        // The recheck section has four fields, filled in order: a name, a date from a picker, a
        // text, and a result chosen from a list.
        TestSupport.waitFor(() -> edits(recheck.findViewById(R.id.hiddenDanger_detail_yhfc_layout)).size() == 4, 10000);
        List<EditText> fc = edits(recheck.findViewById(R.id.hiddenDanger_detail_yhfc_layout));
        fc.get(0).setText("孙工");
        fc.get(1).performClick();
        confirm();
        fc.get(2).setText("已整改完毕");
        fc.get(3).performClick();
        choose(0);                                                // 合格
        tap(recheck, R.id.hiddenDanger_detail_update_btn);
        confirm();
        TestSupport.waitFor(recheck::isFinishing, 10000);
        // Once the recheck is saved, the recheck button on the row is expected to be disabled too.
        TestSupport.waitFor(() -> !own(list).getView(0, null, list).findViewById(R.id.hidden_danger_progress_list_item_fc).isEnabled(), 10000);
    }

    @Test
    public void aPhotoDeletedWhilePostponingIsGoneFromTheHazard() throws Exception {
        signedIn();
        // The hazard is created with two photos, passed as comma-separated names and urls.
        String id = listedHazard("fileName", "a.png,b.png", "fileUrl", "a.png,b.png");
        HiddenDangerDelayActivity delay = Robolectric.buildActivity(HiddenDangerDelayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HiddenDangerDelayActivity.class).putExtra("objectId", id)).setup().get();
        ViewGroup photos = delay.findViewById(R.id.hiddenDanger_edit_file_layout);
        // Three tiles means both photos plus the add tile have been drawn.
        TestSupport.waitFor(() -> photos.getChildCount() == 3 && edits(delay.findViewById(R.id.hiddenDanger_detail_zgcs_layout)).size() > 2, 10000);
        photos.getChildAt(0).performClick();                      // the preview of a.png
        Activity preview = open(delay);
        tap(preview, R.id.safe_preview_delete_btn);
        // The preview is finished by hand and returnTo brings the postpone screen back, so the
        // deletion takes effect there.
        preview.finish();
        returnTo(delay, preview);
        // One photo tile is gone and the add tile remains.
        assertEquals(2, photos.getChildCount());                  // b.png and the add tile
        edits(delay.findViewById(R.id.hiddenDanger_detail_zgcs_layout)).get(2).performClick();
        confirm();
        tap(delay, R.id.hiddenDanger_detail_update_btn);
        confirm();
        TestSupport.waitFor(delay::isFinishing, 10000);
        // Reading the record back with flag 0 shows which files the server kept after the
        // postponement was saved.
        String saved = post("getMobileDangerYhById", "id", id, "flag", "0");
        assertTrue(saved, saved.contains("fileFileName=b.png"));
        assertFalse(saved, saved.contains("fileFileName=a.png"));
    }

    @Test
    public void editAHiddenDangerFromTheDraftsIntoTheList() throws Exception {
        SafeHomeActivity home = signedIn();
        // Starts from RISK so the draft has the full rating and control fields, with a completion
        // date a week ahead.
        List<String> f = new ArrayList<>(java.util.Arrays.asList(RISK));
        f.addAll(java.util.Arrays.asList("flag", "", "isCheck", "1", "checkDate", java.time.LocalDate.now().toString(),
                "checkUnit", "1", "checkPerson", "11", "checkType", "102", "checkName", "草稿修改样例", "yhDescript", "安全出口灯损坏",
                "zgwcDate", java.time.LocalDate.now().plusDays(7).toString()));
        // Only the first save is made, so the record stays a draft.
        post("saveMobileDangerYh", f.toArray(new String[0]));
        HiddenDangerDraftListActivity drafts = open(home, R.id.safe_home_hidden_danger_draft_layout);
        ListView draftList = drafts.findViewById(R.id.hidden_danger_listView);
        TestSupport.waitFor(() -> rows(draftList) > 0 && rowText(draftList, 0).contains("草稿修改样例"), 10000);
        clickRow(draftList, 0);
        HiddenDangerDetailActivity detail = open(drafts);
        // The department from RISK showing in the detail means the record has loaded.
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.hiddenDanger_detail_zgcs_layout)).contains("工程部"), 10000);
        HiddenDangerEditActivity edit = open(detail, R.id.hiddenDanger_detail_update_btn);
        TestSupport.settle(1500);
        tap(edit, R.id.hiddenDanger_detail_update_btn);
        confirm();
        TestSupport.waitFor(edit::isFinishing, 15000);
        assertTrue(ShadowToast.showedToast("修改成功"));
        HiddenDangerProgressListActivity listed = open(home, R.id.safe_home_hidden_danger_list_layout);
        ListView list = listed.findViewById(R.id.hidden_danger_listView);
        // Saving the edited draft moves it into the hidden-danger list.
        TestSupport.waitFor(() -> rows(list) > 0 && rowText(list, 0).contains("草稿修改样例"), 10000);
    }

    @Test
    public void aDraftReportedWithoutAHazardOffersNoEdit() throws Exception {
        SafeHomeActivity home = signedIn();
        // No RISK values are sent and the no-hazard answer is set, so the draft has only its check
        // details.
        post("saveMobileDangerYh", "flag", "", "isCheck", "0", "buId", "1", "cityId", "101", "propertyId", "1001", "checkDate",
                java.time.LocalDate.now().toString(), "checkUnit", "1", "checkPerson", "11", "checkType", "102", "checkName", "无隐患草稿样例");
        HiddenDangerDraftListActivity drafts = open(home, R.id.safe_home_hidden_danger_draft_layout);
        ListView list = drafts.findViewById(R.id.hidden_danger_listView);
        TestSupport.waitFor(() -> rows(list) > 0 && rowText(list, 0).contains("无隐患草稿样例"), 10000);
        clickRow(list, 0);
        HiddenDangerDetailActivity detail = open(drafts);
        TestSupport.waitFor(() -> field(detail.findViewById(R.id.hiddenDanger_detail_yhjc_layout), "是否检查出隐患") != null, 10000);
        // The no-hazard answer is shown in the detail's check section.
        assertEquals("无", field(detail.findViewById(R.id.hiddenDanger_detail_yhjc_layout), "是否检查出隐患").getText().toString());
        // With no hazard recorded, the detail hides the button that leads to editing.
        assertEquals(View.GONE, detail.findViewById(R.id.hiddenDanger_detail_update_btn).getVisibility());
    }

    @Test
    public void aControlCategoryPickedBeforeTheRiskFallsIsTheOneSaved() throws Exception {
        signedIn();
        List<String> f = new ArrayList<>(java.util.Arrays.asList(RISK));
        // The same fields listedSource sends, but without the second save, so the record stays a
        // draft that can be edited.
        f.addAll(java.util.Arrays.asList("flag", "", "status", "36", "wxyDetailBs", "电缆老化", "zgwcDate", java.time.LocalDate.now().plusDays(30).toString()));
        DangerousSourceDetailActivity detail = Robolectric.buildActivity(DangerousSourceDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DangerousSourceDetailActivity.class).putExtra("objectId", idOf(post("saveMobileDangerWxy", f.toArray(new String[0]))))).setup().get();
        TestSupport.waitFor(() -> field(detail.findViewById(R.id.dangerSource_detail_control_layout), "控制措施类别") != null, 10000);
        DangerousSourceEditActivity edit = open(detail, R.id.dangerSource_detail_update_btn);
        TestSupport.settle(1500);
        // The control category is changed first, before any rating change.
        field(edit.findViewById(R.id.dangerSource_detail_control_layout), "控制措施类别").performClick();
        choose(0);                                                // 工程技术
        field(edit.findViewById(R.id.dangerSource_detail_riskRating_layout), "人员伤害程度及范围").performClick();
        // This rating change is made after the category was picked.
        choose(0);                                                // risk 2 × 4 = 8: the control rows are drawn again
        tap(edit, R.id.dangerSource_detail_update_btn);
        confirm();
        TestSupport.waitFor(edit::isFinishing, 15000);
        TestSupport.waitFor(() -> field(detail.findViewById(R.id.dangerSource_detail_control_layout), "控制措施类别") != null, 10000);
        // After saving, the category picked before the rating change is the one the detail shows.
        assertEquals("工程技术", field(detail.findViewById(R.id.dangerSource_detail_control_layout), "控制措施类别").getText().toString());
    }

    @Test
    public void aUnitPickedFromTheCityFieldIsTheUnitSaved() throws Exception {
        signedIn();
        List<String> f = new ArrayList<>(java.util.Arrays.asList(RISK));
        f.addAll(java.util.Arrays.asList("flag", "", "isCheck", "1", "checkDate", java.time.LocalDate.now().toString(), "checkUnit", "1",
                "checkPerson", "11", "checkType", "102", "checkName", "换门店样例", "yhDescript", "安全出口灯损坏",
                "zgwcDate", java.time.LocalDate.now().plusDays(7).toString()));
        // from_where 1 is passed along with the id; the detail is then opened straight from the
        // intent rather than from a list.
        HiddenDangerDetailActivity detail = Robolectric.buildActivity(HiddenDangerDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HiddenDangerDetailActivity.class).putExtra("objectId", idOf(post("saveMobileDangerYh", f.toArray(new String[0])))).putExtra("from_where", 1)).setup().get();
        TestSupport.waitFor(() -> field(detail.findViewById(R.id.hiddenDanger_detail_yhjc_layout), "业务单元") != null, 10000);
        HiddenDangerEditActivity edit = open(detail, R.id.hiddenDanger_detail_update_btn);
        TestSupport.settle(1500);
        // Picking through the city field starts again at the unit level, so three picks follow:
        // unit, city and site.
        field(edit.findViewById(R.id.hiddenDanger_detail_yhjc_layout), "城市公司").performClick();
        choose(2);                                                // 香港事业部
        choose(0);                                                // 香港城市公司
        choose(0);                                                // 九龙商场
        tap(edit, R.id.hiddenDanger_detail_update_btn);
        confirm();
        TestSupport.waitFor(edit::isFinishing, 15000);
        TestSupport.waitFor(() -> field(detail.findViewById(R.id.hiddenDanger_detail_yhjc_layout), "业务单元") != null, 10000);
        // The unit chosen during that city pick is the one saved and shown.
        assertEquals("香港事业部", field(detail.findViewById(R.id.hiddenDanger_detail_yhjc_layout), "业务单元").getText().toString());
    }

    /**
     * Collects EditTexts depth-first in child order, so the index positions used elsewhere follow
     * the layout's order; a view that is not a group adds nothing.
     */
    static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(edits(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Field names and values alternate, so the array always has even length and is passed straight
     * to post. The department and the responsible person given here are what the detail and
     * progress tests look for.
     */
    private static final String[] RISK = {"buId", "1", "cityId", "101", "propertyId", "1001", "wxycsBs", "1-11-111", "wxysBs", "2-21",
            "knzcdsglxBs", "1", "ryshcdjfwPj", "3", "yyshgsdssPj", "2", "fsdknxKnx", "4", "glcsKnx", "1", "fxdj", "中等风险 Ⅲ级",
            "kzcl", "显著危险，需要整改", "kzcslbCs", "2", "dutyDep", "工程部", "zgPerson", "赵工", "zgFee", "800", "xykzcsCs", "更换线路",
            "yjyaId", "1"};

    /** A dangerous source already submitted from the drafts to the list (setup). */
    static String listedSource(String... fields) throws Exception {
        // Caller fields come after RISK, and the fixed fields follow, so every call ends with the
        // same status, detail text and a completion date 30 days ahead.
        List<String> f = new ArrayList<>(java.util.Arrays.asList(RISK));
        f.addAll(java.util.Arrays.asList(fields));
        f.addAll(java.util.Arrays.asList("flag", "", "status", "36", "wxyDetailBs", "电缆老化", "zgwcDate", java.time.LocalDate.now().plusDays(30).toString()));
        // The first save, with an empty flag, creates the draft; its id is read from the response.
        String id = idOf(post("saveMobileDangerWxy", f.toArray(new String[0])));
        // The second save carries only flag update and the id, and it moves the draft to the list.
        post("saveMobileDangerWxy", "flag", "update", "id", id);
        return id;
    }

    /** A hidden danger found, overdue, submitted to the list (setup). */
    static String listedHazard(String... fields) throws Exception {
        List<String> f = new ArrayList<>(java.util.Arrays.asList(RISK));
        f.addAll(java.util.Arrays.asList(fields));
        // A completion date of yesterday is what makes the hazard overdue from the start.
        f.addAll(java.util.Arrays.asList("flag", "", "isCheck", "1", "checkDate", java.time.LocalDate.now().toString(), "checkUnit", "1",
                "checkPerson", "11", "checkType", "102", "checkName", "季度检查样例", "yhDescript", "灭火器过期",
                "zgwcDate", java.time.LocalDate.now().minusDays(1).toString()));
        String id = idOf(post("saveMobileDangerYh", f.toArray(new String[0])));
        // As with dangerous sources, this second save moves the draft into the list.
        post("saveMobileDangerYh", "flag", "update", "id", id);
        return id;
    }

    @SuppressWarnings("unchecked")
    static String idOf(String response) {
        // The response is parsed as a JSON object and its obj entry is returned as text;
        // String.valueOf turns a missing entry into "null" rather than throwing.
        return String.valueOf(((java.util.Map<String, Object>) stubserver.Json.parse(response)).get("obj"));
    }
}
