/*
 * Previews a local file named by the intent extras. onCreate stores the path in the file field and
 * relabels the title bar's more_tv button. showFile puts a selectable text view inside a
 * ScrollView and adds it to mSuperFileView. onViewClicked either closes the screen or passes the
 * file to an outside viewer. The file field is set before showFile runs, and openWithOtherApp
 * reads it again to hand out a FileProvider content URI with read permission.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.ui.SuperFileView2;
import com.britevel.cre.crv.portal.common.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * 附件预览: shows a downloaded Jira attachment (extra "FILE", its path; "fileName", the title). A text
 * file shows its text; any other file its name and size. "打开" hands the file to another app.
 */
public class JiraFilePreviewActivity extends VanguardActivity {

    SuperFileView2 mSuperFileView;
    TextView titleTvTitle;

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.c_02366B);
        setContentView(R.layout.activity_jira_file_preview);
        ButterKnife.bind(this);
        String fileName = getIntent().getStringExtra("fileName");
        String path = getIntent().getStringExtra("FILE");
        titleTvTitle.setText(fileName);
        View more = findViewById(R.id.more_tv);
        ((TextView) more).setText("打开");
        more.setVisibility(View.VISIBLE);
        // A missing path leaves file null, which both showFile and openWithOtherApp check.
        file = path == null ? null : new File(path);
        showFile(fileName);
    }

    private void showFile(String fileName) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(24, 24, 24, 24);
        textView.setTextIsSelectable(true);
        if (file == null || !file.isFile()) {
            textView.setText("文件不存在");
        } else if (isText(file.getName())) {
            textView.setText(readText(file));
        } else {
            textView.setText(fileName + "\n" + file.length() + " 字节\n手机不支持该格式文件，请点击“打开”用其他应用查看");
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        mSuperFileView.addView(scrollView);
    }

    /**
     * Lowercasing with Locale.US makes the match case-insensitive, so "LOG.TXT" counts as text.
     */
    private static boolean isText(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".txt") || lower.endsWith(".log") || lower.endsWith(".csv")
                || lower.endsWith(".xml") || lower.endsWith(".json");
    }

    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; the whole file is held in
            // memory and then decoded as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "文件无法打开";
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_ib_back:
                finish();
                break;
            case R.id.more_tv:
                openWithOtherApp();
                break;
        }
    }

    private void openWithOtherApp() {
        // With no file there is nothing to share, and no message is shown.
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            // The authority must match the app's provider entry; a file outside that provider's
            // paths throws IllegalArgumentException, which ends in the toast below.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type == null ? "*/*" : type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ToastUtils.showOnBottom("没有可以打开该文件的应用", this);
        }
    }
}
