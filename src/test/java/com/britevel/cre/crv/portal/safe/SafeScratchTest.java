package com.britevel.cre.crv.portal.safe;

import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.safe.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.britevel.cre.crv.portal.safe.SafeKit.*;

@RunWith(RobolectricTestRunner.class)
public class SafeScratchTest {
    @Test
    public void car() throws Exception {
        SafeHomeActivity home = signedIn();
        System.out.println("SAVE " + post("saveMobileSafeCar", "flag", "1", "handleType", "4", "buId", "1", "teamId", "301", "carId", "c1",
                "insuCompany", "甲保险", "mustStartDate", "2026-01-01", "mustEndDate", "2026-12-31", "mustDays", "365",
                "businessStartDate", "2026-01-01", "businessEndDate", "2026-12-31", "businessDays", "365", "mustPremium", "950",
                "carPremium", "1000", "businessPremium", "1000", "premiumAmount", "1950", "allPremium", "1950",
                "invoiceHead", "上海置业", "invoiceRecv", "李四", "invoiceTel", "021-1", "invoicePhone", "139", "invoiceAddr", "某路"));
        InsuranceCarDraftListActivity drafts = open(home, R.id.safe_home_insurance_car_draft_layout);
        ListView list = drafts.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(list) > 0, 10000);
        System.out.println("ROW " + rowText(list, 0));
        clickRow(list, 0);
        InsuranceCarDetailActivity detail = open(drafts);
        TestSupport.settle(1500);
        System.out.println("DETAIL " + texts(detail.findViewById(R.id.insurance_car_detail_content_layout)));
        InsuranceCarEditActivity edit = open(detail, R.id.insurance_car_detail_update_btn);
        TestSupport.settle(1500);
        System.out.println("EDIT " + texts(edit.findViewById(R.id.insurance_car_detail_content_layout)));
        type(edit, R.id.insurance_car_edit_cbdw_et, "乙保险");
        field(edit, "车损险保费").setText("1200.5");
        System.out.println("TOTALS " + texts(edit.findViewById(R.id.insurance_car_detail_syxxx_layout)));
        field(edit, "第三者责任限额").performClick(); choose(1);
        field(edit, "玻璃类型").performClick(); choose(0);
        field(edit, "交强险开始日期").performClick(); confirm();
        System.out.println("T1 " + ShadowToast.getTextOfLatestToast());
        field(edit, "交强险结束日期").performClick(); confirm();
        System.out.println("T2 " + ShadowToast.getTextOfLatestToast());
        tap(edit, R.id.insurance_car_edit_bu_et); choose(0);
        tap(edit, R.id.insurance_car_edit_sscd_et); choose(0);
        tap(edit, R.id.insurance_car_edit_cphm_et); choose(1);
        TestSupport.settle(1500);
        System.out.println("EDIT2 " + texts(edit.findViewById(R.id.insurance_car_detail_content_layout)));
        tap(edit, R.id.insurance_car_detail_update_btn);
        confirm();
        TestSupport.waitFor(edit::isFinishing, 10000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " detailFinishing " + detail.isFinishing());
        TestSupport.settle(1000);
        System.out.println("ROW2 " + rowText(list, 0));
        System.out.println("BYID " + post("getMobileCarBxById", "insuId", "1002"));
    }
    static android.widget.TextView field(android.app.Activity a, String label) {
        return field(a.getWindow().getDecorView(), label);
    }
    static android.widget.TextView field(android.view.View v, String label) {
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i + 1 < g.getChildCount(); i++)
                if (g.getChildAt(i) instanceof android.widget.TextView && !(g.getChildAt(i) instanceof android.widget.EditText)
                        && label.equals(((android.widget.TextView) g.getChildAt(i)).getText().toString()) && g.getChildAt(i + 1) instanceof android.widget.TextView)
                    return (android.widget.TextView) g.getChildAt(i + 1);
            for (int i = 0; i < g.getChildCount(); i++) { android.widget.TextView t = field(g.getChildAt(i), label); if (t != null) return t; }
        }
        return null;
    }
    static String idOfRow() { return "0"; }

    @Test
    public void construction() throws Exception {
        SafeHomeActivity home = signedIn();
        System.out.println("SAVE " + post("saveMobileSafeGcbx", "handleType", "4", "buId", "1", "companyId", "202", "project_name", "改造工程",
                "contractor", "某建设", "project_addr", "杭州", "startdate", "2026-01-01", "enddate", "2026-01-31", "days", "31",
                "project_region", "城区", "project_property", "改造", "constructor_count", "30", "project_area", "1000", "project_cost", "2000000",
                "amount_construct", "2000000", "amount_accident", "2000000", "premium_construct", "2900", "premium_accident", "2000",
                "commission1", "10", "commission2", "10", "thirdBe", "100", "invoice_recv", "赵六", "invoice_recvtel", "0571", "invoice_recvmobi", "136", "invoice_recvaddr", "杭州"));
        InsuranceCreateInProgressListActivity l = open(home, R.id.safe_home_insurance_create_progress_layout);
        ListView list = l.findViewById(R.id.safe_progress_list);
        TestSupport.waitFor(() -> rows(list) > 0, 10000);
        System.out.println("ROW " + rowText(list, 0));
        clickRow(list, 0);
        InsuranceCreateInDetailActivity detail = open(l);
        TestSupport.settle(1500);
        System.out.println("DETAIL " + texts(detail.getWindow().getDecorView()));
        InsuranceCreateInEditActivity edit = open(detail, R.id.insurance_detail_update_btn);
        TestSupport.settle(2500);
        System.out.println("EDIT " + texts(edit.getWindow().getDecorView()));
        field(edit, "项目造价").setText("3000000");
        field(edit, "建安工程保额").setText("3000000");
        field(edit, "意外险保额").setText("3000000");
        field(edit, "业务单元").performClick(); choose(1);
        System.out.println("T0 " + ShadowToast.getTextOfLatestToast());
        field(edit, "法人公司").performClick(); choose(0);
        TestSupport.settle(1000);
        System.out.println("T1 " + ShadowToast.getTextOfLatestToast());
        field(edit, "第三者责任限额").performClick(); choose(0);
        TestSupport.settle(1000);
        field(edit, "开始日期").performClick(); confirm();
        field(edit, "结束日期").performClick(); confirm();
        TestSupport.settle(1000);
        System.out.println("EDIT2 " + texts(edit.getWindow().getDecorView()));
        tap(edit, R.id.insurance_detail_update_btn);
        TestSupport.settle(2000);
        System.out.println("TOASTS " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(edit::isFinishing, 10000);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " detailFinishing " + detail.isFinishing());
        TestSupport.settle(1000);
        System.out.println("ROW2 " + rowText(list, 0));
        System.out.println("BYID " + post("getMobileSafeGcbxById", "id", "1001"));
    }
}
