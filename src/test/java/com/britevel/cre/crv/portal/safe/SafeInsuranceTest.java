package com.britevel.cre.crv.portal.safe;

import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarDraftListActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarProgressListActivity;
import com.britevel.cre.crv.portal.safe.activity.InsuranceCarReportActivity;
import com.britevel.cre.crv.portal.safe.activity.SafeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.britevel.cre.crv.portal.safe.SafeKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Car insurance: a report saved as a draft, then ticked and submitted from the drafts. */
@RunWith(RobolectricTestRunner.class)
public class SafeInsuranceTest {

    @Test
    public void saveACarDraftThenBatchSubmitIt() {
        SafeHomeActivity home = signedIn();
        InsuranceCarReportActivity report = open(home, R.id.safe_home_insurance_car_report_layout);
        tap(report, R.id.insurance_car_report_submit_btn);
        assertEquals("请选择车牌号码", ShadowToast.getTextOfLatestToast());
        pick(report, R.id.insurance_car_report_cphm_et, 0);  // 华东事业部
        choose(0);                                           // 上海车队
        choose(1);                                           // 沪B67890
        TestSupport.waitFor(() -> text(report, R.id.insurance_car_report_cllx_et).equals("商务车"), 10000);
        pick(report, R.id.insurance_car_report_czlx_et, 0);  // 投保
        type(report, R.id.insurance_car_report_cbdw_et, "示例保险公司");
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
        tap(report, R.id.insurance_car_report_submit_btn);   // 保存: a draft
        confirm();
        TestSupport.waitFor(report::isFinishing, 10000);

        InsuranceCarDraftListActivity drafts = open(home, R.id.safe_home_insurance_car_draft_layout);
        ListView list = drafts.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(list) > 0 && rowText(list, 0).contains("沪B67890"), 10000);
        int before = rows(list);
        assertTrue(rowText(list, 0).contains("2250.75"));
        tap(drafts, R.id.insurance_car_draft_confirm_btn);
        assertEquals("请选择要提交的草稿", ShadowToast.getTextOfLatestToast());
        own(list).getView(0, null, list).findViewById(R.id.insurance_car_draft_list_item_selected_img).performClick();
        tap(drafts, R.id.insurance_car_draft_confirm_btn);
        TestSupport.waitFor(() -> ShadowToast.showedToast("提交成功"), 10000);
        TestSupport.waitFor(() -> rows(list) == before - 1, 10000);

        InsuranceCarProgressListActivity submitted = open(home, R.id.safe_home_insurance_car_progress_layout);
        ListView done = submitted.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(done) > 0, 10000);
        assertTrue(rowText(done, 0).contains("沪B67890"));
    }
}
