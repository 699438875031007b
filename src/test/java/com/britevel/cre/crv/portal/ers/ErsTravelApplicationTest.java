/*
 * Fills in a new travel application with the form's own pickers and submits it, checks that
 * changing the paying company clears the invoice title, and edits and resubmits a returned
 * application. Screens opened for a result are started by hand in viaPicker and their result is
 * handed back with receiveResult, bottom-sheet choices go through Ers.pick, and date dialogs are
 * confirmed by finding their buttons. Each form tap goes through tap so the ButterKnife debounce
 * does not drop it, and waitIdle follows steps that send requests. Outcomes are checked by
 * reopening the user's list and reading the sheet's detail text.
 */
package com.britevel.cre.crv.portal.ers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.ers.activity.ERSEditApplyTravleActivity;
import com.britevel.cre.crv.portal.ers.activity.ERSSelectCityActivity;
import com.britevel.cre.crv.portal.ers.activity.ERSSelectProjectActivity;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;
import com.britevel.cre.crv.portal.ers.view.HotCityView;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new travel application filled in with the pickers and submitted; a returned one edited and resubmitted. */
@RunWith(RobolectricTestRunner.class)
public class ErsTravelApplicationTest {

    /** A tap on a view whose click ButterKnife binds (it drops taps while its debounce flag is down). */
    static void tap(Activity parent, int id) {
        // Re-arming before every tap lets consecutive taps in one test all get through; the short
        // settle lets the click's work run before the next step reads the form.
        TestSupport.rearmButterKnifeClicks();
        parent.findViewById(id).performClick();
        TestSupport.settle(100);
    }

    /**
     * A short settle lets a request start and show its progress dialog, then this polls for up to
     * 10 seconds until the latest dialog is gone or hidden.
     */
    static void waitIdle() {
        TestSupport.settle(200);
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        }, 10000);
    }

    /** Starts the picker the form opened for a result, lets choose() pick, hands the result back. */
    static void viaPicker(Activity form, Class<?> picker, java.util.function.Consumer<Activity> choose) {
        // The form must just have started the expected picker; its intent is kept as the request
        // the result answers.
        Intent request = TestSupport.nextStarted(3000);
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity p = TestSupport.start(request);
        choose.accept(p);
        // The choice must finish the picker; its result code and intent are then delivered to the
        // form as an activity result.
        assertTrue(p.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // The form may send a request on the result, e.g. filling the hotel standard after the
        // destination city, so the helper waits for idle.
        waitIdle();
    }

    /** The texts of a travel application's detail screen opened from the list, once its attachments are in too. */
    static String detailOf(ListView mine, String sheetId) {
        // The content layout turns visible once loaded; the extra 500 ms lets attachments fill in
        // before the texts are gathered.
        Ers.tapRow(mine, sheetId);
        Activity detail = TestSupport.start(TestSupport.nextStarted(3000));
        View content = detail.findViewById(R.id.ers_applytravle_detail_content_layout);
        TestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE, 10000);
        TestSupport.settle(500);
        return Ers.texts(content);
    }

    /** A small JPEG file, as a picture chosen on the phone. */
    static File photo() {
        // Writes a 4x4 bitmap as a JPEG at quality 90 into a new temp file; an IOException is
        // rethrown unchecked so callers need no throws clause.
        try {
            File f = File.createTempFile("photo", ".jpg");
            Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void newApplicationFilledWithThePickersIsSubmitted() {
        Activity home = Ers.home();
        ListView before = Ers.open(home, R.id.ers_home_apply_layout).findViewById(R.id.ers_apply_list);
        // The list before submitting, used later to tell the new sheet apart.
        List<ERSListItemData> old = Ers.loaded(before);

        Activity form = Ers.open(home, R.id.ers_home_travle_layout);
        // Company and department defaults are filled by a request, hence the wait before asserting
        // them.
        waitIdle();
        Ers.assertShown(form, R.id.costcommpay_et, "示例集团总部");
        Ers.assertShown(form, R.id.costdepartment_et, "信息技术部");
        tap(form, R.id.worklist_et);
        Ers.pick("是");
        // Each date field opens a dialog whose '确定' button is clicked, accepting the date it
        // shows.
        for (int id : new int[]{R.id.starttime_et, R.id.endtime_et}) {
            tap(form, id);
            for (View b : buttons(ShadowDialog.getLatestDialog())) if ("确定".contentEquals(((Button) b).getText())) b.performClick();
        }
        // Only the start date is checked, as a four-two-two digit pattern split by dashes.
        assertTrue(((TextView) form.findViewById(R.id.starttime_et)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        tap(form, R.id.couponhead_et);
        Ers.pick("示例集团华南分公司");
        tap(form, R.id.projectname_et);
        // The project picker loads three projects; position 1 is chosen and its name lands in the
        // form.
        viaPicker(form, ERSSelectProjectActivity.class, p -> {
            ListView projects = p.findViewById(R.id.project_lv);
            TestSupport.waitFor(() -> projects.getAdapter().getCount() == 3, 10000);
            projects.getAdapter().getView(1, null, projects).performClick();
        });
        Ers.assertShown(form, R.id.projectname_et, "华南市场拓展");
        ((EditText) form.findViewById(R.id.applyreason_et)).setText("北京项目交付");

        tap(form, R.id.fromcity_et);
        viaPicker(form, ERSSelectCityActivity.class, p -> {
            // The first hot city becomes the departure city.
            GridView hot = hotCities(p);
            hot.getAdapter().getView(0, null, hot).findViewById(R.id.city_tv).performClick();
        });
        Ers.assertShown(form, R.id.fromcity_et, "北京");
        tap(form, R.id.tocity_et);
        viaPicker(form, ERSSelectCityActivity.class, p -> {
            // Searching through the IME search action must give exactly one result, which becomes
            // the destination.
            EditText search = p.findViewById(R.id.city_et);
            search.setText("上海");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ListView found = p.findViewById(R.id.searchresult_lv);
            assertEquals(1, found.getAdapter().getCount());
            found.getAdapter().getView(0, null, found).performClick();
        });
        // Choosing the destination fills the hotel standard.
        Ers.assertShown(form, R.id.hotelstandard_tv, "600");
        tap(form, R.id.govehicle_et);
        Ers.pick("高铁/动车");
        tap(form, R.id.govehiclelevel_et);
        Ers.pick("二等座");
        tap(form, R.id.backvehicle_et);
        Ers.pick("飞机");
        tap(form, R.id.backvehiclelevel_et);
        Ers.pick("经济舱");
        ((EditText) form.findViewById(R.id.hotelmoney_et)).setText("500");
        // The image picker is not run: its result is faked with one temp JPEG path under
        // select_result, and the second image slot turning visible shows the first was taken.
        tap(form, R.id.pic1_iv);
        Intent picker = TestSupport.nextStarted(3000);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo().getPath()))));
        assertEquals(View.VISIBLE, form.findViewById(R.id.pic2_fl).getVisibility());

        // Commit closes the form and toasts on success.
        tap(form, R.id.ers_commit_tv);
        TestSupport.waitFor(form::isFinishing, 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        ListView mine = Ers.open(home, R.id.ers_home_apply_layout).findViewById(R.id.ers_apply_list);
        List<ERSListItemData> now = Ers.loaded(mine);
        // The new sheet must head the list and be missing from the earlier list.
        ERSListItemData added = now.get(0);
        assertTrue(old.stream().noneMatch(r -> r.getSheetId().equals(added.getSheetId())));
        assertEquals(Arrays.asList("6", "审批中"), Arrays.asList(added.getSheetTypeCode(), added.getSheetStatus()));
        String shown = detailOf(mine, added.getSheetId());
        // The attachment name is matched by pattern, 14 digits then '01.jpg', since its digits are
        // generated.
        assertTrue(shown, shown.contains("北京 至 上海") && shown.contains("高铁/动车 二等座") && shown.contains("飞机 经济舱")
                && shown.contains("华南市场拓展") && shown.contains("示例集团华南分公司") && shown.contains("北京项目交付")
                && shown.matches("(?s).*\\d{14}01\\.jpg.*"));
    }

    @Test
    public void switchingTheCompanyDropsTheOldCompanysInvoiceTitle() {
        Activity form = Ers.open(Ers.home(), R.id.ers_home_travle_layout);
        waitIdle();
        tap(form, R.id.couponhead_et);
        Ers.pick("示例集团华南分公司");
        tap(form, R.id.costcommpay_et);
        Ers.pick("示例集团（香港）");
        waitIdle();
        Ers.assertShown(form, R.id.couponhead_et, "");
    }

    static GridView hotCities(Activity cityPicker) {
        try {
            // The hot-city grid sits in a private field of the picker, read through
            // ErsListsTest.field; a reflection failure is rethrown unchecked so lambda callers
            // need no try.
            return ((HotCityView) ErsListsTest.field(cityPicker, "hotCityView")).findViewById(R.id.city_gv);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gathers every Button under the dialog's decor view, depth first, so a date dialog can be
     * confirmed by label whatever its layout.
     */
    static List<View> buttons(Dialog d) {
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof Button) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void returnedApplicationIsEditedAndResubmitted() {
        Activity home = Ers.home();
        ListView mine = Ers.open(home, R.id.ers_home_apply_layout).findViewById(R.id.ers_apply_list);
        Ers.loaded(mine);
        // A returned sheet's detail has an edit button that opens the edit form.
        Ers.tapRow(mine, "CC2026110001");
        Activity detail = TestSupport.start(TestSupport.nextStarted(3000));
        TestSupport.waitFor(() -> detail.findViewById(R.id.ers_applytravle_detail_content_layout).getVisibility() == View.VISIBLE, 10000);
        detail.findViewById(R.id.ers_applytravle_edit_btn).performClick();
        Activity edit = TestSupport.start(TestSupport.nextStarted(3000));
        assertEquals(ERSEditApplyTravleActivity.class, edit.getClass());
        // The edit form is prefilled from the sheet; the wait covers its loading dialog.
        waitIdle();
        Ers.assertShown(edit, R.id.applyreason_et, "上海客户现场部署");
        Ers.assertShown(edit, R.id.tocity_et, "上海");
        ((EditText) edit.findViewById(R.id.applyreason_et)).setText("上海客户现场部署及培训");

        // Submitting closes both the edit form and the detail that opened it.
        tap(edit, R.id.ers_commit_tv);
        TestSupport.waitFor(edit::isFinishing, 10000);
        assertTrue(detail.isFinishing());

        ListView after = Ers.open(home, R.id.ers_home_apply_layout).findViewById(R.id.ers_apply_list);
        Ers.loaded(after);
        // After resubmission the status is '审批中' again and the detail shows the new reason while
        // keeping the route.
        assertEquals("审批中", Ers.rows(after).get(Ers.indexOf(after, "CC2026110001")).getSheetStatus());
        String shown = detailOf(after, "CC2026110001");
        assertTrue(shown, shown.contains("上海客户现场部署及培训") && shown.contains("北京 至 上海"));
    }
}
