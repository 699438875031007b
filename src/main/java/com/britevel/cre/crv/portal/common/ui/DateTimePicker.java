/*
 * A three-wheel year, month and day picker built from NumberPickers in an inflated layout. Its
 * wheels are capped at the day the view was created. mDate holds that creation-time today, and
 * year, month (1-based) and day mirror the wheels. Turning the year or month wheel recomputes the
 * day wheel's range for that month and, within the current year, caps the month and day wheels at
 * today. A change to any wheel then reports year, month and day to the registered listener. Each
 * constructor sets a wheel's range before its value, and init(long) can be called again to
 * reposition the wheels.
 */
package com.britevel.cre.crv.portal.common.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *日期时间选择控件
 */
public class DateTimePicker extends FrameLayout {

    /**
     * Read once at construction and never reassigned, so it stays the upper bound for every wheel
     * even if the view outlives the day.
     */
    private Calendar mDate = Calendar.getInstance();
    private int year;
    /**
     * Month is 1-based (1 to 12), unlike Calendar.MONTH, which is why the code adds 1 wherever the
     * two are compared.
     */
    private int month;
    private int day;
    private final NumberPicker yearSpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker daySpinner;
    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    /**
     * Runs when the user turns the year wheel, and j is the new year. With today at 2024-03-15 and
     * the wheels on 2023-07-20, moving to 2024 caps the month wheel at 3 and sets month to 3. It
     * then caps the day wheel at 15, so the selection becomes 2024-03-15 before the listener is
     * told.
     */
    private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int j) {
            year = j;
            // Sets the day range for the month in the chosen year; February follows the leap-year
            // test, so 2024 gives 29 and 2023 gives 28.
            switch (month) {
                case 2:
                    if (isLeapYear(year))
                        daySpinner.setMaxValue(29);
                    else
                        daySpinner.setMaxValue(28);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    daySpinner.setMaxValue(30);
                    break;
                default:
                    daySpinner.setMaxValue(31);
                    break;
            }
            // In the current year the month wheel stops at this month, and in this month the day
            // wheel stops at today.
            if (year == mDate.get(Calendar.YEAR)) {
                monthSpinner.setMaxValue(mDate.get(Calendar.MONTH) + 1);
                if (month > mDate.get(Calendar.MONTH) + 1) {
                    month = mDate.get(Calendar.MONTH) + 1;
                    monthSpinner.setValue(month);
                }
                if (month == mDate.get(Calendar.MONTH) + 1) {
                    daySpinner.setMaxValue(mDate.get(Calendar.DAY_OF_MONTH));
                    if (day > mDate.get(Calendar.DAY_OF_MONTH)) {
                        daySpinner.setValue(mDate.get(Calendar.DAY_OF_MONTH));
                        day = daySpinner.getMaxValue();
                    } else {
                        daySpinner.setValue(day);
                    }
                } else {
                    setDaySpinnerMax(year, month);
                    day = Math.min(day, daySpinner.getMaxValue());
                }
            } else {
                // A past year reopens all twelve months, and the day is clamped to the month's
                // length, so 29 February 2024 becomes the 28th when the year moves to 2023.
                monthSpinner.setMaxValue(12);
                setDaySpinnerMax(year, month);
                if (day > daySpinner.getMaxValue()) {
                    daySpinner.setValue(daySpinner.getMaxValue());
                    day = daySpinner.getMaxValue();
                } else {
                    daySpinner.setValue(day);
                }
            }
            onDateTimeChanged();
        }
    };

    /**
     * Follows the same steps as the year listener, but reads the month from the wheel and keeps
     * the year. In a past year, moving from 31 January to April caps the day wheel at 30 and pulls
     * day down to 30.
     */
    private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int j) {
            month = monthSpinner.getValue();
            switch (month) {
                case 2:
                    if (isLeapYear(year))
                        daySpinner.setMaxValue(29);
                    else
                        daySpinner.setMaxValue(28);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    daySpinner.setMaxValue(30);
                    break;
                default:
                    daySpinner.setMaxValue(31);
                    break;
            }
            if (year == mDate.get(Calendar.YEAR)) {
                monthSpinner.setMaxValue(mDate.get(Calendar.MONTH) + 1);
                if (month > mDate.get(Calendar.MONTH) + 1) {
                    month = mDate.get(Calendar.MONTH) + 1;
                    monthSpinner.setValue(month);
                }
                if (month == mDate.get(Calendar.MONTH) + 1) {
                    daySpinner.setMaxValue(mDate.get(Calendar.DAY_OF_MONTH));
                    if (day > mDate.get(Calendar.DAY_OF_MONTH)) {
                        daySpinner.setValue(mDate.get(Calendar.DAY_OF_MONTH));
                        day = daySpinner.getMaxValue();
                    } else {
                        daySpinner.setValue(day);
                    }
                } else {
                    setDaySpinnerMax(year, month);
                    day = Math.min(day, daySpinner.getMaxValue());
                }
            } else {
                monthSpinner.setMaxValue(12);
                setDaySpinnerMax(year, month);
                if (day > daySpinner.getMaxValue()) {
                    daySpinner.setValue(daySpinner.getMaxValue());
                    day = daySpinner.getMaxValue();
                } else {
                    daySpinner.setValue(day);
                }
            }
            onDateTimeChanged();
        }
    };


    /**
     * Only records the day, since the year and month listeners keep the day wheel's range correct.
     */
    private NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int j) {
            day = daySpinner.getValue();
            onDateTimeChanged();
        }
    };

    /**
     * The callback used to indicate the user changes the date.
     */
    public interface OnDateTimeChangedListener {
        /**
         * Month is passed 1-based.
         */
        void onDateTimeChanged(DateTimePicker view, int year, int month, int day);
    }

    /**
     * Starts the wheels on today, with the month and day wheels capped at today's month and day;
     * the year wheel starts at 1900.
     */
    public DateTimePicker(Context context) {
        super(context);
        year = mDate.get(Calendar.YEAR);
        month = (mDate.get(Calendar.MONTH) + 1);
        day = mDate.get(Calendar.DAY_OF_MONTH);
        inflate(context, R.layout.date_picker_select_layout, this);
        yearSpinner = (NumberPicker) findViewById(R.id.np_year);
        yearSpinner.setMinValue(1900);
        yearSpinner.setMaxValue(year);
        yearSpinner.setValue(year);
        yearSpinner.setOnValueChangedListener(mOnYearChangedListener);

        monthSpinner = (NumberPicker) findViewById(R.id.np_month);
        monthSpinner.setMaxValue(month);
        monthSpinner.setMinValue(1);
        monthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
        monthSpinner.setValue(month);

        daySpinner = (NumberPicker) findViewById(R.id.np_day);
        daySpinner.setMaxValue(day);
        daySpinner.setMinValue(1);
        daySpinner.setValue(day);
        daySpinner.setOnValueChangedListener(mOnDayChangedListener);
    }

    /**
     * Fills no fields itself and leaves init(time) to set the fields and wheels from the given
     * epoch milliseconds.
     */
    public DateTimePicker(Context context, long time) {
        super(context);
        inflate(context, R.layout.date_picker_select_layout, this);
        yearSpinner = (NumberPicker) findViewById(R.id.np_year);
        monthSpinner = (NumberPicker) findViewById(R.id.np_month);
        daySpinner = (NumberPicker) findViewById(R.id.np_day);
        init(time);
    }

    /**
     * Positions the wheels on the date of time (milliseconds since the epoch, in the default time
     * zone); the year wheel here runs from 1970 to the current year.
     */
    public void init(long time) {
        String s = formatDate(time);
        // formatDate returns yyyy:MM:dd, so characters 0-4, 5-7 and 8-10 hold the year, month and
        // day.
        year = Integer.parseInt(s.substring(0, 4));
        month = Integer.parseInt(s.substring(5, 7));
        day = Integer.parseInt(s.substring(8, 10));
        yearSpinner.setMinValue(1970);
        yearSpinner.setMaxValue(mDate.get(Calendar.YEAR));
        yearSpinner.setValue(year);
        yearSpinner.setOnValueChangedListener(mOnYearChangedListener);
        if (year == mDate.get(Calendar.YEAR)) {
            monthSpinner.setMaxValue(mDate.get(Calendar.MONTH) + 1);
        } else {
            monthSpinner.setMaxValue(12);
        }
        monthSpinner.setMinValue(1);
        monthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
        monthSpinner.setValue(month);
        LogUtils.i("传进来的：" + month + ",现在的：" + (mDate.get(Calendar.MONTH) + 1));
        // In the current month the day wheel normally stops at today. A passed-in day later than
        // today raises the cap to that day so that setValue below can show it: with today the 10th
        // and a time on the 20th, the maximum is 20.
        if (year == mDate.get(Calendar.YEAR) && month == mDate.get(Calendar.MONTH) + 1) {
            if (day > mDate.get(Calendar.DAY_OF_MONTH)) {
                daySpinner.setMaxValue(day);
            } else {
                daySpinner.setMaxValue(mDate.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            switch (month) {
                case 2:
                    if (isLeapYear(year))
                        daySpinner.setMaxValue(29);
                    else
                        daySpinner.setMaxValue(28);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    daySpinner.setMaxValue(30);
                    break;
                default:
                    daySpinner.setMaxValue(31);
                    break;
            }
        }
        // The range is set before the value because NumberPicker keeps its value inside min..max.
        daySpinner.setMinValue(1);
        daySpinner.setValue(day);
        daySpinner.setOnValueChangedListener(mOnDayChangedListener);
    }

    /**
     * Sets the day wheel's maximum to the length of month in year; every month other than February
     * and the four 30-day months gets 31.
     */
    private void setDaySpinnerMax(int year, int month) {
        switch (month) {
            case 2:
                if (isLeapYear(year))
                    daySpinner.setMaxValue(29);
                else
                    daySpinner.setMaxValue(28);
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daySpinner.setMaxValue(30);
                break;
            default:
                daySpinner.setMaxValue(31);
                break;
        }
    }

    /**
     * Set the callback that indicates the date has been changed.
     */
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener mOnDateTimeChangedListener) {
        this.mOnDateTimeChangedListener = mOnDateTimeChangedListener;
    }

    /**
     * Does nothing until a listener has been registered.
     */
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            mOnDateTimeChangedListener.onDateTimeChanged(this, year, month,
                    day);
        }
    }


    /**
     * Gregorian rule: 2024 and 2000 are leap years, while 1900 and 2023 are not.
     */
    public static boolean isLeapYear(int year) {
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * 日期转成字符串
     */
    public static String formatDate(long time) {
        // Uses the default locale and time zone, and the colon-separated fixed-width fields let
        // init cut the string at fixed offsets.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd");
        Date date = new Date();
        date.setTime(time);
        return formatter.format(date);
    }

    /**
     * 日期转成字符串
     */
    public static String formatDate2(long time) {
        // Performs the same conversion but separates the fields with dashes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        date.setTime(time);
        return formatter.format(date);
    }
}
