/*
 * Stand-in for LFilePicker (com.leon.lfilepickerlibrary, not served by any registry): a small working
 * replacement with the builder members the app calls. It opens LFilePickerActivity, which lists the
 * files under a start folder and returns the chosen paths as the ArrayList<String> extra "paths".
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int theme;
    private int requestCode;
    private boolean mutilyMode = true;
    private boolean chooseMode = true;
    private String startPath;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** true: several files may be chosen; false: the first tap returns. */
    public LFilePicker withMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
        return this;
    }

    /** true: files are chosen; false: the folder shown is chosen. */
    public LFilePicker withChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_THEME, theme);
        intent.putExtra(LFilePickerActivity.EXTRA_MUTILY_MODE, mutilyMode);
        intent.putExtra(LFilePickerActivity.EXTRA_CHOOSE_MODE, chooseMode);
        intent.putExtra(LFilePickerActivity.EXTRA_START_PATH, startPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
