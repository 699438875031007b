/*
 * List adapter over a Map of overtime detail rows. The row count is the map size, and each
 * position is found by walking the map's values in their iteration order, so positions are only
 * stable if that order is. getView inflates or reuses an overtime_item row, sets its title and
 * visibility, and attaches watchers that copy the place and reason text into the row's model. The
 * add and minus buttons only log the map size and refresh the list.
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

import java.util.Map;

/**
 * List adapter keyed by a String map; getItem and the watchers take the item at the given position
 * in the map's iteration order.
 */
public class OverTimeBaseAdpater extends BaseAdapter {

    private static final String TAG = OverTimeBaseAdpater.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference: entries the caller adds or removes show after notifyDataSetChanged.
     */
    private Map<String, OverTimeDateDetailModel> mData;
    private LayoutInflater mInflater;
    private TimeSelectDialog mTimeSelectDialog;

    /**
     * Keeps the caller's map rather than a copy, and creates one TimeSelectDialog shared by every
     * row.
     */
    public OverTimeBaseAdpater(Context context, Map<String, OverTimeDateDetailModel> mDate) {
        mData = mDate;
        OverTimeDateDetailModel item = new OverTimeDateDetailModel();
        item.tittle = "加班单";
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTimeSelectDialog = new TimeSelectDialog(context);
    }

    @Override
    public int getCount() {
        // Used as the row count; with an empty map the list shows no rows.
        return mData.size();
    }

    @Override
    public OverTimeDateDetailModel getItem(int position) {
        // Returns the value at this position in the map's iteration order.
        return itemAt(position);
    }

    /**
     * Walks the values in iteration order, so each lookup costs up to n steps. A position at or
     * past the size returns null, e.g. position 2 in a 2-entry map.
     */
    private OverTimeDateDetailModel itemAt(int position) {
        int i = 0;
        for (OverTimeDateDetailModel model : mData.values()) {
            if (i++ == position) {
                return model;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Reuses a recycled row when the list supplies one, so old listeners and tags may still be
        // on its views.
        if (view == null) {
            view = mInflater.inflate(R.layout.overtime_item, null);
        }

        TextView tittle = (TextView) view.findViewById(R.id.tittle_tv);
        TextView beginTime = (TextView) view.findViewById(R.id.begintime_tv);
        TextView endTime = (TextView) view.findViewById(R.id.endtime_tv);
        ImageView addTime = (ImageView) view.findViewById(R.id.time_add);
        ImageView minusTime = (ImageView) view.findViewById(R.id.time_minus);
        EditText place = (EditText) view.findViewById(R.id.overtime_place);
        EditText reason = (EditText) view.findViewById(R.id.overtime_reason);

        mData.get(position);

        tittle.setText("加班单");

        beginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Row 0 hides its minus button; INVISIBLE keeps the button's space in the layout.
        if (position != 0) {
            minusTime.setVisibility(View.VISIBLE);

        } else {

            minusTime.setVisibility(View.INVISIBLE);
        }


        // Neither button changes the map; each logs the current size and asks the list to rebind.
        addTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mData.size():" + mData.size());
                notifyDataSetChanged();
            }
        });

        minusTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mData.size():" + mData.size());
                notifyDataSetChanged();
            }
        });

        // Recycled views keep the previous watcher in their tag; drop it before adding a new one
        if(place.getTag() instanceof TextWatcher) {
            place.removeTextChangedListener((TextWatcher) place.getTag());
        }
        // The watcher captures this binding's position; storing it in the tag lets the next bind
        // of this view remove it.
        SimpeTextWather placeWather = new SimpeTextWather() {
            @Override
            public void afterTextChanged(Editable s) {
                // Store the edit on the item at this row.
                if (getItem(position) != null) {
                    // getItem runs twice here, and each call walks the map again.
                    getItem(position).place = s.toString().trim();
                }
            }
        };
        place.addTextChangedListener(placeWather);
        place.setTag(placeWather);

        if(reason.getTag() instanceof TextWatcher) {
            reason.removeTextChangedListener((TextWatcher) reason.getTag());
        }
        SimpeTextWather reasonWathcer = new SimpeTextWather() {
            @Override
            public void afterTextChanged(Editable s) {
                if (getItem(position) != null) {
                    getItem(position).reason = s.toString().trim();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        };

        // Tagging the watcher means a recycled row holds only one watcher per field.
        reason.addTextChangedListener(reasonWathcer);
        reason.setTag(reasonWathcer);

        return view;
    }

}
