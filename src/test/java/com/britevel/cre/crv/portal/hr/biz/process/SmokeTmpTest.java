package com.britevel.cre.crv.portal.hr.biz.process;

import android.app.Activity;
import android.content.Intent;

import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.process.activity.*;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.HrApi;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    @Test
    public void allScreens() throws Exception {
        Activity hr = HrScreens.openHr(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD, 6);
        Map<String, Class<?>[]> screens = new HashMap<>();
        screens.put("CR011003", new Class<?>[]{RevocationDetailActivity.class, MyRevocationDetailActivity.class});
        screens.put("CR011004", new Class<?>[]{RegularWorkerApproveDetailActivity.class, MyRegularWorkerApproveActivity.class});
        screens.put("CR011007", new Class<?>[]{UnusualActionApproveDetailActivity.class, MyUnusualActionApproveActivity.class});
        screens.put("CR011009", new Class<?>[]{DimissionApproveDetailActivity.class, MyDimissionApproveActivity.class});
        screens.put("CR011010", new Class<?>[]{SalaryApproveDetailActivity.class, MySalaryApproveActivity.class});
        screens.put("CR011012", new Class<?>[]{JobRequirementApproveDetailActivity.class, MyJobRequirementApproveActivity.class});
        screens.put("CR011013", new Class<?>[]{EmployWageApproveDetailActivity.class, MyEmployWageApproveActivity.class});
        screens.put("CR011014", new Class<?>[]{UnusualActionWageApproveDetailActivity.class, MyUnusualActionWageApproveActivity.class});
        screens.put("CR011015", new Class<?>[]{EmployWageBatchApproveDetailActivity.class, MyEmployWageBatchApproveActivity.class});
        for (Map<String, Object> f : HrApi.flows(Server.start())) {
            Class<?>[] c = screens.get(f.get("flowid"));
            if (c == null) continue;
            for (Class<?> k : c) {
                ExaminationAndApprovalModel.Entity e = new ExaminationAndApprovalModel().new Entity();
                e.CRC_EOAW_ID = (String) f.get("id");
                e.CRC_FLOWID = (String) f.get("flowid");
                e.CRC_EOAW_STATUS = (String) f.get("status");
                ShadowToast.reset();
                System.out.println("SMOKE open " + k.getSimpleName() + " " + e.CRC_EOAW_ID);
                Activity a = TestSupport.start(new Intent(hr, k).putExtra("entity", e).putExtra("action_button_display", true));
                TestSupport.settle(1500);
                System.out.println("SMOKE " + k.getSimpleName() + " toast=" + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
