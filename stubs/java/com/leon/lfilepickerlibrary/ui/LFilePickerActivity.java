/*
 * Stand-in for LFilePicker (com.leon.lfilepickerlibrary): the picking screen. It lists a folder
 * (folders first, "..", to go up), opens folders on tap and returns the chosen file paths (or, in
 * folder mode, the folder shown) as the ArrayList<String> extra "paths" with RESULT_OK.
 */
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LFilePickerActivity extends Activity {
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_MUTILY_MODE = "mutilyMode";
    public static final String EXTRA_CHOOSE_MODE = "chooseMode";
    public static final String EXTRA_START_PATH = "startPath";
    public static final String RESULT_PATHS = "paths";
    private static final String UP = "..";

    private boolean mutilyMode;
    private boolean chooseMode;
    private File dir;
    private final List<File> files = new ArrayList<File>();
    private final Set<String> chosen = new LinkedHashSet<String>();
    private TextView pathView;
    private ListView listView;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        mutilyMode = getIntent().getBooleanExtra(EXTRA_MUTILY_MODE, true);
        chooseMode = getIntent().getBooleanExtra(EXTRA_CHOOSE_MODE, true);
        String start = getIntent().getStringExtra(EXTRA_START_PATH);
        dir = start != null && new File(start).isDirectory() ? new File(start) : Environment.getExternalStorageDirectory();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setPadding(24, 24, 24, 24);
        root.addView(pathView);
        listView = new ListView(this);
        listView.setChoiceMode(mutilyMode && chooseMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        okButton = new Button(this);
        root.addView(okButton);
        okButton.setVisibility(mutilyMode || !chooseMode ? View.VISIBLE : View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseMode) {
                    finishWith(new ArrayList<String>(chosen));
                } else {
                    // Folder mode answers with a one-path list under "paths" in this stub, while
                    // LFilePicker puts the folder under the string extra "path", so a caller
                    // reading "path" gets null here.
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(dir.getAbsolutePath());
                    finishWith(one);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = files.get(position);
                if (f == null) {
                    show(dir.getParentFile());
                } else if (f.isDirectory()) {
                    show(f);
                } else if (!mutilyMode) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(f.getAbsolutePath());
                    finishWith(one);
                } else if (!chosen.remove(f.getAbsolutePath())) {
                    chosen.add(f.getAbsolutePath());
                }
                updateButton();
            }
        });
        setContentView(root);
        show(dir);
    }

    private void show(File folder) {
        if (folder == null || !folder.isDirectory()) return;
        dir = folder;
        pathView.setText(folder.getAbsolutePath());
        files.clear();
        List<String> names = new ArrayList<String>();
        if (folder.getParentFile() != null) {
            files.add(null);
            names.add(UP);
        }
        File[] list = folder.listFiles();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : list) {
                if (f.isHidden() || (!chooseMode && !f.isDirectory())) continue;
                files.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, mutilyMode && chooseMode
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            listView.setItemChecked(i, f != null && chosen.contains(f.getAbsolutePath()));
        }
        updateButton();
    }

    private void updateButton() {
        okButton.setText(chooseMode ? "选中(" + chosen.size() + ")" : "选择此文件夹");
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            if (f != null && f.isFile()) listView.setItemChecked(i, chosen.contains(f.getAbsolutePath()));
        }
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_PATHS, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
