/*
 * Wraps the common DateTimePicker in a platform AlertDialog with a set button and a cancel button.
 * mDate holds the chosen day: it starts at the given time, follows every picker change, and is
 * what the set button reports to the listener in milliseconds. The title shows that date with its
 * weekday and year. show(long) lets one dialog be reused with another start date.
 */
package com.britevel.cre.crv.portal.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import com.britevel.cre.crv.portal.common.ui.DateTimePicker;

import java.util.Calendar;

/**
 * Date dialog over the past-only common DateTimePicker; the same API as safe.view.DatePickerDialog.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * The picker updates only year, month and day, so the time of day stays that of the starting
     * time.
     */
    private Calendar mDate = Calendar.getInstance();
    private DateTimePicker mDateTimePicker;
    private OnDateTimeSetListener mOnDateTimeSetListener;

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date);
    }

    public DatePickerDialog(Context context, long date) {
        super(context);
        // 0 stands for now, as it does in show.
        if (date == 0) {
            date = System.currentTimeMillis();
        }
        mDateTimePicker = new DateTimePicker(context, date);
        setView(mDateTimePicker);
        mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
            public void onDateTimeChanged(DateTimePicker view, int year, int month, int day) {
                mDate.set(Calendar.YEAR, year);
                // The picker counts months from 1 and Calendar from 0, so March arrives as 3 and
                // is stored as 2.
                mDate.set(Calendar.MONTH, month - 1);
                mDate.set(Calendar.DAY_OF_MONTH, day);
                updateTitle(mDate.getTimeInMillis());
            }
        });
        setButton(BUTTON_POSITIVE, "设置", this);
        // With a null listener, the cancel button only closes the dialog.
        setButton(BUTTON_NEUTRAL, "取消", (OnClickListener) null);
        mDate.setTimeInMillis(date);
        updateTitle(date);
    }

    /** 0 means now. */
    public void show(long date) {
        if (date == 0) {
            date = System.currentTimeMillis();
        }
        // The picker, mDate and the title are all reset, so a reused dialog opens on the new date.
        mDateTimePicker.init(date);
        mDate.setTimeInMillis(date);
        updateTitle(date);
        super.show();
    }

    private void updateTitle(long date) {
        setTitle(DateUtils.formatDateTime(getContext(), date,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY));
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
            // Reports mDate in milliseconds. The platform closes the dialog after a button press.
            mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
        }
    }
}
