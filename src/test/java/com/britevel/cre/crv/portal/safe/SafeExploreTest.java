package com.britevel.cre.crv.portal.safe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.safe.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.britevel.cre.crv.portal.safe.SafeKit.*;

@RunWith(RobolectricTestRunner.class)
public class SafeExploreTest {
    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        T a = Robolectric.buildActivity(c, i).setup().get();
        TestSupport.settle(1500);
        System.out.println("DBG opened " + c.getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + a.isFinishing());
        return a;
    }

    @Test
    public void explore() throws Exception {
        SafeHomeActivity home = signedIn();
        String car = SafeDangerTest.idOf(post("saveMobileSafeCar", "flag", "1", "handleType", "4", "buId", "1", "teamId", "301", "carId", "c1",
                "insuCompany", "X", "mustStartDate", "2026-01-01", "mustEndDate", "2026-12-31", "businessStartDate", "2026-01-01", "businessEndDate", "2026-12-31", "thirdAmount", "100", "allPremium", "1000"));
        String gc = SafeDangerTest.idOf(post("saveMobileSafeGcbx", "handleType", "4", "buId", "1", "companyId", "201", "project_name", "P",
                "startdate", "2026-01-01", "enddate", "2026-02-01", "thirdBe", "100", "premium_construct", "10", "premium_accident", "5"));
        String hd = SafeDangerTest.listedHazard();
        start(SafeReportPersonalsActivity.class);
        start(SafeReportRelatedsActivity.class);
        Activity cd = start(InsuranceCarDetailActivity.class, "insuId", car);
        cd.findViewById(R.id.insurance_car_detail_update_btn).performClick();
        TestSupport.settle(500);
        Activity ce = open(cd);
        TestSupport.settle(2000);
        System.out.println("DBG car edit " + texts(ce.findViewById(R.id.insurance_car_detail_content_layout)).length());
        Activity gd = start(InsuranceCreateInDetailActivity.class, "objectId", gc);
        gd.findViewById(R.id.insurance_detail_update_btn).performClick();
        TestSupport.settle(500);
        Activity ge = open(gd);
        TestSupport.settle(2000);
        Activity hdd = start(HiddenDangerDetailActivity.class, "objectId", hd, "doName", "progress");
        System.out.println("DBG hd detail " + texts(hdd.findViewById(R.id.hiddenDanger_detail_content_layout)));
        start(SafeProgressListActivity.class).findViewById(R.id.title_tv_more_btn).performClick();
        TestSupport.settle(1500);
        Activity st = start(SafeStatisticalActivity.class);
        st.findViewById(R.id.safe_statistical_screening_layout).performClick();
        TestSupport.settle(1500);
        st.findViewById(R.id.safe_statistical_type_text).performClick();
        TestSupport.settle(500);
        Activity dc = start(DangerousSourceCountActivity.class);
        dc.findViewById(R.id.safe_statistical_screening_layout).performClick();
        TestSupport.settle(1500);
        Activity hc = start(HiddenDangerCountActivity.class);
        hc.findViewById(R.id.safe_statistical_screening_layout).performClick();
        TestSupport.settle(1500);
        start(DangerousSourceProgressListActivity.class).findViewById(R.id.title_tv_more_btn).performClick();
        TestSupport.settle(1500);
        start(HiddenDangerProgressListActivity.class).findViewById(R.id.title_tv_more_btn).performClick();
        TestSupport.settle(1500);
        start(InsuranceCreateInProgressListActivity.class).findViewById(R.id.title_tv_more_btn).performClick();
        TestSupport.settle(1500);
        start(InsuranceCarDraftListActivity.class).findViewById(R.id.title_tv_more_btn).performClick();
        TestSupport.settle(1500);
        start(InsuranceHomeActivity.class);
        start(AccidentManageHomeActivity.class);
        Intent p = new Intent(RuntimeEnvironment.getApplication(), PreviewPhotoActivity.class).putExtra("is_edit", true)
                .putStringArrayListExtra("oldImgList", new java.util.ArrayList<>(java.util.Arrays.asList("/tmp/a.png", "/tmp/b.png"))).putExtra("ID", 1);
        PreviewPhotoActivity pv = Robolectric.buildActivity(PreviewPhotoActivity.class, p).setup().get();
        pv.findViewById(R.id.safe_preview_delete_btn).performClick();
        System.out.println("DBG preview " + text(pv, R.id.title_tv_title));
    }
}
