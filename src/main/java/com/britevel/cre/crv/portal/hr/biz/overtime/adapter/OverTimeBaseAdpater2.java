/*
 * Adapter for the editable list of overtime rows on the request form. It works on the caller's
 * List in place. It adds one titled row if the list is empty, appends a blank row on add, and
 * removes the row at its position on minus. Each row's time pickers copy the chosen text back into
 * the model and call calculate. calculate sums the minutes of every row that has both times and
 * writes the rounded total into the TextView passed in.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OverTimeDateDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.dialog.TimeSelectDialog;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class OverTimeBaseAdpater2 extends BaseAdapter {

    private static final String TAG = OverTimeBaseAdpater2.class.getSimpleName();
    private Context mContext;
    /**
     * The caller's own list: add and remove here change it for the caller too.
     */
    private List<OverTimeDateDetailModel> mList;
    private LayoutInflater mInflater;
    private TimeSelectDialog mTimeSelectDialog;
    /**
     * Caller's TextView, rewritten with calculate() + "小时" after each time pick and each row
     * removal.
     */
    private TextView mTotalOvertimeHours;

    public OverTimeBaseAdpater2(Context context, List<OverTimeDateDetailModel> list, TextView mTotalHoursTv) {
        mList = list;
        OverTimeDateDetailModel item = new OverTimeDateDetailModel();
        // An empty list gets one row titled "加班单", so the form starts with a row to fill in.
        if (mList.isEmpty()) {
            item.tittle = "加班单";
            mList.add(item);
        }
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTimeSelectDialog = new TimeSelectDialog(context);
        mTotalOvertimeHours = mTotalHoursTv;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        if (view == null) {
            view = mInflater.inflate(R.layout.overtime_item, null);
        }

        TextView tittle = (TextView) view.findViewById(R.id.tittle_tv);
        final TextView beginTime = (TextView) view.findViewById(R.id.begintime_tv);
        final TextView endTime = (TextView) view.findViewById(R.id.endtime_tv);
        ImageView addTime = (ImageView) view.findViewById(R.id.time_add);
        ImageView minusTime = (ImageView) view.findViewById(R.id.time_minus);
        EditText place = (EditText) view.findViewById(R.id.overtime_place);
        EditText reason = (EditText) view.findViewById(R.id.overtime_reason);

        tittle.setText("加班单");
        // Bound from the model every time, so a recycled view shows this row's times, not the
        // previous row's.
        beginTime.setText(mList.get(position).beginTime);
        endTime.setText(mList.get(position).endTime);

        beginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the time back from the TextView handed to the dialog, stores
                // it on the row and refreshes the total.
                mTimeSelectDialog.showMessage(beginTime, new TimeSelectDialog.SelectListener() {
                    @Override
                    public void onDateChange(Calendar calendar) {
                        mList.get(position).beginTime = beginTime.getText().toString();
                        mTotalOvertimeHours.setText(calculate() + "小时");
                    }
                }, null);
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers store the picked text in the row and recompute the total.
                mTimeSelectDialog.showMessage(endTime, new TimeSelectDialog.SelectListener() {
                    @Override
                    public void onDateChange(Calendar calendar) {
                        mList.get(position).endTime = endTime.getText().toString();
                        Log.d(TAG, calculate() + "小时");
                        mTotalOvertimeHours.setText(calculate() + "小时");
                    }
                }, null);
            }
        });

        // Row 0 hides its minus button, so it has no remove control of its own.
        if (position != 0) {
            minusTime.setVisibility(View.VISIBLE);

        } else {

            minusTime.setVisibility(View.INVISIBLE);
        }

        addTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row has no times, so the total is not recomputed here.
                OverTimeDateDetailModel item = new OverTimeDateDetailModel();
                mList.add(item);
                Log.d(TAG, "mList.size():" + mList.size());
                notifyDataSetChanged();
            }
        });

        minusTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time. notifyDataSetChanged then rebinds
                // every row, so later rows move up and get new positions.
                mList.remove(position);
                Log.d(TAG, "mList.size():" + mList.size());
                mTotalOvertimeHours.setText(calculate() + "小时");
                notifyDataSetChanged();
            }
        });

        // Recycled views keep the previous watcher in their tag; drop it before adding a new one
        if(place.getTag() instanceof TextWatcher) {
            place.removeTextChangedListener((TextWatcher) place.getTag());
        }
        // Text is set after the old watcher is removed and before the new one is added. That way,
        // filling the field does not write into the wrong row.
        place.setText(mList.get(position).place);
        SimpeTextWather placeWather = new SimpeTextWather() {
            @Override
            public void afterTextChanged(Editable s) {
                // The size check covers a watcher that fires after rows were removed, when its
                // captured position may be past the end.
                if (position < mList.size() && mList.get(position) != null) {
                    mList.get(position).place = s.toString().trim();
                }
            }
        };
        place.addTextChangedListener(placeWather);
        place.setTag(placeWather);

        if(reason.getTag() instanceof TextWatcher) {
            reason.removeTextChangedListener((TextWatcher) reason.getTag());
        }
        reason.setText(mList.get(position).reason);
        SimpeTextWather reasonWathcer = new SimpeTextWather() {
            @Override
            public void afterTextChanged(Editable s) {
                if (position < mList.size() && mList.get(position) != null) {
                    mList.get(position).reason = s.toString().trim();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        };

        reason.addTextChangedListener(reasonWathcer);
        reason.setTag(reasonWathcer);

        return view;
    }

    /* Rounds the total overtime down to whole or half hours */
    private float calculate() {

        // tempHours sums each complete row's whole minutes; a row ending before it begins is not counted.
        int len = mList.size();
        // Total whole minutes across rows; a long keeps large sums exact.
        long tempHours = 0;
        for (int i = 0; i < len; i++) {
            OverTimeDateDetailModel item = mList.get(i);
            if(item != null && item.beginTime != null && item.endTime != null ) {
                // Both times must be in the "yyyy-MM-dd HH:mm" form the pickers write.
                long l = DateUtils.string2Date(item.endTime, "yyyy-MM-dd HH:mm").getTime()
                        - DateUtils.string2Date(item.beginTime, "yyyy-MM-dd HH:mm").getTime();
                if (l > 0) {
                    // Integer division drops leftover milliseconds, e.g. 18:00 to 20:40 adds 160
                    // minutes.
                    tempHours += l / (60 * 1000);
                }
            }
        }

        // Converts minutes to hours, e.g. 160 minutes gives 2.667, split into 2 and about 0.667.
        float hours = tempHours / 60.0f;
        int inegerHours = (int) hours;
        float decimalHours = hours - inegerHours;

        Log.d(TAG, "tempHours:" + hours + ",inegerHours:" + inegerHours + ",decimalHours:" + decimalHours);
        // Totals of half an hour or less count as zero, e.g. 30 minutes gives 0.
        if (hours <= 0.5) {
            return 0;
        } else if (decimalHours < 0.5 && decimalHours > 0) {
            return 0 + inegerHours;
        } else if (decimalHours < 1 && decimalHours >= 0.5) {
            return 0.5f + inegerHours;
        } else {
            // Reached when the fraction is 0, e.g. 120 minutes returns 2.0 unchanged.
            return hours;
        }
    }
}
