/*
 * Drives the news screens reached after sign-in and checks their paging: a first page of ten
 * notices, two more after a pull-up, and the extras a notice click hands the detail page. pullUp()
 * and toEnd() are public so other tests can load further pages the same way, scrolling to the last
 * row and then dragging the refresh layout up. The personnel list is built directly as an activity
 * after sign-in instead of being reached through the news group.
 */
package com.britevel.cre.crv.portal.news;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.newhome.activity.ShowNewsDetailActivity;
import com.britevel.cre.crv.portal.news.companynotice.activity.CompanyNoticeActivity;
import com.britevel.cre.crv.portal.news.personal.PersonalMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The news lists of the news group: paging, the detail page, the personnel list's own paging and titles. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Pulls the list's refresh layout up from its bottom (load more). */
    public static void pullUp(View layout) {
        // The touch starts centred and 20 px above the layout's bottom edge.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        // One gesture: every event shares down time t, event times step 10 ms, and the two moves
        // go 100 then 600 px up before release, a long upward drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    /** Scrolls a list to its end. */
    public static void toEnd(ListView list) {
        // Selecting the last position scrolls it into view, so the adapter must hold at least one
        // row; settle lets the scroll land before the pull.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.settle(200);
    }

    @Test
    public void companyNoticesPageAndOpenTheirDetail() {
        TestSupport.signIn("zhangsan", "Zs@2026&ok").findViewById(R.id.home_news_more_txt).performClick();
        Activity group = TestSupport.start(TestSupport.nextStarted(2000));
        GridView grid = group.findViewById(R.id.home_news_all_app_grid);
        // The group grid shows five news apps; position 0 opens the company notices.
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(2000);
        assertEquals(CompanyNoticeActivity.class.getName(), open.getComponent().getClassName());
        Activity notices = TestSupport.start(open);
        assertEquals("公司公告", ((TextView) notices.findViewById(R.id.title_tv_title)).getText().toString());
        ListView list = notices.findViewById(R.id.news_lv);
        // Ten rows is the first page; toEnd and pullUp then ask for the next, and twelve rows
        // means the second page brought two.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 10, 10000);
        toEnd(list);
        pullUp(notices.findViewById(R.id.news_refresh_layout));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 12, 10000);

        // Index 11 is the last of the twelve; its click must pass the page name and that item's
        // detail URL as intent extras.
        View last = list.getAdapter().getView(11, null, list);
        assertEquals("公告第12号：办公用品领用", ((TextView) last.findViewById(R.id.infoTitle)).getText().toString());
        list.performItemClick(last, 11, 11);
        Intent detail = TestSupport.nextStarted(2000);
        assertEquals(ShowNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("公告信息详情", detail.getStringExtra("whichPage"));
        assertEquals("https://portal.example/v/app/news/detail?id=12", detail.getStringExtra("url"));
    }

    @Test
    public void personnelNewsAskForTheFirstPageAsOneAndShowTheirChannel() {
        TestSupport.signIn("zhangsan", "Zs@2026&ok");
        // Built directly rather than through the news group, after sign-in has run.
        Activity personal = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        ListView list = personal.findViewById(R.id.news_lv);
        // Four rows must arrive; the titles at 0 and 3 each start with their channel in brackets.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4, 10000);
        assertEquals("【人事任免】关于张某某同志任职的通知",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.infoTitle)).getText().toString());
        assertEquals("【人事信息】新员工入职培训安排",
                ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.infoTitle)).getText().toString());
    }
}
