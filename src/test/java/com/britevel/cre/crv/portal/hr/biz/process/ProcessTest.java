/*
 * Drives the HR approval screens under Robolectric. Each test signs in through HrScreens, opens
 * the process hub, goes to a list or to one flow's detail page, acts through that page's buttons
 * and the comment dialog, and then waits for the lists to change. The helpers share one way of
 * working: tab and listed poll with TestSupport.waitFor for up to ten seconds, rows and find read
 * Entity items straight from the adapter, and openRow clicks a row and starts the activity that
 * click launched. Tests that change a flow keep the same ListView objects they loaded before
 * acting, so their assertions rely on those lists refreshing without the test reloading them.
 */
package com.britevel.cre.crv.portal.hr.biz.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.hr.biz.home.HrScreens;
import com.britevel.cre.crv.portal.hr.biz.home.model.HomeItem;
import com.britevel.cre.crv.portal.hr.biz.process.activity.AgentSelectActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.LoadH5Activity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.MyApproveActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.MyLaunchedActivity;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel.Entity;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HR approvals from HR home item 5: the pending and done lists, approving / rejecting / returning / transferring
 * an item, and the requester's own flows (urge, withdraw). The server keeps its flows for the whole JVM, so each
 * test acts on its own flow type and checks the lists relative to what they held before.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessTest {

    /** Opens HR home as the user, then the process hub (grid item 5). */
    static Activity hub(String user, String pwd) {
        // Grid position 5 of HR home opens the hub. The hub uses the same gridview id as home, so
        // checking the names of its first two items confirms that the hub's own grid is the one on
        // screen.
        Activity hub = HrScreens.open(HrScreens.openHr(user, pwd, 6), R.id.gridview, 5);
        GridView grid = hub.findViewById(R.id.gridview);
        assertEquals("请假申请", ((HomeItem) grid.getAdapter().getItem(0)).getName());
        assertEquals("加班申请", ((HomeItem) grid.getAdapter().getItem(1)).getName());
        return hub;
    }

    /** The list of a tab (0 pending, 1 done) of the approvals screen, once loaded. */
    static ListView tab(Activity approvals, int index) {
        // Switching the pager first lets it create the tab's fragment, because the fragment's view
        // stays null until then.
        ViewPager pager = approvals.findViewById(R.id.vp_content_view);
        pager.setCurrentItem(index);
        // Polls until the fragment has a view and its list holds at least one row. A tab with no
        // rows never meets this condition.
        TestSupport.waitFor(() -> {
            View v = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
            return v != null && ((ListView) v.findViewById(R.id.report_list)).getAdapter().getCount() > 0;
        }, 10000);
        // The view is looked up again after the wait because it may not have existed before the
        // wait began.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.report_list);
    }

    /**
     * Copies the adapter's current items into a new list, cast to Entity. Later refreshes of the
     * adapter do not change a list that was already returned.
     */
    static List<Entity> rows(ListView list) {
        List<Entity> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add((Entity) list.getAdapter().getItem(i));
        return out;
    }

    /**
     * Scans the rows in order by CRC_FLOWID and returns the index of the first match, or -1 when
     * the flow is absent. flowId must not be null because equals is called on it.
     */
    static int find(ListView list, String flowId) {
        List<Entity> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (flowId.equals(rows.get(i).CRC_FLOWID)) return i;
        return -1;
    }

    /**
     * Fails at once if the flow is not listed. Otherwise it builds the row's view and clicks it
     * with position and id both set to the row index, then starts whatever activity that click
     * launched within five seconds.
     */
    static Activity openRow(Activity from, ListView list, String flowId) {
        int i = find(list, flowId);
        assertTrue(flowId + " listed", i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return TestSupport.start(TestSupport.nextStarted(5000));
    }

    /**
     * Used after the reject, return and transfer actions, each of which asks for a reason in the
     * latest dialog. The text is typed into its comments field and the positive button sends it.
     */
    static void comment(String text) {
        AlertDialog d = HrScreens.dialog();
        ((EditText) d.findViewById(R.id.comments)).setText(text);
        HrScreens.press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until the list holds the flow (or no longer holds it). */
    static void listed(ListView list, String flowId, boolean present) {
        // Compares whether the flow is present with the wanted state, so the same poll waits for a
        // flow either to arrive or to leave.
        TestSupport.waitFor(() -> (find(list, flowId) >= 0) == present, 10000);
    }

    /** No item is in both the pending and the done list. */
    static void disjoint(ListView pending, ListView done) {
        // Checks every pending row against every done row by CRC_EOAW_ID, the approval record id,
        // not by flow id.
        for (Entity p : rows(pending)) for (Entity d : rows(done)) assertFalse(p.CRC_EOAW_ID.equals(d.CRC_EOAW_ID));
    }

    @Test
    public void pendingAndDoneListsOfTheApprover() {
        // Signs in as the approver, who has items to handle.
        Activity hub = hub(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD);
        // The hub's badge must show the size of the cached approval list, as text.
        assertEquals(String.valueOf(HRGlobalData.mExaminationAndApprovalListCache.size()), HrScreens.text(hub, R.id.number));
        Activity approvals = HrScreens.click(hub, R.id.mprocess_approve);
        assertTrue(approvals instanceof MyApproveActivity);
        ListView pending = tab(approvals, 0);
        // Every row in the pending tab carries the pending status.
        for (Entity e : rows(pending)) assertEquals("待审批", e.CRC_EOAW_STATUS);
        View row = pending.getAdapter().getView(find(pending, "CR011009"), null, pending);
        assertEquals("王五的离职申请", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        // The done tab is loaded only after the pending checks, because tab switches the pager
        // away from the pending tab.
        ListView done = tab(approvals, 1);
        assertTrue(find(done, "CR011015") >= 0);
        // No done row was created by this particular creator, whose flows are shown only in the
        // other lists.
        for (Entity e : rows(done)) assertFalse("李四".equals(e.CRC_EOAW_CREATER));
        disjoint(pending, done);
    }

    @Test
    public void approvedItemLeavesPendingAndShowsInDone() {
        Activity approvals = HrScreens.click(hub(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD), R.id.mprocess_approve);
        // Both tabs are loaded before acting, so both ListView references exist for the waits that
        // follow the approval.
        ListView pending = tab(approvals, 0), done = tab(approvals, 1);
        Activity detail = openRow(approvals, pending, "CR011009");
        TestSupport.waitFor(() -> HrScreens.text(detail, R.id.dimission_person_info_name_tv).equals("王五"), 10000);
        // The action bar with the approve, reject and other buttons is visible only while the item
        // is still pending.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bettom_layout).getVisibility());
        detail.findViewById(R.id.action_agree).performClick();
        // Waits for the success toast before checking the lists, so the server has already
        // accepted the action.
        HrScreens.toast("同意提交成功");
        listed(pending, "CR011009", false);
        listed(done, "CR011009", true);
        disjoint(pending, done);
        // read-only from the done tab
        Activity again = openRow(approvals, done, "CR011009");
        TestSupport.waitFor(() -> HrScreens.text(again, R.id.dimission_state_tv).equals("已完成"), 10000);
        // Opened from the done tab the item is read-only, so the same action bar is GONE.
        assertEquals(View.GONE, again.findViewById(R.id.bettom_layout).getVisibility());
    }

    @Test
    public void rejectedHiringFormWithItsInterviewLink() {
        Activity approvals = HrScreens.click(hub(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD), R.id.mprocess_approve);
        ListView pending = tab(approvals, 0), done = tab(approvals, 1);
        Activity detail = openRow(approvals, pending, "CR011013");
        TestSupport.waitFor(() -> HrScreens.text(detail, R.id.employ_wage_person_info_name_tv).equals("孙七"), 10000);
        LinearLayout files = detail.findViewById(R.id.employ_wage_file_layout);
        // The hiring form carries exactly one attachment row.
        assertEquals(1, files.getChildCount());
        // The interview-evaluation link opens LoadH5Activity, the in-app web page.
        assertTrue(HrScreens.click(detail, R.id.employ_wage_mspj_xxmspjblj_txt) instanceof LoadH5Activity);

        // Rejecting opens the comment dialog, which comment fills in and confirms.
        detail.findViewById(R.id.action_rejection).performClick();
        comment("薪资超出预算");
        HrScreens.toast("拒绝提交成功");
        listed(pending, "CR011013", false);
        listed(done, "CR011013", true);
        // The row's status comes from the done list's data, not from the detail page.
        assertEquals("已拒绝", rows(done).get(find(done, "CR011013")).CRC_EOAW_STATUS);
    }

    @Test
    public void salaryDataReturnedAfterOpeningItsAttachment() {
        Activity approvals = HrScreens.click(hub(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD), R.id.mprocess_approve);
        ListView pending = tab(approvals, 0);
        Activity detail = openRow(approvals, pending, "CR011010");
        TestSupport.waitFor(() -> HrScreens.text(detail, R.id.salary_approve_detail_data_type_tv).equals("月度薪资数据"), 10000);
        assertEquals("2026年11月", HrScreens.text(detail, R.id.salary_approve_detail_time_tv));
        LinearLayout files = detail.findViewById(R.id.salary_approve_detail_file_layout);
        // Tapping the first attachment child starts FilePreviewActivity before the item is
        // returned.
        files.getChildAt(0).performClick();
        HrScreens.started(FilePreviewActivity.class);

        // The return action also goes through the comment dialog.
        detail.findViewById(R.id.action_return).performClick();
        comment("请补充说明");
        HrScreens.toast("退回提交成功");
        listed(pending, "CR011010", false);
    }

    @Test
    public void transferToAColleagueOfTheCompany() {
        Activity approvals = HrScreens.click(hub(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD), R.id.mprocess_approve);
        ListView pending = tab(approvals, 0);
        Activity detail = openRow(approvals, pending, "CR011007");
        TestSupport.waitFor(() -> HrScreens.text(detail, R.id.unusual_action_person_info_name_tv).equals("张三"), 10000);
        // The transfer action opens AgentSelectActivity, where a colleague is picked.
        Activity agents = HrScreens.click(detail, R.id.action_complaint);
        assertTrue(agents instanceof AgentSelectActivity);

        ((EditText) agents.findViewById(R.id.input_text)).setText("李");
        agents.findViewById(R.id.action_search_agent).performClick();
        // A search with no match gives no event to wait for, so the test settles for a fixed 1.5 s
        // before checking that the list is empty.
        TestSupport.settle(1500);
        assertEquals(0, ((ListView) agents.findViewById(R.id.agent_list)).getAdapter().getCount());

        ((EditText) agents.findViewById(R.id.input_text)).setText("赵");
        agents.findViewById(R.id.action_search_agent).performClick();
        // The second search must produce exactly one row, and the test clicks that row to pick the
        // colleague.
        ListView found = HrScreens.rows(agents, R.id.agent_list, 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        comment("请赵六处理");
        HrScreens.toast("转办提交成功");
        listed(pending, "CR011007", false);
    }

    @Test
    public void myFlowsUrgedAndWithdrawn() {
        // Signs in as the ordinary user to see the flows that user started.
        Activity mine = HrScreens.click(hub(HrScreens.USER, HrScreens.PASSWORD), R.id.mprocess_my);
        assertTrue(mine instanceof MyLaunchedActivity);
        ListView list = mine.findViewById(R.id.listview);
        listed(list, "CR011012", true);
        // Every row of this list has the same creator, the signed-in requester.
        for (Entity e : rows(list)) assertEquals("张三", e.CRC_EOAW_CREATER);

        Activity job = openRow(mine, list, "CR011012");
        TestSupport.waitFor(() -> HrScreens.text(job, R.id.job_requirement_state_tv).equals("待审批"), 10000);
        // Urging a pending flow reports success with a toast.
        job.findViewById(R.id.action_urge).performClick();
        HrScreens.toast("催办提交成功");

        Activity wage = openRow(mine, list, "CR011014");
        TestSupport.waitFor(() -> HrScreens.text(wage, R.id.unusual_action_wage_state_tv).equals("待审批"), 10000);
        wage.findViewById(R.id.action_to_withdraw).performClick();
        HrScreens.toast("撤回提交成功");
        // After a withdrawal the flow may leave the list or stay with a status other than pending.
        // Either outcome ends the wait.
        TestSupport.waitFor(() -> find(list, "CR011014") < 0
                || !"待审批".equals(rows(list).get(find(list, "CR011014")).CRC_EOAW_STATUS), 10000);

        // a finished flow can be neither urged nor withdrawn
        Activity batch = openRow(mine, list, "CR011015");
        // This flow is already finished, so urging it is refused with a toast instead.
        TestSupport.waitFor(() -> HrScreens.text(batch, R.id.employ_wage_batch_state_tv).equals("已完成"), 10000);
        batch.findViewById(R.id.action_urge).performClick();
        HrScreens.toast("该流程已经处理，不可催办");
    }

    @Test
    public void myResignationHiringAndProbationOpenWithTheirRecords() {
        // The approver's own flows, opened from the hub's second entry.
        Activity mine = HrScreens.click(hub(HrScreens.MANAGER, HrScreens.MANAGER_PASSWORD), R.id.mprocess_my);
        ListView list = mine.findViewById(R.id.listview);
        listed(list, "CR011004", true);
        // flows, ids and texts are parallel arrays. Entry i pairs a flow with its name view and
        // record view and with the texts those views should show.
        String[] flows = {"CR011009", "CR011013", "CR011004"};
        int[][] ids = {{R.id.dimission_person_info_name_tv, R.id.dimission_gzpj_tv},
                {R.id.employ_wage_person_info_name_tv, R.id.employ_wage_qtxx_qtsm_tv},
                {R.id.regular_worker_person_info_name_tv, R.id.regular_worker_zhkp_tv}};
        String[][] texts = {{"李四", "工作认真负责，交接安排妥当"}, {"郑十", "候选人持有注册会计师证书"}, {"吴九", "试用期表现良好，同意按期转正。"}};
        for (int i = 0; i < flows.length; i++) {
            Activity page = openRow(mine, list, flows[i]);
            // These locals are fresh for each pass of the loop, so the lambda below can capture
            // them as effectively final.
            int[] id = ids[i];
            String[] text = texts[i];
            TestSupport.waitFor(() -> HrScreens.text(page, id[0]).equals(text[0]), 10000);
            // Only the ending of the record text is compared, so any text before it is ignored.
            assertTrue(HrScreens.text(page, id[1]).endsWith(text[1]));
        }
    }
}
