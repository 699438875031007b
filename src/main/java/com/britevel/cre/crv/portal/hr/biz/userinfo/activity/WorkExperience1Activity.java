/*
 * Shows one work experience entry as label and value rows, plus an optional note line. initView
 * requires intent extras, then workInfo loads the labels, builds the values from the "company",
 * "position" and "job_level" string extras and decides whether the note appears. The adapter is
 * created only after workInfo has filled both arrays.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BasicCommonAdapter;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;

/**
 * 个人信息
 * 工作经历
 */
public class WorkExperience1Activity extends HRBaseActivity {
    private ListView content;
    private TextView note;
    private BasicCommonAdapter mBasicCommonAdapter;
    private String[] Key;
    private String[] value;
    /**
     * Starts as the single marker "*". Anything appended pushes the length above 1, and that
     * length decides whether the note is shown.
     */
    private String mNoteStr = "*";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.info_item_activity);
        content = (ListView) this.findViewById(R.id.listview);
        note = (TextView) this.findViewById(R.id.note);
        initTitleBar();
        setCloseViable();
        Bundle ext = getIntent().getExtras();
        if (ext == null) {
            this.finish();
            return;
        }

        workInfo();
        mBasicCommonAdapter = new BasicCommonAdapter(this, Key, value);
        content.setAdapter(mBasicCommonAdapter);
    }

    /**
     * 工作经历
     *
     **/
    private void workInfo() {
        setMidTxt("工作经历详情");

        Key = getResources().getStringArray(R.array.workInfo_key);
        Bundle bundle = getIntent().getExtras();
        value = new String[]{bundle.getString("company"), bundle.getString("position"), bundle.getString("job_level")};
        // Date and reason are appended with no separator, so date "2010/01" and reason "move" give
        // "*2010/01move". Empty or missing values are skipped.
        if (!TextUtils.isEmpty(bundle.getString("date")))
            mNoteStr += bundle.getString("date");

        if (!TextUtils.isEmpty(bundle.getString("reason")))
            mNoteStr += bundle.getString("reason");

        // A length of 1 means only "*" remains, so neither extra was set and the note view is
        // hidden.
        if (mNoteStr.length() > 1) {
            note.setText(mNoteStr);
            note.setVisibility(View.VISIBLE);
        } else {
            note.setVisibility(View.GONE);
        }
    }

}
