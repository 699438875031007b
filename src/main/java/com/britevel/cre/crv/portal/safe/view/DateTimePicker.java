/*
 * Builds a year/month/day picker from three NumberPicker widgets inflated from one layout,
 * starting either at the current date or at a given millisecond time. The year, month and day
 * fields mirror the pickers. Each picker's change listener updates its field and, for year and
 * month, resets the day picker's upper bound from the month length and the leap-year rule, then
 * pulls the day back into range. Every listener then reports year, month (1–12) and day to the
 * registered OnDateTimeChangedListener.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义的DateTimePicker
 */
public class DateTimePicker extends FrameLayout {
    /**
     * Calendar captured when the view is created; the year, month and day fields below start from
     * it, and the year listener compares against it to cap the month.
     */
    private Calendar mDate = Calendar.getInstance();
    private OnDateTimeChangedListener mOnDateTimeChangedListener;

    private int year = mDate.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from zero, so one is added to get the 1–12 value the month picker
     * uses.
     */
    private int month = mDate.get(Calendar.MONTH) + 1;
    private int day = mDate.get(Calendar.DATE);

    // Year,Month,Day三个NumberPicker对象
    private final NumberPicker yearSpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker daySpinner;

    /**
     * Starts at the date held in mDate. The listener fields attached here are already set, because
     * every field initializer runs before the constructor body, even those declared later in the
     * class.
     */
    public DateTimePicker(Context context) {
        super(context);
        // 加载布局文件
        inflate(context, R.layout.date_picker_select_layout, this);
        // 获取year,month,day的NumberPicker组件
        yearSpinner = (NumberPicker) findViewById(R.id.np_year);
        // Year range is 1984–2050, and the year set next must fall inside it.
        yearSpinner.setMinValue(1984);
        yearSpinner.setMaxValue(2050);
        yearSpinner.setValue(year);
        yearSpinner.setOnValueChangedListener(mOnYearChangedListener);

        monthSpinner = (NumberPicker) findViewById(R.id.np_month);
        monthSpinner.setMaxValue(12);
        monthSpinner.setMinValue(1);
        monthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
        monthSpinner.setValue(month);

        daySpinner = (NumberPicker) findViewById(R.id.np_day);
        // 设置Day NumberPicker的范围根据month的月份而定
        // 31天的有：1.3.5.7.8.10.12
        // 30天的有：4.6.9.11
        // 2月份 如果是闰年则是29天，否则是28天
        switch (month) {
            // February's bound depends on the year: 28 normally, 29 when isLeapYear holds.
            case 2:
                if (isLeapYear(year)) {
                    daySpinner.setMaxValue(29);
                } else {
                    daySpinner.setMaxValue(28);
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daySpinner.setMaxValue(30);
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daySpinner.setMaxValue(31);
                break;
        }
        daySpinner.setMinValue(1); // day 的最小值是1
        daySpinner.setValue(day);// 设置是多少天
        daySpinner.setOnValueChangedListener(mOnDayChangedListener);
    }

    // day Spinner改变监听响应
    private NumberPicker.OnValueChangeListener mOnDayChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Month and year are unchanged, so the day bound stays as it is and the new day is
            // forwarded with the rest of the date.
            day = daySpinner.getValue();
            onDateTimeChanged();
        }
    };
    // month Spinner改变监听响应
    private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            month = monthSpinner.getValue(); // 获取改变后的month值
            // 根据month的不同，设定不同的day Spinner的范围
            // 31天的有：1.3.5.7.8.10.12
            // 30天的有：4.6.9.11
            // 2月份 如果是闰年则是29天，否则是28天
            switch (month) {
                case 2:
                    if (isLeapYear(year)) {
                        daySpinner.setMaxValue(29);
                    } else {
                        daySpinner.setMaxValue(28);
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    daySpinner.setMaxValue(30);
                    break;
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    daySpinner.setMaxValue(31);
                    break;
            }
            setDaySpinnerMax(year, month);
            // If the previous day no longer fits, it is clamped to the month's last day. For
            // example, moving from day 31 in month 1 to month 2 of a non-leap year gives a maximum
            // of 28, so both the field and the picker become 28.
            if (day > daySpinner.getMaxValue()) {
                daySpinner.setValue(daySpinner.getMaxValue());
                day = daySpinner.getMaxValue();
            } else {
                daySpinner.setValue(day);
            }
            onDateTimeChanged();
        }
    };
    // year Spinner的监听事件
    private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The new year can change February's length, so the day bound is recomputed even
            // though the month is unchanged.
            year = newVal;
            // 是否是闰年的判定
            // 根据month的不同，设定不同的day Spinner的范围
            // 31天的有：1.3.5.7.8.10.12
            // 30天的有：4.6.9.11
            // 2月份 如果是闰年则是29天，否则是28天
            switch (month) {
                case 2:
                    if (isLeapYear(year)) {
                        daySpinner.setMaxValue(29);
                    } else {
                        daySpinner.setMaxValue(28);
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    daySpinner.setMaxValue(30);
                    break;
                default:
                    daySpinner.setMaxValue(31);
            }
            // 如果是当前年
            if (year == mDate.get(Calendar.YEAR)) {
                // 如果当前月大于系统时间的月份，则要将month Spinner置为当前系统时间的month
                if (month > mDate.get(Calendar.MONTH) + 1) {
                    // When the chosen year equals the year in mDate, a month later than mDate's
                    // month is pulled back to that month, and the month picker is moved to match.
                    month = mDate.get(Calendar.MONTH) + 1;
                    monthSpinner.setValue(month);
                }
                setDaySpinnerMax(year, month);
                // In this branch only the day field is clamped, against the bound recomputed for
                // the possibly lowered month.
                day = Math.min(day, daySpinner.getMaxValue());
            } else {
                setDaySpinnerMax(year, month);
                // For any other year the day is clamped the same way as in the month listener and
                // written back to the day picker.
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
     * Sets the day picker's maximum from the given year and month using the same month-length
     * table. A month outside 1–12 leaves the maximum unchanged.
     */
    private void setDaySpinnerMax(int year2, int month2) {
        // 是否是闰年的判定
        // 根据month的不同，设定不同的day Spinner的范围
        // 31天的有：1.3.5.7.8.10.12
        // 30天的有：4.6.9.11
        // 2月份 如果是闰年则是29天，否则是28天
        switch (month2) {
            case 2:
                if (isLeapYear(year2)) {
                    daySpinner.setMaxValue(29);
                } else {
                    daySpinner.setMaxValue(28);
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daySpinner.setMaxValue(30);
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daySpinner.setMaxValue(31);
                break;
        }
    }

    // 构造函数
    public DateTimePicker(Context context, long currentTimeMillis) {
        // Inflates the same layout and looks up the three pickers, leaving ranges, values and
        // listeners to init.
        super(context);
        inflate(context, R.layout.date_picker_select_layout, this);
        yearSpinner = (NumberPicker) findViewById(R.id.np_year);
        monthSpinner = (NumberPicker) findViewById(R.id.np_month);
        daySpinner = (NumberPicker) findViewById(R.id.np_day);

        init(currentTimeMillis);

    }

    /**
     * 初始化年月日选择器
     *
     * @param currentTimeMillis 初始显示的时间（毫秒）
     */
    public void init(long currentTimeMillis) {
        // formatDate yields yyyy:MM:dd, so characters 0–3 hold the year, 5–6 the month and 8–9 the
        // day, and the colons at 4 and 7 are skipped. parseInt accepts a leading zero, so a month
        // of 07 becomes 7.
        String dateStr = formatDate(currentTimeMillis);
        year = Integer.parseInt(dateStr.substring(0, 4));
        month = Integer.parseInt(dateStr.substring(5, 7));
        day = Integer.parseInt(dateStr.substring(8, 10));
        yearSpinner.setMinValue(1984);
        yearSpinner.setMaxValue(2050);
        yearSpinner.setValue(year);
        yearSpinner.setOnValueChangedListener(mOnYearChangedListener);
        monthSpinner.setMaxValue(12);
        monthSpinner.setMinValue(1);
        monthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
        monthSpinner.setValue(month);
        // Logs the parsed month next to mDate's month.
        LogUtils.i("传进来的：" + month + ",现在的：" + (mDate.get(Calendar.MONTH) + 1));
        // The day bound is set before the day value, so setValue receives a day that already fits
        // the month's length.
        switch (month) {
            case 2:
                if (isLeapYear(year)) {
                    daySpinner.setMaxValue(29);
                } else {
                    daySpinner.setMaxValue(28);
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daySpinner.setMaxValue(30);
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daySpinner.setMaxValue(31);
                break;
        }
        daySpinner.setMinValue(1); // day 的最小值是1
        daySpinner.setValue(day); // 设置是多少天
        daySpinner.setOnValueChangedListener(mOnDayChangedListener);
    }

    public void setOnDateTimeChangedListener(
            OnDateTimeChangedListener mOnDateTimeChangedListener) {
        // Replaces any earlier listener. Passing null turns notifications off, because
        // onDateTimeChanged checks for null before calling.
        this.mOnDateTimeChangedListener = mOnDateTimeChangedListener;
    }

    // 通知时间组件时间改变的接口定义
    public interface OnDateTimeChangedListener {
        /**
         * month is 1–12, not Calendar's zero-based value.
         */
        void onDateTimeChanged(DateTimePicker picker, int year, int month,
                               int day);
    }

    // 通知年月日改变的监听
    private void onDateTimeChanged() {
        if (mOnDateTimeChangedListener != null) {
            mOnDateTimeChangedListener.onDateTimeChanged(this, year, month,
                    day);
        }
    }

    // 是否闰年的判定方法
    public static boolean isLeapYear(int inputYear) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. So 1900 is not a
        // leap year, while 2000 is.
        return (inputYear % 4 == 0 && inputYear % 100 != 0)
                || (inputYear % 400 == 0);
    }

    // 时间格式化
    public static String formatDate(long currentTimeMillis) {
        // Colon-separated so that init can split the result by fixed character offsets. The
        // formatter uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
        Date data = new Date();
        data.setTime(currentTimeMillis);
        return sdf.format(data);
    }

    // 时间格式化2
    public static String formatDate2(long currentTimeMillis) {
        // Same fields as formatDate but separated by dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date data = new Date();
        data.setTime(currentTimeMillis);
        return sdf.format(data);
    }

}
