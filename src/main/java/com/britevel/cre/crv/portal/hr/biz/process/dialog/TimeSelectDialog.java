/*
 * Shows an AlertDialog with five wheels for year, month, day, hour and minute, starts them at a
 * given Calendar or at now, and on confirm writes the choice as "yyyy-MM-dd HH:mm" into a
 * TextView. It can also report that choice as a Calendar. The constructor fills the shared static
 * label arrays, all zero-padded except years. showMessage then inflates the layout, binds a
 * StrericWheelAdapter to each wheel and positions each wheel by index. Changing the year or month
 * recomputes the day labels through getDayContent and addDayContent, so the day wheel's length
 * follows the selected month.
 */
package com.britevel.cre.crv.portal.hr.biz.process.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.widget.date.OnWheelChangedListener;
import com.britevel.cre.crv.portal.hr.base.widget.date.StrericWheelAdapter;
import com.britevel.cre.crv.portal.hr.base.widget.date.WheelView;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择对话框 [年月日时分]
 */
public class TimeSelectDialog {
    private Context mContext;
    /**
     * Reassigned on each showMessage call; the listeners and the confirm button read whichever
     * wheels the latest call set.
     */
    private WheelView yearWheel, monthWheel, dayWheel,hourWheel,minuteWheel;
    /**
     * Static and public, so they are shared by every instance. Constructing another dialog or
     * resizing the days replaces them, and dayContent holds the labels for the month computed
     * last.
     */
    public static String[] yearContent,monthContent,dayContent, hourContent, minuteContent;
    /**
     * dayWheelAdapter is kept so the change listeners can compare its item count with the new
     * month's length and replace it only when the two differ.
     */
    private StrericWheelAdapter monthWheelAdapter,dayWheelAdapter;
    /** The year wheel's ten years end four years after this one (they ran 2013-2022, off the wheel since). */
    private static final int FIRST_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 5;

    public TimeSelectDialog(Context context) {
        this.mContext = context;
        initContent();
    }

    /**
     * 给数组赋值 [年月日时分]
     */
    public void initContent(){
        // 载入年
        yearContent = new String[10];
        for(int i=0;i<yearContent.length;i++){
            // Years run FIRST_YEAR to FIRST_YEAR + 9; the year wheel index is the year minus FIRST_YEAR, so a date
            // outside that range gives an index off the wheel.
            yearContent[i] = String.valueOf(i+FIRST_YEAR);
        }
        // 载入月
        monthContent = new String[12];
        // Month labels run "01" to "12", padded so they match MM; the wheel index is the month
        // minus one.
        for(int i=0;i<monthContent.length;i++){
            monthContent[i] = String.valueOf(i+1);
            if(monthContent[i].length() < 2){
                monthContent[i]="0"+monthContent[i];
            }
        }
        // 载入日
        dayContent = new String[31];
        // A full 31-day list; showMessage replaces it through getDayContent before any wheel uses
        // it.
        for(int i=0;i<dayContent.length;i++){
            dayContent[i] = String.valueOf(i+1);
            if(dayContent[i].length() < 2){
                dayContent[i]="0"+dayContent[i];
            }
        }
        // 载入时
        hourContent = new String[24];
        // Hours start at 0, so the hour wheel index equals the hour, e.g. 9 selects "09".
        for(int i=0;i<hourContent.length;i++)
        {
            hourContent[i] = String.valueOf(i);
            if(hourContent[i].length() < 2){
                hourContent[i]="0"+hourContent[i];
            }
        }
        // 载入分
        minuteContent = new String[60];
        // Minutes run "00" to "59", so the index equals the minute, as with hours.
        for(int i=0;i<minuteContent.length;i++)
        {
            minuteContent[i] = String.valueOf(i);
            if(minuteContent[i].length() < 2){
                minuteContent[i]="0"+minuteContent[i];
            }
        }
    }

    /**
     * 显示时间选择器，确定后把所选时间写入 time_tv
     */
    public void showMessage(final TextView time_tv, final SelectListener listener, Calendar calendar) {
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.time_picker,null);
        // With no calendar the wheels start at the current date and time.
        if(calendar==null){
            calendar = Calendar.getInstance();
        }
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get 1-12. That number sizes the days,
        // and minus one it becomes the wheel index.
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DATE);
        int mHour =calendar .get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);

        // The days are sized before the day wheel is built, so the wheel starts with the given
        // month's length, e.g. 15 February of a non-leap year gives 28 labels and index 14.
        getDayContent(mYear, mMonth);

        yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) view.findViewById(R.id.daywheel);
        hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);

        AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
        ad.setView(view);
        // 完成初始化各轮
        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
        // Index is year minus FIRST_YEAR, e.g. this year selects item 5.
        yearWheel.setCurrentItem(mYear - FIRST_YEAR);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

        monthWheelAdapter = new StrericWheelAdapter(monthContent);
        monthWheel.setAdapter(monthWheelAdapter);
        // Month 3 selects index 2.
        monthWheel.setCurrentItem(mMonth - 1);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

        dayWheelAdapter = new StrericWheelAdapter(dayContent);
        dayWheel.setAdapter(dayWheelAdapter);
        // Day 15 selects index 14.
        dayWheel.setCurrentItem(mDay - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCurrentItem(mHour);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCurrentItem(mMinute);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());



        // 各轮改变进行联动
        yearWheel.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oValue, int nValue) {
                // Year and month are read from the displayed labels, not from the listener's
                // indices, so they are the actual numbers shown.
                int i = Integer.parseInt(yearWheel.getCurrentItemValue());
                int j = Integer.parseInt(monthWheel.getCurrentItemValue());
                getDayContent(i, j);
                // Going from a 31-day month to April, the count 31 differs from 30, so the adapter
                // is replaced. A selected index 30 (day 31) is then past the end and moves to 29
                // (day 30). Moving between two 31-day months keeps the adapter and the selection.
                if(dayWheelAdapter.getItemsCount() != dayContent.length){ //当天数不一致时 才重新设置天数框
                    LogUtils.i("重新设置日期数据");
                    dayWheelAdapter = new StrericWheelAdapter(dayContent);
                    dayWheel.setAdapter(dayWheelAdapter);
                    if(dayWheel.getCurrentItem() >= dayContent.length){
                        dayWheel.setCurrentItem(dayContent.length-1);
                    }
                }
            }
        });

        // 各轮改变进行联动
        monthWheel.addChangingListener(new OnWheelChangedListener() {

            // Repeats the year listener's logic so a change on either wheel resizes the days, e.g.
            // with February selected, going from 2023 to 2024 grows 28 days to 29.
            public void onChanged(WheelView wheel, int oValue, int nValue) {
                int i = Integer.parseInt(yearWheel.getCurrentItemValue());
                int j = Integer.parseInt(monthWheel.getCurrentItemValue());
                getDayContent(i, j);
                if(dayWheelAdapter.getItemsCount() != dayContent.length){ //当天数不一致时 才重新设置天数框
                    LogUtils.i("重新设置日期数据");
                    dayWheelAdapter = new StrericWheelAdapter(dayContent);
                    dayWheel.setAdapter(dayWheelAdapter);
                    if(dayWheel.getCurrentItem() >= dayContent.length){
                        dayWheel.setCurrentItem(dayContent.length-1);
                    }
                }
            }
        });


        ad.setTitle("选取时间");
        ad.setPositiveButton("确  定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Every label but the year is zero-padded, so the text matches "yyyy-MM-dd HH:mm",
                // e.g. "2024-02-09 08:05".
                StringBuffer sb = new StringBuffer();
                sb.append(yearWheel.getCurrentItemValue()).append("-")
                        .append(monthWheel.getCurrentItemValue()).append("-")
                        .append(dayWheel.getCurrentItemValue()).append(" ")
                        .append(hourWheel.getCurrentItemValue()).append(":")
                        .append(minuteWheel.getCurrentItemValue());

                time_tv.setText(sb);

                // Without a listener the TextView is the only output. With one, the text just
                // written is parsed back with the same pattern and handed over as a Calendar.
                if(listener != null){
                    Date date;
                    date = DateUtils.string2Date(time_tv.getText().toString(), "yyyy-MM-dd HH:mm");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    listener.onDateChange(cal);
                }
                dialog.cancel();
            }
        });
        ad.show();
    }

    /**
     * Maps a month number to its day count: February gets 28 or 29 by DateTimePicker.isLeapYear,
     * April, June, September and November get 30, and any other value gets 31.
     */
    private void getDayContent(int year, int month) {
        switch(month){
            case 2: // 二月，闰年为29天
                if (DateTimePicker.isLeapYear(year)) {
                    addDayContent(29);
                } else {
                    addDayContent(28);
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                addDayContent(30);
                break;
            default:
                addDayContent(31);

        }
    }

    /**
     * 刷新day的长度
     * @param num 当月天数
     */
    private void addDayContent(int num) {

        // Replaces the shared dayContent with num two-digit labels, e.g. 30 gives "01" to "30".
        dayContent = new String[num];
        for(int i=0;i<dayContent.length;i++){
            dayContent[i] = String.valueOf(i+1);
            if(dayContent[i].length() < 2){
                dayContent[i]="0"+dayContent[i];
            }
        }
    }

    /**
     * Called after the TextView has been set, with the chosen time at minute precision.
     */
    public interface SelectListener{
        public void onDateChange(Calendar date);
    }

}
