/*
 * Runs the issue tracker's screens under Robolectric against stubserver.Server. setUp resets the
 * server's tracker data, stores sign-in details in preferences, grants storage access and
 * re-enables ButterKnife's click gate before every test. Most tests build an activity directly
 * with Robolectric.buildActivity and poll the list's issue keys or the screen's texts through
 * JiraScreens. Nothing launches started intents by itself, so the private steps fetch the next
 * started intent from the shadow and build that activity by hand: openIssue, then action on the
 * detail popup, then dispatcher for the workflow screen. pullUp feeds raw touch events to the
 * pull-to-refresh container to load another page.
 */
package com.britevel.cre.crv.portal.jira;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.jira.activity.JiraFilePreviewActivity;
import com.britevel.cre.crv.portal.jira.activity.JiraIssueDetailActivity;
import com.britevel.cre.crv.portal.jira.activity.JiraPendingActivity;
import com.britevel.cre.crv.portal.jira.activity.JiraSearchActivity;
import com.britevel.cre.crv.portal.jira.activity.JiraWorkflowDispatcherActivity;
import com.britevel.cre.crv.portal.jira.net.JiraConstants;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import stubserver.Server;

import static com.britevel.cre.crv.portal.jira.JiraScreens.click;
import static com.britevel.cre.crv.portal.jira.JiraScreens.clickInPopup;
import static com.britevel.cre.crv.portal.jira.JiraScreens.keys;
import static com.britevel.cre.crv.portal.jira.JiraScreens.text;
import static com.britevel.cre.crv.portal.jira.JiraScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The issue tracker's screens against the replacement server, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class JiraTest {
    /**
     * Upper bound, in milliseconds, for every poll in these tests.
     */
    private static final long WAIT = 15000;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Removing the tracker's saved state keeps watches, comments, assignments and transitions
        // made by one test out of the next.
        Server.start().state.remove("jira"); // each test starts from data/jira.json
        // The screens read the login name and the encrypted password from shared preferences,
        // which this call fills.
        JiraScreens.signIn("zhangsan", "Zs@2026&ok");
        // Storage access lets attachments be saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ButterKnife lets a click through only after the looper ran the task its last click posted; a test
        // that ended before that (the looper is emptied between tests) would leave every click blocked
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void homeCountsTheOpenIssuesAndOpensTheList() {
        // Only this test goes through the real login, which needs the phone-state permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Signs in through the app's own login.
        Activity home = TestSupport.signIn("zhangsan", "Zs@2026&ok");
        click(home.findViewById(R.id.new_home_tab_todo_layout));
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.home_new_todo_content_layout);
        // the badge query: the open issues in the approval statuses (OA-1 and HR-3..HR-23)
        TestSupport.waitFor(() -> texts(rows).contains("您有22条jira问题未处理|"), WAIT);
        // Clicks each to-do row whose text mentions jira, which opens the issue list.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("jira")) click(rows.getChildAt(i));
        }
        // The intent must arrive within five seconds, and it must target JiraPendingActivity.
        Intent open = TestSupport.nextStarted(5000);
        assertEquals(JiraPendingActivity.class.getName(), open.getComponent().getClassName());
        ListView list = (ListView) TestSupport.start(open).findViewById(R.id.list_view);
        // The first page holds 20 issues.
        TestSupport.waitFor(() -> keys(list).size() == 20, WAIT);
    }

    @Test
    public void theDrawerListsPageAndSwitch() {
        JiraPendingActivity pending = Robolectric.buildActivity(JiraPendingActivity.class).setup().get();
        ListView list = (ListView) pending.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> keys(list).size() == 20, WAIT);
        assertEquals("我的待办", text(pending, R.id.title_tv_title));
        // Selecting the last of the 20 rows scrolls the list to its end, so the drag below loads
        // the next page.
        list.setSelection(19); // to the end of the page, then drag up
        TestSupport.settle(300);
        pullUp(pending.findViewById(R.id.ptr_container));
        // The second page brings the list to 23 issues.
        TestSupport.waitFor(() -> keys(list).size() == 23, WAIT);
        // a sub-task shows its parent's key before its summary
        int oa2 = keys(list).indexOf("OA-2");
        // The row text, joined by "|", must contain the parent key and summary as one field.
        assertTrue(texts(list.getAdapter().getView(oa2, null, list)).contains("|OA-1/排查接口超时|"));

        // The more button opens the drawer that holds the list filters.
        click(pending.findViewById(R.id.title_tv_more_btn));
        click(pending.findViewById(R.id.rl_issue_done));
        // Keys are compared as sets, so the order the server returns them in does not matter.
        TestSupport.waitFor(() -> new HashSet<>(keys(list)).equals(new HashSet<>(Arrays.asList("OA-4", "HR-2"))), WAIT);
        assertEquals("已处理", text(pending, R.id.title_tv_title));
        // The report entry switches the same list to the reported issues and changes the title.
        click(pending.findViewById(R.id.rl_report_option));
        TestSupport.waitFor(() -> new HashSet<>(keys(list)).equals(new HashSet<>(Arrays.asList("OA-2", "OA-3", "HR-1", "R&D-1"))), WAIT);
        assertEquals("我的报告", text(pending, R.id.title_tv_title));
    }

    @Test
    public void searchByTextAndByProject() {
        JiraSearchActivity search = Robolectric.buildActivity(JiraSearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.list_view);
        GridView projects = (GridView) search.findViewById(R.id.gv_project);
        // Both the issue list and the project grid must be loaded before searching.
        TestSupport.waitFor(() -> keys(list).size() == 20 && projects.getAdapter() != null, WAIT);
        EditText key = (EditText) search.findViewById(R.id.et_search_key);
        key.setText("审批");
        // The editor's search action triggers the text search, with no button involved.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> new HashSet<>(keys(list)).equals(new HashSet<>(Arrays.asList("OA-1", "OA-3"))), WAIT);

        // The text is cleared first so that the earlier text does not also narrow the project
        // search.
        key.setText("");
        // ticking a project searches at once; "R&D" has to be quoted in the query
        click(projects.getAdapter().getView(2, null, projects).findViewById(R.id.tv_filtrate_desc));
        TestSupport.waitFor(() -> keys(list).equals(Arrays.asList("R&D-1")), WAIT);
    }

    @Test
    public void theFilterArrowsCanBeTappedWhenTheFiltersDidNotLoad() {
        // Signs in again over setUp's account with a password the server refuses.
        JiraScreens.signIn("wangwu", "Wangwu2026"); // a password the tracker refuses
        JiraSearchActivity search = Robolectric.buildActivity(JiraSearchActivity.class).setup().get();
        // A refused login gives nothing to wait for, so the test settles for a fixed second.
        TestSupport.settle(1000);
        for (int id : new int[]{R.id.rl_project_select, R.id.rl_type_select, R.id.rl_status_select}) {
            // Calls the click handler directly on each filter row. The test passes as long as none
            // of these calls throws.
            search.onViewClicked(search.findViewById(id));
        }
        // The project filter never loaded, so the grid still has no adapter.
        assertNull(((GridView) search.findViewById(R.id.gv_project)).getAdapter());
    }

    @Test
    public void anIssueShowsItsFieldsAndOpensItsAttachment() {
        JiraIssueDetailActivity detail = openIssue("OA-1");
        assertEquals("流程审批页面打不开", text(detail, R.id.tv_summary));
        assertEquals("新建", text(detail, R.id.tv_status_name));
        assertEquals("张三", text(detail, R.id.tv_assignee_display_name));
        assertEquals("高", text(detail, R.id.tv_priority_name));
        String rows = texts(detail.findViewById(R.id.ll_schema_container));
        // The assertion message carries the whole joined text, so a failure shows what was
        // rendered.
        assertTrue(rows, rows.contains("Sprint：|Sprint 12|") && rows.contains("报告人：|李四|") && rows.contains("环境类别：|生产环境|"));
        assertTrue(texts(detail.findViewById(R.id.ll_comment_container)).contains("麻烦尽快看一下，影响审批。"));
        // A sub-task row joins its key, a dash-prefixed summary and its status.
        assertTrue(texts(detail.findViewById(R.id.ll_sub_task)).contains("OA-2|-排查接口超时|处理中"));
        assertTrue(texts(detail.findViewById(R.id.ll_outwardIssue)).contains("OA-3"));

        LinearLayout attachments = (LinearLayout) detail.findViewById(R.id.ll_attachment);
        // The first attachment row starts with its file name.
        assertTrue(texts(attachments).startsWith("error-log.txt|"));
        click(attachments.getChildAt(0));
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] opened = new Intent[1];
        TestSupport.waitFor(() -> (opened[0] = shadowOf(detail).getNextStartedActivity()) != null, WAIT);
        assertEquals(JiraFilePreviewActivity.class.getName(), opened[0].getComponent().getClassName());
        // The preview is built from the captured intent, so it receives the same extras.
        JiraFilePreviewActivity viewer = Robolectric.buildActivity(JiraFilePreviewActivity.class, opened[0]).setup().get();
        assertEquals("error-log.txt", text(viewer, R.id.title_tv_title));
        // The preview view must contain text from the file's contents.
        assertTrue(texts(viewer.findViewById(R.id.mSuperFileView)).contains("审批页面加载失败"));
    }

    @Test
    public void anAttachmentSavedWithoutExternalStorageOpensInAnotherApp() {
        // External storage is unmounted, so the attachment is saved without it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        TestSupport.forgetFileProviderRoots();
        JiraIssueDetailActivity detail = openIssue("OA-1");
        click(((LinearLayout) detail.findViewById(R.id.ll_attachment)).getChildAt(0));
        Intent[] opened = new Intent[1];
        TestSupport.waitFor(() -> (opened[0] = shadowOf(detail).getNextStartedActivity()) != null, WAIT);
        JiraFilePreviewActivity viewer = Robolectric.buildActivity(JiraFilePreviewActivity.class, opened[0]).setup().get();
        // The viewer's more button hands the file to another app with ACTION_VIEW.
        click(viewer.findViewById(R.id.more_tv));
        Intent view = shadowOf(viewer).getNextStartedActivity();
        // If no intent was started, the failure message is the latest toast.
        assertNotNull(ShadowToast.getTextOfLatestToast(), view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared as a content URI under the provider's files path, not as a file path.
        assertEquals("content://com.britevel.cre.crv.portal.fileprovider/files/error-log.txt", view.getDataString());
    }

    @Test
    public void watchAndUnwatch() {
        JiraIssueDetailActivity detail = openIssue("OA-3");
        // The issue starts with no watchers. Watching raises the count to 1 and stopping brings it
        // back to 0.
        assertEquals("0", text(detail, R.id.tv_watches_count));
        action(detail, "关注");
        TestSupport.waitFor(() -> text(detail, R.id.tv_watches_count).equals("1"), WAIT);
        action(detail, "停止关注");
        TestSupport.waitFor(() -> text(detail, R.id.tv_watches_count).equals("0"), WAIT);
    }

    @Test
    public void addAComment() {
        JiraIssueDetailActivity detail = openIssue("OA-3");
        ((EditText) detail.findViewById(R.id.et_comment_body)).setText("  已收到，今天处理 ");
        click(detail.findViewById(R.id.tv_comment_add));
        // The new comment's row appears under the author's display name.
        TestSupport.waitFor(() -> texts(detail.findViewById(R.id.ll_comment_container)).contains("张三|"), WAIT);
        assertTrue(texts(detail.findViewById(R.id.ll_comment_container)).contains("已收到，今天处理"));
        // The comment box is emptied after a successful post.
        assertEquals("", text(detail, R.id.et_comment_body));
        // the server keeps it: the issue opened again shows it
        JiraIssueDetailActivity again = openIssue("OA-3");
        // A fresh detail screen reloads from the server, so finding the comment there shows the
        // server stored it.
        assertTrue(texts(again.findViewById(R.id.ll_comment_container)).contains("已收到，今天处理"));
    }

    @Test
    public void assignAnUnassignedIssue() {
        JiraIssueDetailActivity detail = openIssue("HR-1");
        // The issue starts unassigned.
        assertEquals("未分配", text(detail, R.id.tv_assignee_display_name));
        action(detail, "分配");
        JiraWorkflowDispatcherActivity dispatcher = dispatcher(detail);
        assertEquals("分配", text(dispatcher, R.id.title_tv_title));
        ((EditText) dispatcher.findViewById(R.id.tv_assignee_display_name)).setText("李四");
        // clickInPopup is retried until the name suggestions appear for the typed text.
        TestSupport.waitFor(() -> clickInPopup(dispatcher, "李四(lisi)"), WAIT);
        click(dispatcher.findViewById(R.id.tv_enter));
        // Confirming closes the dispatcher and updates the assignee on the still-open detail
        // screen.
        TestSupport.waitFor(() -> dispatcher.isFinishing() && text(detail, R.id.tv_assignee_display_name).equals("李四"), WAIT);
    }

    @Test
    public void aTransitionChangesTheStatusAndTheLists() {
        JiraPendingActivity pending = Robolectric.buildActivity(JiraPendingActivity.class).setup().get();
        ListView list = (ListView) pending.findViewById(R.id.list_view);
        // The first page must load before the done filter is chosen.
        TestSupport.waitFor(() -> keys(list).size() == 20, WAIT);
        click(pending.findViewById(R.id.rl_issue_done));
        // The done list starts with two issues, and it must gain the resolved one below.
        TestSupport.waitFor(() -> keys(list).size() == 2, WAIT);

        JiraIssueDetailActivity detail = openIssue("OA-2");
        action(detail, "解决问题");
        JiraWorkflowDispatcherActivity dispatcher = dispatcher(detail);
        // the resolution must be chosen first
        click(dispatcher.findViewById(R.id.tv_enter));
        assertEquals("请选择解决结果！", ShadowToast.getTextOfLatestToast());
        click(dispatcher.findViewById(R.id.tv_resolution_name));
        // The resolution is chosen from a popup by its text.
        assertTrue(clickInPopup(dispatcher, "已修复"));
        ((EditText) dispatcher.findViewById(R.id.et_opinion_body)).setText("接口超时已修复");
        ((EditText) dispatcher.findViewById(R.id.et_comment_body)).setText("已上线");
        click(dispatcher.findViewById(R.id.tv_enter));
        // The wait covers the dispatcher closing, the detail screen's new status and resolution,
        // and the done list opened earlier now holding the issue.
        TestSupport.waitFor(() -> dispatcher.isFinishing() && text(detail, R.id.tv_status_name).equals("已解决")
                && text(detail, R.id.tv_resolution_name).equals("已修复") && keys(list).contains("OA-2"), WAIT);
        // The comment typed in the dispatcher is posted along with the transition.
        assertTrue(texts(detail.findViewById(R.id.ll_comment_container)).contains("已上线"));

        // a transition without fields is posted at once
        action(detail, "关闭问题");
        // Closing has no fields to fill in, so no dispatcher is opened and the status changes on
        // the detail screen.
        TestSupport.waitFor(() -> text(detail, R.id.tv_status_name).equals("已关闭"), WAIT);
    }

    @Test
    public void aPasswordTheTrackerRefusesIsAskedForAgain() {
        // wangwu's new password has not reached the tracker yet: it still takes the old one
        JiraScreens.signIn("wangwu", "Wangwu2026");
        // Opening the list with a refused password shows a toast and a dialog that asks for the
        // password.
        JiraPendingActivity pending = Robolectric.buildActivity(JiraPendingActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.edit_text) != null, WAIT);
        assertEquals("拉取动态信息失败", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) pending.findViewById(R.id.list_view);
        // Nothing is listed while the password is refused.
        assertEquals(0, keys(list).size());
        android.app.Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Wangwu2025");
        // The button with id cancle sends the typed password. With it accepted, the list loads the
        // signed-in user's issues.
        click(dialog.findViewById(R.id.cancle));
        TestSupport.waitFor(() -> keys(list).equals(Arrays.asList("R&D-1")), WAIT);
    }

    // ---------------------------------------------------------------- steps

    private static JiraIssueDetailActivity openIssue(String key) {
        // The issue key travels as an intent extra, just as when the detail screen is opened from
        // a list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiraIssueDetailActivity.class)
                .putExtra(JiraConstants.EXTRA_ISSUE_KEY, key);
        JiraIssueDetailActivity detail = Robolectric.buildActivity(JiraIssueDetailActivity.class, intent).setup().get();
        // The content view becomes visible only once the issue has loaded.
        TestSupport.waitFor(() -> detail.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE, WAIT);
        return detail;
    }

    /** 动作, then the entry of the bottom popup. */
    private static void action(JiraIssueDetailActivity detail, String entry) {
        TestSupport.settle(600);
        click(detail.findViewById(R.id.more_tv));
        // Retries until the popup is showing and contains the entry, then clicks it.
        TestSupport.waitFor(() -> clickInPopup(detail, entry), WAIT);
    }

    private static JiraWorkflowDispatcherActivity dispatcher(JiraIssueDetailActivity detail) {
        // The detail screen must have started another screen. The dispatcher is built from that
        // intent so it gets the chosen action's extras.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return Robolectric.buildActivity(JiraWorkflowDispatcherActivity.class, intent).setup().get();
    }

    /** Drags the list up past its end and lets go: the pull-to-refresh layout loads more. */
    private static void pullUp(View ptr) {
        // Down at y 300, then moves to 280 and 120, then up at 20, spaced 50 ms apart at x 100.
        // That is a 280-pixel upward drag from the container's view.
        long t = SystemClock.uptimeMillis();
        float[] ys = {300, 280, 120, 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < ys.length; k++) {
            MotionEvent e = MotionEvent.obtain(t, t + k * 50, actions[k], 100, ys[k], 0);
            ptr.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched, since obtain takes it from a
            // shared pool.
            e.recycle();
        }
    }
}
