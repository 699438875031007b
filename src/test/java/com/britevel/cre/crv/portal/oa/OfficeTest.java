/*
 * Drives the OA screens under Robolectric against the stub server, and every test signs in first.
 * Each test opens the four-tab OA screen, reads each tab's forms from its fragment's data list,
 * and opens a form's detail by tapping its row. Actions in one test change the server's OA state,
 * so setUp drops the oa.-prefixed keys before each test. Assertions about moved forms build a new
 * OA screen so the lists are fetched again. The helpers wait on loading indicators, child counts
 * and started intents with timeouts, because the screens load their data asynchronously.
 */
package com.britevel.cre.crv.portal.oa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;
import com.britevel.cre.crv.portal.oa.activity.FormDetailActivity;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.activity.OfficeActivity;
import com.britevel.cre.crv.portal.oa.fragment.OfficeFragment;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.britevel.cre.crv.portal.oa.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OA: the four lists, a form's detail, its actions and its attachments, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {
    /**
     * The credentials passed to TestSupport.signIn; the wrong-password test builds a refused
     * password by prefixing this one.
     */
    private static final String USER = "zhangsan", PASSWORD = "Zs@2026&ok";
    /**
     * The activity returned by signing in, used to launch the OA entry and as the context for
     * writing preferences.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Started before the state map is touched, since the next line reads that map from the
        // running server.
        TestSupport.server();
        // each test starts from the forms as the server was started with
        stubserver.Server.start().state.keySet().removeIf(k -> k.startsWith("oa."));
        // Signing in runs after the reset, so the home screen's own requests see the reset OA
        // state.
        home = TestSupport.signIn(USER, PASSWORD);
        // forget what the home screen started on its own
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Granted up front so a permission check for saving downloaded attachments finds it
        // already given and no request dialog has to be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theFourTabsListTheUsersForms() {
        // the home screen's OA item opens the OA screen
        HomeUtils.startActivity(home, HomeUtils.getAppData("mobileoffice"), false);
        // The intent the home entry started is picked up within 5 seconds and turned into a
        // running activity.
        OfficeActivity office = (OfficeActivity) TestSupport.start(TestSupport.nextStarted(5000));
        // The tab assertions below read fragment data, which is only complete once every tab's
        // loading indicator has gone.
        waitForTabs(office);
        // The list itself is the failure message, so a wrong count shows which titles were listed;
        // tab 0 holds three to-do forms.
        assertEquals(titles(office, 0).toString(), 3, titles(office, 0).size());
        assertTrue(titles(office, 0).contains("关于2027年春节放假安排的请示"));
        // Tabs 1 to 3 each hold one form; the later tests move forms from tab 0 to 1 and from 2 to
        // 3, matching to-do, done, to-read and read.
        assertEquals("[2026年国庆值班安排]", titles(office, 1).toString());
        assertEquals("[关于开展年度安全培训的通知]", titles(office, 2).toString());
        assertEquals("[食堂就餐时间调整通知]", titles(office, 3).toString());
    }

    @Test
    public void afterTheScreenIsRecreatedEachTabStillListsItsOwnForms() {
        // setup() takes the activity through create, start and resume, so its tab fragments exist
        // before waitForTabs looks them up.
        ActivityController<OfficeActivity> controller = Robolectric.buildActivity(OfficeActivity.class).setup();
        waitForTabs(controller.get());
        // as after a rotation: the system rebuilds the tabs from their saved state
        OfficeActivity office = waitForTabs(controller.recreate().get());
        assertTrue(titles(office, 0).contains("关于2027年春节放假安排的请示"));
        assertEquals("[2026年国庆值班安排]", titles(office, 1).toString());
        assertEquals("[关于开展年度安全培训的通知]", titles(office, 2).toString());
        assertEquals("[食堂就餐时间调整通知]", titles(office, 3).toString());
    }

    @Test
    public void aFormShowsItsFieldsHistoryAttachmentsAndLinks() {
        FormDetailActivity detail = openForm(openOffice(), 0, "关于2027年春节放假安排的请示");
        // R.id.sdf is the container the form's fields are added to; openForm has already waited
        // for it to fill.
        LinearLayout fields = (LinearLayout) detail.findViewById(R.id.sdf);
        // the empty 备注 field is left out; the 会稿人 names are reformatted
        assertEquals(4, fields.getChildCount());
        assertTrue(texts(fields).contains("李娜 王芳"));
        assertTrue(texts(detail.findViewById(R.id.flow)).contains("请领导审批"));
        assertEquals("附件（2）", text(detail, R.id.fujian_title));
        assertEquals("正文（1）", text(detail, R.id.zw_title));
        assertEquals("超大附件（1）", text(detail, R.id.large_fujian_title));
        assertEquals("关联文档（1）", text(detail, R.id.relate_title));
        // For this to-do form the reject action is offered and withdraw is not.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reject_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.withdraw_layout).getVisibility());
    }

    @Test
    public void submittingWithAnOpinionMovesTheFormFromToDoToDone() {
        OfficeActivity office = openOffice();
        FormDetailActivity detail = openForm(office, 0, "关于2027年春节放假安排的请示");
        detail.findViewById(R.id.submit).performClick();
        // The submit dialog is kept in a local because the disabled-step tap below opens a second
        // dialog that becomes the latest one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup steps = (RadioGroup) dialog.findViewById(R.id.oa_submit_dialog_rg);
        assertEquals(2, steps.getChildCount());
        // a disabled step can't be chosen: its message shows instead
        steps.getChildAt(1).performClick();
        assertEquals("请先经部门经理审批", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content)).getText().toString());
        ((RadioButton) steps.getChildAt(0)).performClick();
        EditText opinion = (EditText) dialog.findViewById(R.id.attitude);
        opinion.setText("同意");
        // With a step and an opinion but no checklist ticked, submission is refused with a toast
        // and the dialog stays open.
        dialog.findViewById(R.id.submit_bt).performClick();
        assertEquals("请选择所有检查项", ShadowToast.getTextOfLatestToast());
        LinearLayout checks = (LinearLayout) dialog.findViewById(R.id.contract_ll);
        // Each check row is answered on its own option view, item1 on the first row and item2 on
        // the second, so both rows have a choice.
        checks.getChildAt(0).findViewById(R.id.item1_tv).performClick();
        checks.getChildAt(1).findViewById(R.id.item2_tv).performClick();
        dialog.findViewById(R.id.submit_bt).performClick();
        // The detail screen finishing is the sign that the server accepted the action; up to 10
        // seconds are allowed.
        TestSupport.waitFor(detail::isFinishing, 10000);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        // A fresh OA screen fetches the lists again, so the form is expected to have left tab 0
        // and appeared in tab 1.
        OfficeActivity again = openOffice();
        assertFalse(titles(again, 0).contains("关于2027年春节放假安排的请示"));
        assertTrue(titles(again, 1).contains("关于2027年春节放假安排的请示"));
        FormDetailActivity done = openForm(again, 1, "关于2027年春节放假安排的请示");
        // The opinion typed above is expected in the done form's history.
        assertTrue(texts(done.findViewById(R.id.flow)).contains("同意"));
    }

    @Test
    public void anOpinionIsRequiredAndDenyReturnsTheFormToTheChosenNode() {
        FormDetailActivity detail = openForm(openOffice(), 0, "办公用品采购申请");
        detail.findViewById(R.id.submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // the one enabled step is preselected, but an empty opinion is refused
        dialog.findViewById(R.id.submit_bt).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        // Dismissed so that the next dialog shown is the reject dialog and the wait below can tell
        // it apart by reference.
        dialog.dismiss();

        detail.findViewById(R.id.reject).performClick();
        // The reject dialog may appear only after a request, so the test waits until the latest
        // dialog is no longer the dismissed submit dialog.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 10000);
        AlertDialog reject = ShadowAlertDialog.getLatestAlertDialog();
        WheelView nodes = (WheelView) reject.findViewById(R.id.bohui_flow);
        assertEquals(2, nodes.getAdapter().getCount());
        // Picks the second of the two return nodes; the history is then expected to name that
        // node.
        nodes.performItemClick(null, 1, 1);
        ((EditText) reject.findViewById(R.id.attitude)).setText("金额有误，请部门经理复核");
        reject.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(detail::isFinishing, 10000);
        OfficeActivity office = openOffice();
        assertFalse(titles(office, 0).contains("办公用品采购申请"));
        FormDetailActivity done = openForm(office, 1, "办公用品采购申请");
        assertTrue(texts(done.findViewById(R.id.flow)).contains("驳回至N02"));
    }

    @Test
    public void openingAToReadDocumentMovesItToRead() {
        OfficeActivity office = openOffice();
        // Opening the detail is the only action; no button is pressed.
        openForm(office, 2, "关于开展年度安全培训的通知");
        OfficeActivity again = openOffice();
        // A new OA screen shows the to-read tab empty and the form in the read tab, so opening
        // alone marked it read.
        assertTrue(titles(again, 2).isEmpty());
        assertTrue(titles(again, 3).contains("关于开展年度安全培训的通知"));
    }

    @Test
    public void attachmentsDownloadAndOpenInTheViewers() {
        FormDetailActivity detail = openForm(openOffice(), 0, "关于2027年春节放假安排的请示");
        // Tapping the attachment header expands the file list below it.
        detail.findViewById(R.id.fujian).performClick();
        LinearLayout files = (LinearLayout) detail.findViewById(R.id.fujianmulu);
        assertEquals(View.VISIBLE, files.getVisibility());

        // The first attachment is a text file and opens in the text preview screen.
        files.getChildAt(0).performClick();
        // The download may finish later, so the started intent is polled for rather than read
        // once.
        Intent text = waitForStarted(detail);
        assertEquals(FilePreviewActivity.class.getName(), text.getComponent().getClassName());
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, text).setup().get();
        assertEquals("holiday_plan.txt", ((TextView) preview.findViewById(R.id.title_tv_title)).getText().toString());
        assertTrue(texts(preview.findViewById(R.id.preview_content)).contains("2月15日至2月21日放假调休"));

        files.getChildAt(1).performClick();
        // The second attachment is an image, and it opens in a different viewer than the text
        // file.
        Intent image = waitForStarted(detail);
        assertEquals(FujianDetailActivity.class.getName(), image.getComponent().getClassName());
        FujianDetailActivity viewer = Robolectric.buildActivity(FujianDetailActivity.class, image).setup().get();
        ImageView iv = (ImageView) viewer.findViewById(R.id.fujian_image);
        // The decoded bitmap's width of 64 shows the downloaded image bytes reached the ImageView.
        assertEquals(64, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());

        // the body text is a Word document: its paragraphs show as text
        detail.findViewById(R.id.zw).performClick();
        ((LinearLayout) detail.findViewById(R.id.zw_list)).getChildAt(0).performClick();
        // The body list's first entry is opened from the intent it starts, and its preview is
        // expected to show the document's paragraph text.
        FilePreviewActivity body = Robolectric.buildActivity(FilePreviewActivity.class, waitForStarted(detail)).setup().get();
        assertTrue(texts(body.findViewById(R.id.preview_content)).contains("妥否，请批示。"));
    }

    @Test
    public void aPasswordTheServerRefusesShowsTheErrorPage() {
        // The stored password is replaced with an encrypted wrong one before the OA screen starts,
        // so its requests are refused.
        SharePreferencesUtils.getInstance().save(home, "password", AppEncrypt.encrypt("wrong-" + PASSWORD));
        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        // The error page belongs to tab 0's fragment view; the test waits up to 10 seconds for it
        // to become visible.
        View error = fragment(office, 0).getView().findViewById(R.id.html_error_page);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE, 10000);
    }

    // --- helpers ---

    private static OfficeActivity openOffice() {
        // Every call builds a new activity, so each call fetches the four lists from the server
        // again.
        return waitForTabs(Robolectric.buildActivity(OfficeActivity.class).setup().get());
    }

    private static OfficeActivity waitForTabs(OfficeActivity office) {
        // The tabs are checked in order, each with its own 10-second wait, so the total wait can
        // reach 40 seconds.
        for (int tab = 0; tab < 4; tab++) {
            View loading = fragment(office, tab).getView().findViewById(R.id.report_loading);
            TestSupport.waitFor(() -> loading.getVisibility() == View.GONE, 10000);
        }
        return office;
    }

    private static OfficeFragment fragment(OfficeActivity office, int tab) {
        // Tab indexes map to positions in the fragment manager's list, so this relies on the tabs'
        // fragments being added in tab order.
        return (OfficeFragment) office.getSupportFragmentManager().getFragments().get(tab);
    }

    private static List<String> titles(OfficeActivity office, int tab) {
        List<String> titles = new ArrayList<>();
        // Titles come from the fragment's dataList field rather than from drawn rows, so forms
        // count even if their rows are not yet laid out.
        for (com.britevel.cre.crv.portal.oa.bean.FormBean f : fragment(office, tab).dataList) titles.add(f.getTitle());
        return titles;
    }

    /** Taps the row of the tab's list with that title, as a user does, and opens the detail it starts. */
    private static FormDetailActivity openForm(OfficeActivity office, int tab, String title) {
        ListView list = (ListView) fragment(office, tab).getView().findViewById(R.id.report_list);
        // ListView positions count header views first, so the title's index in the data is shifted
        // by the header count; the title must be present in that tab.
        int row = titles(office, tab).indexOf(title) + list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
        // Pops the intent the row tap started; setUp has already emptied the queue of the home
        // screen's own launches.
        Intent intent = shadowOf(office).getNextStartedActivity();
        FormDetailActivity detail = Robolectric.buildActivity(FormDetailActivity.class, intent).setup().get();
        // The detail counts as loaded once its field container has at least one child.
        TestSupport.waitFor(() -> ((LinearLayout) detail.findViewById(R.id.sdf)).getChildCount() > 0, 10000);
        return detail;
    }

    /** The next screen the activity starts. */
    private static Intent waitForStarted(Activity activity) {
        // A one-element array lets the lambda store the intent it popped, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // An intent without a component is popped and discarded by this check, so only an explicit
        // screen launch ends the wait.
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent() != null, 10000);
        return started[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texts(View v) {
        // EditText is a TextView too, so typed text is included; each text ends with a newline so
        // texts from separate views do not run together.
        if (v instanceof TextView) return ((TextView) v).getText().toString() + "\n";
        StringBuilder sb = new StringBuilder();
        // Views that are neither text nor groups, such as images, contribute nothing.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
