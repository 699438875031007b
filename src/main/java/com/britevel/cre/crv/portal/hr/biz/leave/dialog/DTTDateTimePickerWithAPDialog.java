/*
 * Shows an AlertDialog with a date picker plus hour and minute pickers, and on confirm hands the
 * chosen hour and minute to the callback. The date is not passed back: onDateChanged writes it
 * into the Calendar given to showDialog, so the caller reads it from that object. Both number
 * pickers work on indexes: the hour index is the hour itself, and the minute index is the minutes
 * divided by five. Cancel only closes the dialog.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.britevel.cre.crv.portal.R;

import java.util.Calendar;

public class DTTDateTimePickerWithAPDialog implements DatePicker.OnDateChangedListener {
	private Activity mContext;
	private DatePicker mDatePicker;
	private Calendar mCalendar;
	private AlertDialog mAlertDialog;
	private NumberPicker datetime_picker_hour;
	private NumberPicker datetime_picker_minute;
	private int hour = 0;// 小时
	private int minute = 0;// 分钟

	public DTTDateTimePickerWithAPDialog(Activity context) {
		this.mContext = context;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.mCalendar.set(this.mDatePicker.getYear(), this.mDatePicker.getMonth(), this.mDatePicker.getDayOfMonth());
	}

	/*选择具体时间*/
	public AlertDialog showDialog(int hour, int minute, Calendar cal, final CallBack callBack) {
		LinearLayout view = (LinearLayout) mContext.getLayoutInflater()
				.inflate(R.layout.dtt_datetimepicker_with_ap_dialog, null);
		mDatePicker = (DatePicker) view.findViewById(R.id.datepicker);
		mCalendar = cal;
		this.hour = hour;
		this.minute = minute;

		mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH),
				this);

		datetime_picker_hour = (NumberPicker) view.findViewById(R.id.datetime_picker_hour);
		// Builds the labels 00 to 23, padding one-digit numbers with a leading zero.
		String tempHour[] = new String[24];
		for (int i = 0; i < tempHour.length; i++) {
			String str = Integer.toString(i);
			if (str.length() < 2) {
				str = "0" + str;
			}
			tempHour[i] = str;
		}
		datetime_picker_hour.setDisplayedValues(tempHour);
		datetime_picker_hour.setMinValue(0);
		datetime_picker_hour.setMaxValue(tempHour.length - 1);
		datetime_picker_hour.setValue(this.hour);

		// minutes are offered in steps of five
		datetime_picker_minute = (NumberPicker) view.findViewById(R.id.datetime_picker_minute);
		String tempMinute[] = new String[12];
		for (int i = 0; i < tempMinute.length; i++) {
			// Labels run 00, 05, up to 55, so index i stands for i times five minutes.
			String str = Integer.toString(i * 5);
			if (str.length() < 2) {
				str = "0" + str;
			}
			tempMinute[i] = str;
		}
		datetime_picker_minute.setDisplayedValues(tempMinute);
		datetime_picker_minute.setMinValue(0);
		datetime_picker_minute.setMaxValue(tempMinute.length - 1);
		// Minutes round down to a step: 37 gives index 7, which is shown as 35.
		datetime_picker_minute.setValue(this.minute == 0 ? 0 : this.minute / 5);

		// When the activity is destroyed or finishing, no dialog is built and the method returns
		// whatever mAlertDialog held, which is null on a new instance.
		if (mContext != null && !mContext.isDestroyed() && !mContext.isFinishing()) {
			mAlertDialog = new AlertDialog.Builder(mContext).setTitle("").setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callBack != null) {
								DTTDateTimePickerWithAPDialog.this.hour = datetime_picker_hour.getValue();
								DTTDateTimePickerWithAPDialog.this.minute = datetime_picker_minute.getValue();
								// The stored minute is an index, so it is scaled back here: index
								// 7 is sent as 35.
								callBack.ok(DTTDateTimePickerWithAPDialog.this.hour,
										DTTDateTimePickerWithAPDialog.this.minute * 5);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
		return mAlertDialog;
	}

	public interface CallBack {
		public void ok(int hour, int minute);
	}
}
