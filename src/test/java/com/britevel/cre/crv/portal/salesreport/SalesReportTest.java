/*
 * Tests the sales report screen for a signed-in user. One test reads the tab strip and finds each
 * tab's SaleNewReportFragment by its "position" argument. It then waits for list counts, opens a
 * row's detail from the started intent, and loads a further page of the daily tab by scrolling to
 * the end and pulling up. A second test builds the detail straight from a packed string whose date
 * field is empty.
 */
package com.britevel.cre.crv.portal.salesreport;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.news.NewsTest;
import com.britevel.cre.crv.portal.salesreport.activity.SalesDetailActivity;
import com.britevel.cre.crv.portal.salesreport.activity.SalesReportActivity;
import com.britevel.cre.crv.portal.salesreport.fragment.SaleNewReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The sales report: its two tabs, paging, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {

    /**
     * Looks up the fragment by its "position" argument, not by its index in the fragment manager.
     * It throws AssertionError when no such page exists.
     */
    private static SaleNewReportFragment page(Activity report, int position) {
        for (Fragment f : ((FragmentActivity) report).getSupportFragmentManager().getFragments()) {
            if (f instanceof SaleNewReportFragment && f.getArguments().getInt("position") == position) return (SaleNewReportFragment) f;
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void newStoreAndDailyTabsListPageAndOpenADetail() {
        TestSupport.signIn("zhangsan", "Zs@2026&ok");
        Activity report = Robolectric.buildActivity(SalesReportActivity.class).setup().get();
        // The tab views are the children of the indicator's first child: index 0 is the new-store
        // tab and index 1 is the daily tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) report.findViewById(R.id.td_viewpager_indicator)).getChildAt(0);
        assertEquals("新店数据", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("日常数据", ((TextView) tabs.getChildAt(1)).getText().toString());
        ListView newStore = page(report, 0).sale_lv;
        TestSupport.waitFor(() -> newStore.getAdapter().getCount() == 5, 10000);

        View row = newStore.getAdapter().getView(0, null, newStore);
        assertEquals("新店开业：华东一店", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        // The click handler is expected to start the detail screen. nextStarted then waits up to
        // 2000 ms for that intent.
        newStore.performItemClick(row, 0, 0);
        Intent open = TestSupport.nextStarted(2000);
        assertEquals(SalesDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = TestSupport.start(open);
        assertEquals("新店数据详情", ((TextView) detail.findViewById(R.id.title_tv_title)).getText().toString());
        assertEquals("新店数据", ((TextView) detail.findViewById(R.id.news_type)).getText().toString());
        assertEquals("2026-12-17", ((TextView) detail.findViewById(R.id.news_date)).getText().toString());
        assertEquals("华东一店今日销售额30万元，客流1200人。", ((TextView) detail.findViewById(R.id.news_content)).getText().toString());

        // Tapping the daily tab and settling lets its page fill before page(report, 1) is looked
        // up.
        tabs.getChildAt(1).performClick();
        TestSupport.settle(300);
        ListView daily = page(report, 1).sale_lv;
        TestSupport.waitFor(() -> daily.getAdapter().getCount() == 19, 10000);
        NewsTest.toEnd(daily);
        NewsTest.pullUp(page(report, 1).sale_refresh_layout);
        // The first daily page holds 19 rows, and the pull-up is expected to append three more,
        // making 22.
        TestSupport.waitFor(() -> daily.getAdapter().getCount() == 22, 10000);
    }

    @Test
    public void aPackedDetailWithAnEmptyDateOpens() {
        // The packed fields are separated by "``": "7", the title, the content and the type. The
        // string ends with the separator and has nothing after it, so the date field is empty.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SalesDetailActivity.class)
                .putExtra("channel", "日常数据详情").putExtra("salesdata", "7``华东一店日报``今日销售额30万元。``日常数据``");
        Activity detail = Robolectric.buildActivity(SalesDetailActivity.class, open).setup().get();
        assertEquals("华东一店日报", ((TextView) detail.findViewById(R.id.news_title)).getText().toString());
        assertEquals("", ((TextView) detail.findViewById(R.id.news_date)).getText().toString());
    }
}
