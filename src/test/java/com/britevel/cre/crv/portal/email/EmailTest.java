/*
 * Tests the mail screen against the server started and signed into by setUp. EmailActivity signs
 * in to web mail and loads a page URL that ends in a session id; sessionOf cuts that id out, and
 * the tests call the server's mail API with it to check whose mailbox the session opens. Other
 * tests drive the web view's JavaScript interface, which opens attachments in the preview screen,
 * and its chrome client, which sends files picked in the file picker back to the page. Tests that
 * build EmailActivity directly use the sign-in state that setUp leaves, and some overwrite the
 * stored user_email.
 */
package com.britevel.cre.crv.portal.email;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubserver.Json;
import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mail: sign-in to the web mail, previewing an attachment, attaching files. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    /**
     * Credentials of the user signed in before every test.
     */
    private static final String USER = "zhangsan", PASSWORD = "Zs@2026&ok";
    private Activity home;
    /**
     * The loaded page URL must start with this prefix, and the session id is everything after it.
     */
    private static final String PAGE = "https://mail.group-mail.example/coremail/hxphone/sso.html#/frame/folder/1?sid=";

    @Before
    public void setUp() {
        TestSupport.server();
        home = TestSupport.signIn(USER, PASSWORD);
        // forget what the home screen started on its own
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // Lets the file tests write to external storage without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void signingInLoadsTheWebMailWithTheSessionId() throws Exception {
        // the home screen's mail item opens the mail screen
        HomeUtils.startActivity(home, HomeUtils.getAppData("mail"), false);
        // setUp drained the queue of started screens, so the next one started is the mail screen.
        EmailActivity mail = (EmailActivity) TestSupport.start(TestSupport.nextStarted(5000));
        String sid = sessionOf(mail);
        // the session belongs to the signed-in user's mailbox
        String messages = get("https://mail.group-mail.example/coremail/api/messages?sid=" + sid);
        // The response is passed as the assertion message so a failure shows what the server
        // returned.
        assertTrue(messages, messages.contains("\"mailbox\":\"zhangsan@group-mail.example\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStoreMailUserGetsTheWebMailOverHttps() throws Exception {
        // An account on the second mail host is sent to a different page path.
        String hkPage = "https://mail.storemail-hk.example/coremail/xphone/main.jsp?sid=";
        // Server.start() returns the running server; the account is added to its user store
        // directly and removed in finally, because the server is shared by later tests in the same
        // JVM.
        List<Object> users = (List<Object>) ((Map<String, Object>) Server.start().data("users")).get("users");
        Map<String, Object> hk = Json.obj("account", "zhangsan-hk", "password", PASSWORD, "email", "zhangsan@storemail-hk.example");
        users.add(hk);
        try {
            // Only the stored address is changed, yet the activity is expected to sign in on the
            // second host.
            SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "user_email", "zhangsan@storemail-hk.example");
            WebView web = (WebView) Robolectric.buildActivity(EmailActivity.class).setup().get().findViewById(R.id.webview);
            TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
            String url = shadowOf(web).getLastLoadedUrl();
            // The length check makes sure the session id is not empty.
            assertTrue(url, url.startsWith(hkPage) && url.length() > hkPage.length());
            String messages = get("https://mail.storemail-hk.example/coremail/api/messages?sid=" + url.substring(hkPage.length()));
            assertTrue(messages, messages.contains("\"mailbox\":\"zhangsan@storemail-hk.example\""));
        } finally {
            users.remove(hk);
        }
    }

    @Test
    public void mailFromAnotherUserIsListedInTheMailbox() throws Exception {
        String sid = sessionOf(Robolectric.buildActivity(EmailActivity.class).setup().get());
        HttpURLConnection send = (HttpURLConnection) new URL("https://mail.group-mail.example/coremail/api/send?sid=" + sid
                + "&to=wangwu%40group-mail.example&subject=listed-" + sid + "&body=hi").openConnection();
        send.setRequestMethod("POST");
        assertEquals(200, send.getResponseCode());
        // Signs in again as the recipient, so the mail screen opens that user's mailbox.
        home = TestSupport.signIn("wangwu", "Wangwu2026");
        HomeUtils.startActivity(home, HomeUtils.getAppData("mail"), false);
        EmailActivity mail = (EmailActivity) TestSupport.start(TestSupport.nextStarted(5000));
        String messages = get("https://mail.group-mail.example/coremail/api/messages?sid=" + sessionOf(mail));
        assertTrue(messages, messages.contains("\"subject\":\"listed-" + sid + "\""));
    }

    @Test
    public void aRefusedSignInSaysSoAndCloses() {
        // The server knows no such address, so signing in to the mail fails.
        SharePreferencesUtils.getInstance().save(RuntimeEnvironment.getApplication(), "user_email", "nobody@unknown.example");
        EmailActivity mail = Robolectric.buildActivity(EmailActivity.class).setup().get();
        // The failure dialog appears only after the sign-in request returns.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录邮箱失败", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the mail screen.
        TestSupport.waitFor(mail::isFinishing, 5000);
    }

    @Test
    public void anAttachmentPreviewedFromThePageOpensInTheViewer() {
        EmailActivity mail = Robolectric.buildActivity(EmailActivity.class).setup().get();
        String sid = sessionOf(mail);
        WebView web = (WebView) mail.findViewById(R.id.webview);
        // what the page's link does: wj.previewFile(name, url)
        EmailJsInterface wj = (EmailJsInterface) shadowOf(web).getJavascriptInterface("wj");
        wj.previewFile("holiday_notice.txt", "https://mail.group-mail.example/coremail/api/attachment?sid=" + sid
                + "&id=M1&name=holiday_notice.txt");
        Intent[] started = new Intent[1];
        // Waits on the mail screen's own queue, because the preview starts only after the
        // attachment has been fetched.
        TestSupport.waitFor(() -> (started[0] = shadowOf(mail).getNextStartedActivity()) != null, 10000);
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, started[0]).setup().get();
        assertEquals("holiday_notice.txt", ((TextView) preview.findViewById(R.id.title_tv_title)).getText().toString());
        // The preview puts the file's text in the first child of preview_content.
        TextView text = (TextView) ((android.view.ViewGroup) preview.findViewById(R.id.preview_content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("春节放假时间：2月15日至2月21日。"));
    }

    @Test
    public void filesPickedForTheMailPageReachItTogether() throws Exception {
        // Has to run before EmailActivity is built in this test.
        TestSupport.forgetFileProviderRoots();
        File dir = Environment.getExternalStorageDirectory();
        // Creates two small files whose content is their own name.
        for (String name : new String[]{"a.txt", "b.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes());
            }
        }
        EmailActivity mail = Robolectric.buildActivity(EmailActivity.class).setup().get();
        WebView web = (WebView) mail.findViewById(R.id.webview);
        List<Uri[]> answers = new ArrayList<>();
        // Records every time the page is answered, so the test can check that it is answered
        // exactly once.
        ValueCallback<Uri[]> page = answers::add;
        // the page's file input asks the web view's chrome client for files
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null);
        // The chrome client starts the picker for a result, and that intent is also the key for
        // sending the result back.
        Intent pick = shadowOf(mail).getNextStartedActivityForResult().intent;
        LFilePickerActivity picker = Robolectric.buildActivity(LFilePickerActivity.class, pick).setup().get();
        ListView list = firstListView(picker);
        clickRow(list, "a.txt");
        clickRow(list, "b.txt");
        ((android.view.ViewGroup) list.getParent()).getChildAt(2).performClick();
        // Sends the picker's result back to the mail screen, as the system would.
        shadowOf(mail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, answers.size());
        assertEquals(2, answers.get(0).length);
        // The order of the picked files is kept in the URIs given to the page.
        assertTrue(answers.get(0)[1].toString().endsWith("b.txt"));
    }

    @Test
    public void aPickedFileOutsideTheSharedFoldersStillAnswersThePage() throws Exception {
        EmailActivity mail = Robolectric.buildActivity(EmailActivity.class).setup().get();
        File cached = new File(mail.getCacheDir(), "c.txt");
        new FileOutputStream(cached).close();
        WebView web = (WebView) mail.findViewById(R.id.webview);
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        Intent pick = shadowOf(mail).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(cached.getPath());
        // The picker result is built by hand with only a "paths" extra, pointing to a file in the
        // cache folder.
        shadowOf(mail).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // Even for that file, the page's callback is called once.
        assertEquals(1, answers.size());
    }

    private static String sessionOf(EmailActivity mail) {
        WebView web = (WebView) mail.findViewById(R.id.webview);
        // Waits for the web view's first load, which happens only after the mail sign-in answers.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PAGE) && url.length() > PAGE.length());
        return url.substring(PAGE.length());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes Scanner return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    private static ListView firstListView(Activity a) {
        android.view.ViewGroup root = (android.view.ViewGroup) a.findViewById(android.R.id.content);
        // Finds the list by its position in the picker's layout, the second child of the content
        // root's first child, so a change to that layout breaks this helper.
        return (ListView) ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(1);
    }

    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The picker's adapter items are file names, compared as strings.
            if (name.equals(list.getAdapter().getItem(i))) {
                // Clicks with no view, so the click goes only through the list's item-click
                // listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
