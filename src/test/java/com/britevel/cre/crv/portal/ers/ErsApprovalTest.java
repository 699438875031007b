/*
 * Drives the approval screens end to end under Robolectric: each test signs in with Ers.home,
 * opens a list from a home tile, waits for it with Ers.loaded, then acts on a row or a detail
 * screen and reopens a list to see where the sheet went. A tap only records the intent it would
 * start, so every navigation is a tap followed by TestSupport.start on TestSupport.nextStarted
 * before the new screen can be read. Opinion dialogs are reached through
 * ShadowDialog.getLatestDialog, so each dialog step must come right after the tap that shows that
 * dialog.
 */
package com.britevel.cre.crv.portal.ers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.ers.activity.ERSApplyTravleDetailActivity;
import com.britevel.cre.crv.portal.ers.activity.ERSBatchHandleActivity;
import com.britevel.cre.crv.portal.ers.activity.ERSTodoActivity;
import com.britevel.cre.crv.portal.ers.view.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Approving: by swipe on the to-do list, in a batch, and on a travel application's detail; withdrawing one's own. */
@RunWith(RobolectricTestRunner.class)
public class ErsApprovalTest {

    /** Agrees in the opinion dialog showing now (ticks "同意" and confirms). */
    static void agreeInDialog() {
        // Uses whichever dialog opened last, so this must run right after the tap that shows the
        // opinion dialog; a dialog shown in between would be used instead.
        Dialog d = ShadowDialog.getLatestDialog();
        // The agree option is ticked before submitting so the opinion sent is an approval.
        d.findViewById(R.id.ers_dialog_agree_img).performClick();
        d.findViewById(R.id.submit_bt).performClick();
    }

    @Test
    public void swipeMenuApprovesThatRowAndTheSheetMovesToHandled() {
        Activity home = Ers.home();
        Activity todo = Ers.open(home, R.id.ers_home_todo_layout);
        ListView list = todo.findViewById(R.id.ers_todo_list);
        Ers.loaded(list);
        // indexOf gives -1 when the sheet is absent, so the assertion stops the test before it
        // scrolls to a wrong row.
        int i = Ers.indexOf(list, "JK2026120103");
        assertTrue(i >= 0);
        // setSelection only lays out after the main looper runs; the row's child index is its
        // adapter position minus the first visible one, e.g. position 7 with first visible 5 is
        // child 2.
        list.setSelection(i);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        // The swipe menu has to be open before its menu is clicked; the wait then needs the sheet
        // gone and the list non-empty, so a list emptied while reloading does not pass.
        row.findViewById(R.id.ll_menu).performClick();
        TestSupport.waitFor(() -> Ers.indexOf(list, "JK2026120103") < 0 && Ers.rows(list).size() > 0, 10000);

        // Opening the handled list from the same home activity checks the approval from the other
        // side.
        ListView handled = Ers.open(home, R.id.ers_home_handle_layout).findViewById(R.id.ers_myhandle_list);
        TestSupport.waitFor(() -> Ers.indexOf(handled, "JK2026120103") >= 0, 10000);
    }

    @Test
    public void rejectionFromTheDetailSendsTheSheetBackWithTheRejectOpinion() {
        // A second user whose home screen hides the travel tile, checked before the to-do list is
        // used.
        Activity home = Ers.home("lisi", "Lisi#2026");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ers_home_travle_layout).getVisibility());
        ListView todo = Ers.open(home, R.id.ers_home_todo_layout).findViewById(R.id.ers_todo_list);
        Ers.loaded(todo);
        Ers.tapRow(todo, "FY2026110009");
        Activity detail = TestSupport.start(TestSupport.nextStarted(3000));
        // The detail loads asynchronously; the applicant name being filled shows its data came
        // back before any button is used.
        TestSupport.waitFor(() -> "张三".contentEquals(((android.widget.TextView) detail.findViewById(R.id.ers_detail_apply_name_txt)).getText()), 10000);
        // Opening the agree dialog, ticking agree and cancelling must leave no approval, which the
        // history check at the end relies on.
        detail.findViewById(R.id.ers_detail_agree_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ers_dialog_agree_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        detail.findViewById(R.id.ers_detail_reject_btn).performClick();
        // The reject dialog is submitted untouched; the detail finishes once the request returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_bt).performClick();
        TestSupport.waitFor(detail::isFinishing, 10000);

        ListView handled = Ers.open(home, R.id.ers_home_handle_layout).findViewById(R.id.ers_myhandle_list);
        TestSupport.waitFor(() -> Ers.indexOf(handled, "FY2026110009") >= 0, 10000);
        Ers.tapRow(handled, "FY2026110009");
        Activity again = TestSupport.start(TestSupport.nextStarted(3000));
        View history = again.findViewById(R.id.ers_detail_dzdls_layout);
        // The history text joins every TextView under the layout; the wait needs '驳回', and the
        // assertion prints the whole text if '拒绝' is missing or '同意' appears.
        TestSupport.waitFor(() -> Ers.texts(history).contains("驳回"), 10000);
        assertTrue(Ers.texts(history), Ers.texts(history).contains("拒绝") && !Ers.texts(history).contains("同意"));
    }

    @Test
    public void batchApprovalApprovesTheTickedSheets() {
        Activity home = Ers.home();
        Activity todo = Ers.open(home, R.id.ers_home_todo_layout);
        Ers.loaded(todo.findViewById(R.id.ers_todo_list));
        // Re-arms the click guard before the title button is tapped, as tap() in the travel tests
        // does, so the tap is not dropped.
        TestSupport.rearmButterKnifeClicks();
        todo.findViewById(R.id.title_tv_more_btn).performClick();
        Activity batch = TestSupport.start(TestSupport.nextStarted(3000));
        assertEquals(ERSBatchHandleActivity.class, batch.getClass());

        ListView list = batch.findViewById(R.id.ers_todo_list);
        assertEquals(-1, Ers.indexOf(list, "CC2026110001")); // returned drafts are left out
        // In the batch list a row tap selects the sheet; the checks below expect exactly these two
        // to leave the to-do list.
        Ers.tapRow(list, "FY2026120105");
        Ers.tapRow(list, "CL2026120102");
        // On the batch screen the same title button submits the selection and shows the opinion
        // dialog.
        batch.findViewById(R.id.title_tv_more_btn).performClick();
        agreeInDialog();
        TestSupport.waitFor(batch::isFinishing, 10000);

        ListView after = Ers.open(home, R.id.ers_home_todo_layout).findViewById(R.id.ers_todo_list);
        Ers.loaded(after);
        assertEquals(-1, Ers.indexOf(after, "FY2026120105"));
        assertEquals(-1, Ers.indexOf(after, "CL2026120102"));
        // A sheet that was not ticked must still be waiting, so the batch did not approve
        // everything.
        assertTrue(Ers.indexOf(after, "FY2026120101") >= 0);
    }

    @Test
    public void travelApplicationIsApprovedOnItsDetailScreen() {
        Activity home = Ers.home();
        home.findViewById(R.id.ers_home_todo_layout).performClick();
        // The to-do screen is built through an ActivityController rather than TestSupport.start so
        // the test can pause and resume it around the detail screen.
        ActivityController<ERSTodoActivity> todo = Robolectric.buildActivity(ERSTodoActivity.class, TestSupport.nextStarted(3000)).setup();
        ListView list = todo.get().findViewById(R.id.ers_todo_list);
        Ers.loaded(list);
        Ers.tapRow(list, "CC2026120104");
        // Pausing stands for the list going behind the detail; resume at the end makes it refresh,
        // which the last wait depends on.
        todo.pause();
        Activity detail = TestSupport.start(TestSupport.nextStarted(3000));
        assertEquals(ERSApplyTravleDetailActivity.class, detail.getClass());
        // The content layout turns visible only once the detail data has loaded.
        TestSupport.waitFor(() -> detail.findViewById(R.id.ers_applytravle_detail_content_layout).getVisibility() == View.VISIBLE, 10000);
        String shown = Ers.texts(detail.findViewById(R.id.ers_applytravle_detail_content_layout));
        assertTrue(shown, shown.contains("香港 至 北京") && shown.contains("飞机 商务舱") && shown.contains("年度审计沟通"));
        // Attachment names arrive after the content, so they get their own wait.
        TestSupport.waitFor(() -> Ers.texts(detail.findViewById(R.id.ers_detail_file_layout)).contains("CC2026120104邀请函.pdf"), 10000);

        detail.findViewById(R.id.ers_detail_agree_btn).performClick();
        agreeInDialog();
        TestSupport.waitFor(detail::isFinishing, 10000);
        todo.resume(); // back on the to-do list
        // Both conditions are needed: the approved sheet gone and another sheet still listed, so
        // an empty list mid-reload does not pass.
        TestSupport.waitFor(() -> Ers.indexOf(list, "CC2026120104") < 0 && Ers.indexOf(list, "FY2026120101") >= 0, 10000);
    }

    @Test
    public void applicantWithdrawsAnApplicationUnderApproval() {
        Activity home = Ers.home();
        ListView mine = Ers.open(home, R.id.ers_home_apply_layout).findViewById(R.id.ers_apply_list);
        Ers.loaded(mine);
        Ers.tapRow(mine, "CC2026120002");
        Activity detail = TestSupport.start(TestSupport.nextStarted(3000));
        TestSupport.waitFor(() -> detail.findViewById(R.id.ers_applytravle_detail_content_layout).getVisibility() == View.VISIBLE, 10000);
        // On the applicant's own sheet the agree button is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.ers_detail_agree_btn).getVisibility());
        detail.findViewById(R.id.ers_applytravle_cancel_btn).performClick();
        TestSupport.waitFor(detail::isFinishing, 10000);

        ListView after = Ers.open(home, R.id.ers_home_apply_layout).findViewById(R.id.ers_apply_list);
        Ers.loaded(after);
        // Reads the status of the withdrawn sheet's row in the freshly loaded list.
        assertEquals("退回起草", Ers.rows(after).get(Ers.indexOf(after, "CC2026120002")).getSheetStatus());
    }
}
