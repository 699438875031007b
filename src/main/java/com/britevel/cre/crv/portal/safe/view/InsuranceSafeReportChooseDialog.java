/*
 * A list dialog that shows InsuranceSpinnerItemData entries and reports the tapped row's position
 * and label to a listener. The constructors copy the given items into the dialog's own list, and
 * setStringList replaces that list's contents and refreshes the adapter. onCreate attaches the
 * adapter to the ListView, creating it if setStringList has not already done so. A tap dismisses
 * the dialog, then passes on a label that falls back from text to dictName to dropValue.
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
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Dialog
 */
public class InsuranceSafeReportChooseDialog extends Dialog {

    private Context context;//上下文环境
    private List<InsuranceSpinnerItemData> stringList;//存储数据
    private ListView safe_report_dialog_list;//数据列表
    private ItemAdapter adapter;//适配器的模型类
    private OnReportDialogItemClickListener listener;

    public InsuranceSafeReportChooseDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
    }

    public InsuranceSafeReportChooseDialog(Context context, List<InsuranceSpinnerItemData> stringList) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        // stringList has no initializer, so it is always null here and a new list is made; copying
        // the caller's items means later changes to the caller's list don't reach the dialog.
        if (this.stringList == null) {
            this.stringList = new ArrayList<InsuranceSpinnerItemData>();
        }
        this.stringList.addAll(stringList);
    }

    public InsuranceSafeReportChooseDialog(Context context, List<InsuranceSpinnerItemData> stringList, OnReportDialogItemClickListener listener) {
        super(context, R.style.loadingDialogStyle);
        this.context = context;
        if (this.stringList == null) {
            this.stringList = new ArrayList<InsuranceSpinnerItemData>();
        }
        // A null list leaves the dialog with no rows.
        if (stringList != null) {
            this.stringList.addAll(stringList);
        }
        this.listener = listener;
    }

    /**
     * 设置对话框的内容
     *
     * @param stringList
     */
    public void setStringList(List<InsuranceSpinnerItemData> stringList) {
        if (stringList != null) {
            if (this.stringList == null) {
                this.stringList = new ArrayList<InsuranceSpinnerItemData>();
                this.stringList.addAll(stringList);
            } else {
                this.stringList.clear();
                this.stringList.addAll(stringList);
            }
            // Creating the adapter here lets onCreate reuse it, so contents set before the dialog
            // is shown are what the list displays.
            if (adapter == null) {
                adapter = new ItemAdapter();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置对话框选项的点击事件
     *
     * @param listener
     */
    public void setOnReportDialogItemClickListener(OnReportDialogItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_report_dialog_layout);
        // A tap outside the dialog closes it without calling the listener.
        setCanceledOnTouchOutside(true);
        safe_report_dialog_list = (ListView) findViewById(R.id.safe_report_dialog_list);
        safe_report_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The dialog closes first, then the listener gets the row position in stringList
                // and a label; if text, dictName and dropValue are all empty, the label is "".
                dismiss();
                if (listener != null) {
                    String text = "";
                    if (!TextUtils.isEmpty(stringList.get(position).getText())) {
                        text = stringList.get(position).getText();
                    } else if (!TextUtils.isEmpty(stringList.get(position).getDictName())) {
                        text = stringList.get(position).getDictName();
                    } else if (!TextUtils.isEmpty(stringList.get(position).getDropValue())) {
                        text = stringList.get(position).getDropValue();
                    }
                    listener.onReportDialogItemClick(position, text);
                }
            }
        });
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        safe_report_dialog_list.setAdapter(adapter);
    }

    /**
     * 自定义适配器
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is never reused. The label
            // falls back from text to dictName to dropValue, matching the name passed to the
            // click callback.
            TextView child = new TextView(context);
            if (!TextUtils.isEmpty(stringList.get(position).getText())) {
                child.setText(stringList.get(position).getText());
            } else if (!TextUtils.isEmpty(stringList.get(position).getDictName())) {
                child.setText(stringList.get(position).getDictName());
            } else {
                child.setText(stringList.get(position).getDropValue());
            }
            // Dark grey text with 20 px side and 10 px vertical padding, kept to one line with an
            // ellipsis at the end for long labels.
            child.setTextColor(Color.parseColor("#313131"));
            child.setPadding(20, 10, 20, 10);
            child.setSingleLine();
            child.setEllipsize(TextUtils.TruncateAt.END);
            return child;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return stringList == null ? null : stringList.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView never asks getView for a row.
            return stringList == null ? 0 : stringList.size();
        }
    }

    /**
     * 对话框获取次级列表点击时接口
     *
     */
    public interface OnReportDialogItemClickListener {
        /**
         * position indexes the dialog's own copy of the items, which keeps the order of the list
         * passed in.
         */
        public void onReportDialogItemClick(int position, String name);
    }
}
