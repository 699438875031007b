/*
 * Shows an AlertDialog with year and month NumberPickers built in code. On confirm, it builds a
 * Calendar set to day 1 of the chosen month, writes the formatted text to the given TextView and
 * passes the Calendar to the listener; cancel does nothing. Each showMessage call creates new
 * pickers and a new dialog and stores them in fields that the confirm handler reads.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 年月选择框：确定后按 format（如 "%s年%s月"）写入 TextView，并回调所选月份。
 */
public class TimeSelectDayDialog {
    private final Context mContext;
    private final String mFormat;
    private final SelectListener mListener;
    private AlertDialog mDialog;
    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;

    public interface SelectListener {
        void select(Calendar cal);
    }

    public TimeSelectDayDialog(Context context, String format, SelectListener listener) {
        mContext = context;
        mFormat = format;
        mListener = listener;
    }

    /** 从当前月开始选择。 */
    public void showMessage(TextView textView) {
        showMessage(textView, Calendar.getInstance());
    }

    public void showMessage(final TextView textView, final Calendar start) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        int year = start.get(Calendar.YEAR);
        mYearPicker = new NumberPicker(mContext);
        // Start year Y allows Y-10 through Y+1; years outside that range cannot be picked.
        mYearPicker.setMinValue(year - 10);
        mYearPicker.setMaxValue(year + 1);
        mYearPicker.setValue(year);
        mMonthPicker = new NumberPicker(mContext);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        // Calendar months are 0-based and the picker is 1-based, so MONTH 0 shows as 1.
        mMonthPicker.setValue(start.get(Calendar.MONTH) + 1);
        layout.addView(mYearPicker);
        layout.addView(mMonthPicker);
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle("选择月份")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cloned so the caller's start Calendar is not changed; its time of day
                        // carries over to the result.
                        Calendar cal = (Calendar) start.clone();
                        // Setting the day to 1 first stops a start date on the 31st from rolling
                        // into the next month when a shorter month is picked.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.YEAR, mYearPicker.getValue());
                        cal.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
                        // Values are not zero-padded; for example, format "%s年%s月" with year Y and
                        // month 3 gives "Y年3月".
                        textView.setText(String.format(mFormat, mYearPicker.getValue(), mMonthPicker.getValue()));
                        if (mListener != null) {
                            mListener.select(cal);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        mDialog.show();
    }
}
