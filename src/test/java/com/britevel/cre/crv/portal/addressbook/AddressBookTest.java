/*
 * Tests the address book screens against the server that setUp starts, moving from one screen to
 * the next the way a user does. Each test either signs in and opens the address book from the home
 * screen, or builds a screen directly from its intent. The helpers read a screen's list by
 * rendering every adapter position and taking the entry tagged at R.id.tag_first on each row view.
 * tap clicks a row and returns the intent the click started, and open checks that the intent names
 * the expected screen before building it.
 */
package com.britevel.cre.crv.portal.addressbook;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.addressbook.activity.AddressBookActivity;
import com.britevel.cre.crv.portal.addressbook.activity.ChildDeptListActivity;
import com.britevel.cre.crv.portal.addressbook.activity.EmployeeListActivity;
import com.britevel.cre.crv.portal.addressbook.activity.PersonalInfoActivity;
import com.britevel.cre.crv.portal.addressbook.activity.SearchInChildActivity;
import com.britevel.cre.crv.portal.addressbook.activity.SearchInTopActivity;
import com.britevel.cre.crv.portal.addressbook.data.entity.AddressBookDepartmentItem;
import com.britevel.cre.crv.portal.addressbook.data.entity.EmployeeInfoItem;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address book: browsing the company's departments down to a person, and searching. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /**
     * Runs before each test, including the ones that build screens without signing in, because the
     * lists on those screens are filled from the server's responses.
     */
    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void browseTopDepartmentsChildDepartmentsEmployeesAndAPerson() {
        // the home screen's address book item opens the address book
        Activity home = TestSupport.signIn("zhangsan", "Zs@2026&ok");
        // Opens the screen through the same HomeUtils call the home screen makes, using the app
        // entry keyed "addressBook".
        HomeUtils.startActivity(home, HomeUtils.getAppData("addressBook"), false);
        // nextStarted reads the application-wide queue of started activities and skips intents
        // without a component; the cast fails the test if some other screen was opened.
        AddressBookActivity top = (AddressBookActivity) TestSupport.start(TestSupport.nextStarted(5000));
        // The top level must list exactly these three departments in this order, compared through
        // the list's bracketed toString form.
        assertEquals("[信息技术部, 人力资源部, 财务部]", waitForRows(top).toString());
        ChildDeptListActivity child = open(ChildDeptListActivity.class, tap(top, "信息技术部"));
        // The child screen's header shows the department that was tapped, so the tapped department
        // has to reach the child screen through the intent.
        assertEquals("信息技术部", ((TextView) child.findViewById(R.id.choose_department_tv)).getText().toString());
        assertEquals("[应用开发组, 基础架构组]", waitForRows(child).toString());
        EmployeeListActivity employees = open(EmployeeListActivity.class, tap(child, "应用开发组"));
        // waitForRows returns as soon as any row appears, so the count checked below is that of
        // the first page loaded.
        List<String> names = waitForRows(employees);
        // ten to a page, in the order of their names' pinyin
        assertEquals(10, names.size());
        assertEquals("陈明", names.get(0));
        // The person screen is started from the employee entry, so the checks below show which
        // fields it carries over.
        PersonalInfoActivity person = open(PersonalInfoActivity.class, tap(employees, "陈明"));
        assertEquals("陈明", text(person, R.id.user_name_tv));
        assertEquals("13800000001", text(person, R.id.address_book_mobile));
        // The phone icon only opens the dialer with a tel: URI; it does not place the call, and
        // the intent is read from the person screen's own queue.
        person.findViewById(R.id.address_book_mobile_img).performClick();
        Intent dial = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void refusingContactsAccessEndsTheSaveSoItCanBeTriedAgain() {
        // The person screen is built straight from these extras, with no sign-in and no list
        // screens before it.
        Intent intent = new Intent().putExtra("employeeChnName", "陈明").putExtra("employeeMobilePhone", "13800000001")
                .putExtra("employeeSex", "M");
        PersonalInfoActivity person = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        person.findViewById(R.id.addToAddressBook).performClick();
        // Saving to the contacts first asks for confirmation, and only the positive button goes on
        // to request the contacts permission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the permission request post its RxPermissions fragment before the fragment is
        // looked up by tag.
        TestSupport.settle(200);
        // No system permission dialog appears here, so the test answers the RxPermissions fragment
        // directly with a denial of READ_CONTACTS.
        person.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        TestSupport.settle(200);
        // The denial has to end in the failure toast instead of leaving the save waiting.
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchTheWholeCompanyByNameAndRefuseAnEmptyQuery() {
        // Waits for the top list to load before tapping search.
        AddressBookActivity top = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        waitForRows(top);
        top.findViewById(R.id.search).performClick();
        SearchInTopActivity search = open(SearchInTopActivity.class, shadowOf(top).getNextStartedActivity());
        EditText key = (EditText) search.findViewById(R.id.search_key);
        // With an empty key, onEditorAction returns false and shows a toast asking for a keyword;
        // with text it returns true and searches.
        assertFalse(search.onEditorAction(key, EditorInfo.IME_ACTION_SEARCH, null));
        assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
        key.setText("敏");
        assertTrue(search.onEditorAction(key, EditorInfo.IME_ACTION_SEARCH, null));
        // 吴敏 (人力资源部) and 赵敏 (信息技术部) are both found
        assertEquals("[吴敏, 赵敏]", waitForRows(search).toString());
        PersonalInfoActivity person = open(PersonalInfoActivity.class, tap(search, "吴敏"));
        assertEquals("吴敏", text(person, R.id.user_name_tv));
        // Department and job title are shown in one text, separated by any run of whitespace.
        assertTrue(text(person, R.id.user_department_tv).matches("人力资源部\\s+招聘专员"));
    }

    @Test
    public void searchInsideADepartmentFindsOnlyItsPeople() {
        AddressBookActivity top = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        waitForRows(top);
        ChildDeptListActivity child = open(ChildDeptListActivity.class, tap(top, "信息技术部"));
        waitForRows(child);
        EmployeeListActivity employees = open(EmployeeListActivity.class, tap(child, "基础架构组"));
        waitForRows(employees);
        employees.findViewById(R.id.search).performClick();
        // Runs the looper for a second before reading the started intent, because the search
        // screen is not in the queue right after the click.
        TestSupport.settle(1000);
        Intent intent = shadowOf(employees).getNextStartedActivity();
        SearchInChildActivity search = open(SearchInChildActivity.class, intent);
        EditText key = (EditText) search.findViewById(R.id.search_key);
        key.setText("敏");
        search.onEditorAction(key, EditorInfo.IME_ACTION_SEARCH, null);
        // Inside a group, the same one-character search returns only that group's match.
        assertEquals("[赵敏]", waitForRows(search).toString());
        key.setText("zhou");
        search.onEditorAction(key, EditorInfo.IME_ACTION_SEARCH, null);
        // A query written in pinyin finds the person whose name it spells.
        assertEquals("[周杰]", waitForRows(search).toString());
        // A name from outside this group matches nothing, so the test waits for the empty view;
        // waitForRows would wait for rows that never come.
        key.setText("李娜");
        search.onEditorAction(key, EditorInfo.IME_ACTION_SEARCH, null);
        View empty = search.findViewById(R.id.empty_view);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void backStopsARunningSearchWhoseResultsThenStayAwayAndBackAgainLeaves() {
        // Extras the child search screen reads to know which unit and department to search in.
        Intent child = new Intent().putExtra("unitId", "CRV").putExtra("deptId", "D100").putExtra("sbuDeptId", "");
        // Both search screens go through the same steps.
        for (Activity search : new Activity[] {
                Robolectric.buildActivity(SearchInTopActivity.class, new Intent().putExtra("topDeptId", "")).setup().get(),
                Robolectric.buildActivity(SearchInChildActivity.class, child).setup().get()}) {
            EditText key = (EditText) search.findViewById(R.id.search_key);
            key.setText("敏");
            ((TextView.OnEditorActionListener) search).onEditorAction(key, EditorInfo.IME_ACTION_SEARCH, null);
            // The first back press, made while the search is still running, cancels it and leaves
            // the screen open.
            search.onBackPressed();
            // Gives any late response a second and a half to arrive, so the empty list checked
            // next shows that the results were dropped rather than merely slow.
            TestSupport.settle(1500);
            assertTrue(rows((ListView) search.findViewById(R.id.address_book_list)).isEmpty());
            // With no search running, a second back press finishes the screen.
            search.onBackPressed();
            assertTrue(search.isFinishing());
        }
    }

    // --- helpers ---

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with both class names when the intent names a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The names shown by the screen's list, once it has some. */
    private static List<String> waitForRows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.address_book_list);
        TestSupport.waitFor(() -> !rows(list).isEmpty(), 10000);
        List<String> names = new ArrayList<>();
        for (Object o : rows(list)) {
            // Each tagged row is either an employee or a department; any other tag type throws
            // ClassCastException.
            names.add(o instanceof EmployeeInfoItem ? ((EmployeeInfoItem) o).getEmployeeChnName()
                    : ((AddressBookDepartmentItem) o).getDeptDescshrt());
        }
        return names;
    }

    /**
     * Builds every position's view with no view to reuse and keeps only non-null tags; for
     * example, four positions where one view has no tag give three entries.
     */
    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            Object tag = v.getTag(R.id.tag_first);
            if (tag != null) rows.add(tag);
        }
        return rows;
    }

    /** Taps the row showing that name, as a user does, and returns the screen it starts. */
    private static Intent tap(Activity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.address_book_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            Object tag = v.getTag(R.id.tag_first);
            if (tag != null && nameOf(tag).equals(name)) {
                // The click passes the freshly built view, with position i as both position and
                // id; the row's own view is used because the list's on-screen children are never
                // read.
                list.performItemClick(v, i, i);
                // Returns null when the click started nothing, which makes a later open fail on
                // the null intent.
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Uses the same name mapping as waitForRows, so the names the tests read are the names they
     * can tap.
     */
    private static String nameOf(Object tag) {
        return tag instanceof EmployeeInfoItem ? ((EmployeeInfoItem) tag).getEmployeeChnName()
                : ((AddressBookDepartmentItem) tag).getDeptDescshrt();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
