/*
 * Checks the read-only cost, travel and loan details and the download of an attachment. The cost
 * detail is reached through the to-do list, while the travel and loan details are started directly
 * with the sheetId, sheetCode and isExamine extras, needing only the session Ers.home leaves
 * behind. Each test waits for its data by polling a view that fills only once a request has
 * returned.
 */
package com.britevel.cre.crv.portal.ers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.ers.activity.ERSBorrowDetailActivity;
import com.britevel.cre.crv.portal.ers.activity.ERSCostDetailActivity;
import com.britevel.cre.crv.portal.ers.activity.ERSTravleDetailActivity;
import com.britevel.cre.crv.portal.ers.view.ChildViewPager;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cost, travel and loan claim details, and opening an attachment. */
@RunWith(RobolectricTestRunner.class)
public class ErsDetailTest {

    @Test
    public void costClaimShowsItsDataAndDownloadsAnAttachment() {
        // Storage write permission is granted first so the attachment download can write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = Ers.open(Ers.home(), R.id.ers_home_todo_layout).findViewById(R.id.ers_todo_list);
        Ers.loaded(list);
        Ers.tapRow(list, "FY2026120101");
        Activity detail = TestSupport.start(TestSupport.nextStarted(3000));
        assertEquals(ERSCostDetailActivity.class, detail.getClass());
        LinearLayout files = detail.findViewById(R.id.ers_detail_file_layout);
        // Two attachment rows being present doubles as the signal that the detail has loaded.
        TestSupport.waitFor(() -> files.getChildCount() == 2, 10000);
        Ers.assertShown(detail, R.id.ers_detail_apply_name_txt, "李四");
        Ers.assertShown(detail, R.id.ers_detail_bzxx_fyxl_je_txt, "餐费,860元");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ers_cost_detail_bottom_layout).getVisibility());
        assertTrue(Ers.texts(detail.findViewById(R.id.ers_detail_dzdls_layout)).contains("提交"));

        // Tapping the attachment title shows the file list; the first row then starts the download
        // and the viewer.
        detail.findViewById(R.id.ers_detail_file_title).performClick();
        assertEquals(View.VISIBLE, files.getVisibility());
        files.getChildAt(0).performClick();
        // A longer wait, since the viewer starts only after the download.
        Intent viewer = TestSupport.nextStarted(10000);
        assertEquals(FujianDetailActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the local path in the FILE extra; a file with length above zero shows
        // the download wrote data.
        File file = new File(viewer.getStringExtra("FILE"));
        assertEquals("FY2026120101发票.jpg", file.getName());
        assertTrue(file.length() > 0);
    }

    @Test
    public void travelClaimPagesItsLinesAndLoanShowsItsType() {
        Activity home = Ers.home();
        // Started directly with an intent, skipping the list, with isExamine false.
        Activity travel = TestSupport.start(new Intent(home, ERSTravleDetailActivity.class)
                .putExtra("sheetId", "CL2026120102").putExtra("sheetCode", "5").putExtra("isExamine", false));
        ChildViewPager pager = travel.findViewById(R.id.ers_travle_detail_bzxx_vp);
        // The pager is ready once its adapter exists and holds two pages.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000);
        // Tapping the section title expands it; the short settle lets layout run before texts are
        // read.
        travel.findViewById(R.id.ers_detail_baozhangxinxi_title).performClick();
        TestSupport.settle(300);
        String page = Ers.texts(pager);
        assertTrue(page, page.contains("香港至深圳") && page.contains("高铁/动车 二等座"));
        // The dot layout holds one dot per pager page, so it matches the two pages.
        assertEquals(2, ((LinearLayout) travel.findViewById(R.id.ers_travle_detail_bzxx_point_layout)).getChildCount());

        Activity loan = TestSupport.start(new Intent(home, ERSBorrowDetailActivity.class)
                .putExtra("sheetId", "JK2026110001").putExtra("isExamine", false));
        TestSupport.waitFor(() -> "5000元".equals(((android.widget.TextView) loan.findViewById(R.id.ers_detail_bzxx_jkje_txt)).getText().toString()), 10000);
        Ers.assertShown(loan, R.id.ers_detail_bzxx_jklx_txt, "借款");
        Ers.assertShown(loan, R.id.ers_detail_bzxx_jkzy_txt, "出差备用金");
        // With isExamine false the bottom action bar stays gone.
        assertEquals(View.GONE, loan.findViewById(R.id.ers_borrow_detail_bottom_layout).getVisibility());
    }
}
