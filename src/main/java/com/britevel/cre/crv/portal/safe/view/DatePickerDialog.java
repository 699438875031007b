/*
 * An alert dialog that wraps a DateTimePicker, copies the picked day into a Calendar, shows that
 * date as the title and passes the resulting milliseconds to a listener when the positive button
 * is pressed. Open it with show(date) so that the picker and the Calendar are reset to that date
 * first.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * 选择时间对话窗
 * 
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	/**
	 * Holds the date being edited. The picker overwrites only year, month and day, so the time of
	 * day from the initial millis is kept.
	 */
	private Calendar mDate = Calendar.getInstance();
	private DateTimePicker mDateTimePicker;

	private OnDateTimeSetListener mOnDateTimeSetListener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DatePickerDialog(Context context, long date) {
		super(context);

		mDateTimePicker = new DateTimePicker(context, date);
		setView(mDateTimePicker);
		mDateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			public void onDateTimeChanged(DateTimePicker view, int year, int month, int day) {
				mDate.set(Calendar.YEAR, year);
				// The picker reports months from 1, while Calendar counts from 0; for example,
				// month 3 becomes index 2 (March).
				mDate.set(Calendar.MONTH, month - 1);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				updateTitle(mDate.getTimeInMillis());
			}
		});

		setButton(BUTTON_POSITIVE, "设置", this);
		// The neutral button has no listener, so pressing it only closes the dialog.
		setButton(BUTTON_NEUTRAL, "取消", (OnClickListener) null);
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
	}

	public void show(long date) {
		// 0 means no date was given, so the current time is used.
		if (date == 0) {
			date = System.currentTimeMillis();
		}
		mDateTimePicker.init(date);
		mDate.setTimeInMillis(date);
		updateTitle(mDate.getTimeInMillis());
		super.show();
	}

	private void updateTitle(long date) {
		final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
		setTitle(DateUtils.formatDateTime(getContext(), date, flags));
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	/**
	 * Runs only for the positive button, because it is the only button registered with this
	 * listener.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
		}
	}
}
