/*
 * Shows a list of SafeReportChooseItemData entries in a dialog. Each row shows the item's
 * dictName, or its text when dictName is empty. Tapping a row dismisses the dialog and reports the
 * position and that same label to the listener. Items come in through a constructor or
 * setStringList, both of which copy them into a list the dialog owns. The inner adapter reads that
 * list every time the ListView lays out its rows.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全模块的反馈
 *
 */
public class SafeReportChooseDialog extends Dialog {
    public interface OnReportDialogItemClickListener {
        void onReportDialogItemClick(int position, String itemTxt);
    }

    private ListView safe_report_dialog_list;
    private List<SafeReportChooseItemData> stringList;
    private OnReportDialogItemClickListener listener;
    private ItemAdapter adapter;
    /**
     * Kept so the adapter can create row TextViews.
     */
    private Context context;


    public SafeReportChooseDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
    }

    /**
     * The elements are copied into a new list, so adding to or removing from the caller's list
     * later does not change the dialog's rows.
     */
    public SafeReportChooseDialog(Context context, List<SafeReportChooseItemData> stringList) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        if (this.stringList == null) {
            this.stringList = new ArrayList<SafeReportChooseItemData>();
        }
        this.stringList.addAll(stringList);
    }

    public SafeReportChooseDialog(Context context, List<SafeReportChooseItemData> stringList,
                                  OnReportDialogItemClickListener listener) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        if (this.stringList == null) {
            this.stringList = new ArrayList<SafeReportChooseItemData>();
        }
        if (stringList != null) {
            this.stringList.addAll(stringList);
        }
        this.listener = listener;
    }

    /**
     * A null argument is ignored. Otherwise the contents are replaced, and the adapter is created
     * if needed and notified, so a list that is already showing redraws with the new items.
     */
    public void setStringList(List<SafeReportChooseItemData> stringList) {
        if (stringList != null) {
            if (this.stringList == null) {
                this.stringList = new ArrayList<SafeReportChooseItemData>();
                this.stringList.addAll(stringList);
            } else {
                this.stringList.clear();
                this.stringList.addAll(stringList);
            }
            if (adapter == null) {
                adapter = new ItemAdapter();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnReportDialogItemClickListener(OnReportDialogItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_report_dialog_layout);
        setCanceledOnTouchOutside(true);
        safe_report_dialog_list = (ListView) findViewById(R.id.safe_report_dialog_list);
        safe_report_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the callback runs. The label follows the same
                // dictName-or-text rule as getView, so the listener gets exactly the text shown in
                // the row.
                dismiss();
                if (listener != null) {
                    listener.onReportDialogItemClick(position, TextUtils.isEmpty(stringList.get(position).getDictName()) ? stringList.get(position).getText() : stringList.get(position).getDictName());
                }
            }
        });
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        safe_report_dialog_list.setAdapter(adapter);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when no list was ever given (the one-argument constructor without
            // setStringList), so the dialog opens empty without touching the list.
            return stringList == null ? 0 : stringList.size();
        }

        @Override
        public Object getItem(int position) {
            return stringList == null ? null : stringList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row and convertView is not reused; padding and
            // single-line ellipsis keep long labels to one row.
            TextView textview = new TextView(context);
            if (TextUtils.isEmpty(stringList.get(position).getDictName())) {
                textview.setText(stringList.get(position).getText());
            } else {
                textview.setText(stringList.get(position).getDictName());
            }
            textview.setTextColor(Color.parseColor("#313131"));
            textview.setPadding(20, 10, 20, 10);
            textview.setSingleLine();
            textview.setEllipsize(TextUtils.TruncateAt.END);
            return textview;
        }
    }

}
