/*
 * Signs in through TestSupport and exercises the home screen's tabs, reading adapters and view
 * trees directly instead of rendering and scrolling them. texts() flattens the TextViews under a
 * view into a list so assertions compare visible labels, and count() fetches a number straight
 * from the same server so the to-do test checks against whatever counts the server holds rather
 * than fixed ones. netSafePage() serves both net-safety tests, which differ only in the user and
 * what the loaded asset URL carries. Tests that check another screen read the next started intent
 * and, where the page itself matters, start it through TestSupport.
 */
package com.britevel.cre.crv.portal.newhome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.activity.HomeChooseAppActivity;
import com.britevel.cre.crv.portal.newhome.activity.NetSafeActivity;
import com.britevel.cre.crv.portal.newhome.activity.ShowNewsDetailActivity;
import com.britevel.cre.crv.portal.oa.activity.OfficeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen after login: news, to-do counts, all apps, common-use apps, net-safety page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Credentials the stub server accepts for the main test user.
     */
    static final String USER = "zhangsan", PASSWORD = "Zs@2026&ok";

    /** The texts of the TextViews under a view, in order. */
    static List<String> texts(View v) {
        // Pre-order walk: a view's own text comes before its children's, and children are visited
        // in index order, so the list follows layout order; a view with no TextView under it gives
        // an empty list.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void newsTabListsTheNewsAndOpensOne() {
        Activity home = TestSupport.signIn(USER, PASSWORD);
        ListView list = home.findViewById(R.id.home_news_list);
        // News loads asynchronously, so the test waits for any rows before checking the count.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0, 10000);
        assertEquals(10, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, enough to read its title
        // without the list laying it out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("公告第1号：年终考核安排", ((TextView) first.findViewById(R.id.infoTitle)).getText().toString());

        list.performItemClick(first, 0, 0);
        Intent detail = TestSupport.nextStarted(2000);
        assertEquals(ShowNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page's URL carries id=1, matching the first item clicked.
        Activity page = TestSupport.start(detail);
        assertEquals("新闻详情", ((TextView) page.findViewById(R.id.title_tv_title)).getText().toString());
        assertEquals("https://portal.example/v/app/news/detail?id=1",
                shadowOf((WebView) page.findViewById(R.id.webview_wb)).getLastLoadedUrl());
    }

    /** A number in the replacement server's answer to GET https://portal.example/PATH. */
    static String count(String path, String regex) {
        // Opens the URL with a plain java.net connection, outside the app's own client, so the
        // test sees the server's current data.
        try {
            java.net.URL url = new java.net.URL("https://portal.example/" + path);
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // makes next() throw.
            try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8").useDelimiter("\\A")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(in.next());
                // The pattern must match and have a group 1, else the test fails here; for example
                // newmsgcnt=(\d+) on a body containing newmsgcnt=3 returns "3".
                assertTrue(m.find());
                return m.group(1);
            }
        } catch (java.io.IOException e) {
            // Rethrown unchecked so the test methods need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void todoTabShowsTheServersCounts() {
        // Granted before sign-in so the app finds the permission already held when the tabs load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity home = TestSupport.signIn(USER, PASSWORD);
        home.findViewById(R.id.new_home_tab_todo_layout).performClick();
        LinearLayout rows = home.findViewById(R.id.home_new_todo_content_layout);
        List<String> expected = new ArrayList<>();
        // Both counts are read from the server itself, so the expected rows follow whatever
        // numbers it holds.
        String mail = count("v/app/api/v1/mail/unreadCount?unreadCount=zhangsan@group-mail.example", "newmsgcnt=(\\d+)");
        String oa = count("v/oa/api/v1/to-do-list?personname=zhangsan", "\"allTotal\":(\\d+)");
        // A zero count expects no row; at least one row must be expected, or the badge check below
        // would prove nothing.
        if (!mail.equals("0")) expected.add("您有" + mail + "条邮箱未读");
        if (!oa.equals("0")) expected.add("您有" + oa + "条OA待办");
        assertTrue(!expected.isEmpty());
        // Waits until every expected row is present, then settles so a late update cannot change
        // the rows between reading and summing.
        TestSupport.waitFor(() -> texts(rows).containsAll(expected), 15000);
        TestSupport.settle(1500);
        int sum = 0;
        // Strips all non-digits from each row and adds the numbers, so every row must contain one:
        // rows for 3 unread mails and 5 to-dos give 8, which the badge must show.
        for (String t : texts(rows)) sum += Integer.parseInt(t.replaceAll("\\D", ""));
        TextView badge = home.findViewById(R.id.new_home_tab_todo_layout).findViewById(R.id.new_home_tab_todo_num_txt);
        // The row texts form the failure message, so a mismatch shows what was summed; the
        // empty-list hint must be gone once rows exist.
        assertEquals(texts(rows).toString(), String.valueOf(sum), badge.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.home_new_todo_content_hint_txt).getVisibility());
    }

    @Test
    public void allAppsTabOpensAModuleByItsClass() {
        Activity home = TestSupport.signIn(USER, PASSWORD);
        home.findViewById(R.id.new_home_tab_all_layout).performClick();
        ExpandableListView groups = home.findViewById(R.id.new_home_all_list);
        // Group 0's header text comes first; group 1's child 0 is the whole grid of that group's
        // apps, not a single row.
        assertEquals("资讯中心", texts(groups.getExpandableListAdapter().getGroupView(0, true, null, groups)).get(0));
        GridView office = (GridView) groups.getExpandableListAdapter().getChildView(1, 0, true, null, groups);
        View item = office.getAdapter().getView(1, null, office);
        assertEquals("移动OA", ((TextView) item.findViewById(R.id.home_new_all_item_txt)).getText().toString());
        // Position 1 in that grid carries the OA label, and its click must start OfficeActivity.
        office.performItemClick(item, 1, 1);
        assertEquals(OfficeActivity.class.getName(), TestSupport.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void addingACommonUseAppShowsAndKeepsIt() {
        Activity home = TestSupport.signIn(USER, PASSWORD);
        LinearLayout slots = home.findViewById(R.id.home_common_use_app_layout);
        // Slot 2 already holds a default app; slot 3 is the one clicked, and it must open the
        // chooser.
        assertEquals("移动HR", texts(slots.getChildAt(2)).get(0));
        slots.getChildAt(3).performClick();
        Intent choose = TestSupport.nextStarted(2000);
        assertEquals(HomeChooseAppActivity.class.getName(), choose.getComponent().getClassName());
        Activity chooser = TestSupport.start(choose);
        ListView list = chooser.findViewById(R.id.home_choose_app_list);
        List<String> offered = new ArrayList<>();
        // Collects every row's texts, so offered is the chooser's label list; the OA app must be
        // left out while the notice app is offered.
        for (int i = 0; i < list.getAdapter().getCount(); i++) offered.addAll(texts(list.getAdapter().getView(i, null, list)));
        assertTrue(offered.toString(), !offered.contains("移动OA") && offered.contains("公司公告"));
        int pos = offered.indexOf("公司公告");
        // Clicks by position with a null view; using the label's index as position assumes one
        // text per chooser row.
        list.performItemClick(null, pos, pos);
        TestSupport.settle(300);
        // Picking finishes the chooser and the home slot shows the pick without a reload; the
        // choice is also saved under a per-user key as JSON holding the app's id.
        assertTrue(chooser.isFinishing());
        assertEquals("公司公告", texts(slots.getChildAt(3)).get(0));
        String saved = SharePreferencesUtils.getInstance().getStringValue(home, "home_common_use_app_" + USER);
        assertTrue(saved, saved.contains("\"id\":\"companyNotice\""));
    }

    @Test
    public void aSavedEmptyCommonUseListStillOpensTheHomeAndTheAppChoice() {
        // Saves the JSON text null under the user's key; home must still load and its first slot
        // must still open a chooser with rows.
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "home_common_use_app_" + USER, "null");
        Activity home = TestSupport.signIn(USER, PASSWORD);
        ((LinearLayout) home.findViewById(R.id.home_common_use_app_layout)).getChildAt(0).performClick();
        ListView list = TestSupport.start(TestSupport.nextStarted(2000)).findViewById(R.id.home_choose_app_list);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    /** Opens the home banner's net-safety page as the user; returns the page. */
    static Activity netSafePage(String user, String pwd) {
        // Clicks the banner image on home and starts whatever it launched, which must be the
        // net-safety screen.
        TestSupport.signIn(user, pwd).findViewById(R.id.netsafe_iv).performClick();
        Activity page = TestSupport.start(TestSupport.nextStarted(2000));
        assertTrue(page instanceof NetSafeActivity);
        WebView web = page.findViewById(R.id.net_safe_wv);
        // The web view loads its page asynchronously, so the URL is awaited up to ten seconds
        // before returning.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        return page;
    }

    @Test
    public void netSafePageIsChosenByTheUsersDepartment() {
        Activity page = netSafePage("lisi", "Lisi#2026");
        // Expected URL: the account upper-cased, name and company percent-encoded by Uri.encode,
        // and showbottom=1; this user's company picks the separate hknetsafe asset, with its own
        // title text.
        assertEquals("file:///android_asset/hknetsafe.html?account=LISI&name=" + android.net.Uri.encode("李四")
                + "&showbottom=1&company=" + android.net.Uri.encode("示例集团（香港）(财务部)"),
                shadowOf((WebView) page.findViewById(R.id.net_safe_wv)).getLastLoadedUrl());
        assertEquals("簽訂網絡安全責任書", ((TextView) page.findViewById(R.id.title_tv_title)).getText().toString());
    }

    @Test
    public void pledgeButtonIsShownToFullTimeStaffOnly() {
        // Both users get the netsafe asset with their upper-cased account; only the showbottom
        // flag differs, 1 for the full-time user and 0 for the other.
        String full = shadowOf((WebView) netSafePage(USER, PASSWORD).findViewById(R.id.net_safe_wv)).getLastLoadedUrl();
        String part = shadowOf((WebView) netSafePage("wangwu", "Wangwu2026").findViewById(R.id.net_safe_wv)).getLastLoadedUrl();
        assertTrue(full, full.startsWith("file:///android_asset/netsafe.html?account=ZHANGSAN&") && full.contains("&showbottom=1&"));
        assertTrue(part, part.startsWith("file:///android_asset/netsafe.html?account=WANGWU&") && part.contains("&showbottom=0&"));
    }
}
