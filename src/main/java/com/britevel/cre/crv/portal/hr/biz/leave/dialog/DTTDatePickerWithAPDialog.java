/*
 * Shows an AlertDialog with a date picker and a morning/afternoon spinner. On confirm, the picked
 * date is written into the given TextView as yyyy-MM-dd and the chosen half-day label goes to the
 * callback; on cancel, the TextView is emptied. showDialog has to run before anything else,
 * because it sets the picker, the Calendar and the label that onDateChanged, onItemSelected and
 * the button listeners read. The Calendar passed in is the one that gets updated, so the caller's
 * object ends up holding the picked date.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DTTDatePickerWithAPDialog implements DatePicker.OnDateChangedListener, AdapterView.OnItemSelectedListener {
	private Activity mContext;
	private DatePicker mDatePicker;
	private Calendar mCalendar;
	private AlertDialog mAlertDialog;
	private List<String> mSpinnerData = new ArrayList<>();
	private ArrayAdapter<String> mArrayAdapter;
	private String mHalftype;

	public DTTDatePickerWithAPDialog(Activity context) {
		this.mContext = context;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Copies the picker's year, zero-based month and day into the shared Calendar and leaves
		// its time fields as they were.
		this.mCalendar.set(this.mDatePicker.getYear(), this.mDatePicker.getMonth(), this.mDatePicker.getDayOfMonth());
	}

	public AlertDialog showDialog(final TextView inputDate, String halftype, Calendar cal, final CallBack callBack) {
		LinearLayout view = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.dtt_datepicker_with_ap_dialog,
				null);
		mDatePicker = (DatePicker) view.findViewById(R.id.datepicker);
		mCalendar = cal;
		mHalftype = halftype;
		// Registers this object as the listener, so every date change reaches onDateChanged.
		mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH),
				this);

		Spinner spinner = (Spinner) view.findViewById(R.id.spinner_ap);
		mSpinnerData.add("上午");
		mSpinnerData.add("下午");
		// Starts on the halftype argument, or on the first option if the caller passed none
		// of the options.
		int selected = mSpinnerData.indexOf(halftype);
		mHalftype = selected >= 0 ? halftype : "上午";
		mArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, mSpinnerData);
		mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(mArrayAdapter);
		// An unknown label gives index -1, which is clamped to 0, the morning option.
		spinner.setSelection(Math.max(selected, 0));
		// Android usually fires onItemSelected for the selected position once the spinner is laid
		// out, which also leaves mHalftype at that option.
		spinner.setOnItemSelectedListener(this);

		mAlertDialog = new AlertDialog.Builder(mContext).setTitle("").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// mCalendar holds the last date set through onDateChanged, or the caller's
						// initial date if the user never moved the picker.
						inputDate.setText(DateUtils.date2String(mCalendar.getTime(), "yyyy-MM-dd"));
						if (callBack != null) {
							callBack.ok(mHalftype);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel clears the field and does not call the callback.
						inputDate.setText("");
					}
				}).show();
		return mAlertDialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reads the label from the adapter at the chosen position, so mHalftype always matches the
		// spinner's text.
		mHalftype = (String) parent.getAdapter().getItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		mHalftype = "上午";
	}

	public interface CallBack {
		void ok(String halftype);
	}
}
