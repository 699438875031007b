/*
 * Backs a list of editable overtime entries where each row can append a new entry or delete
 * itself, keeping the rows and an in-memory list of OverTimeDateDetailModel in step. The
 * constructor seeds the caller's list with a first entry. getView binds each row and installs
 * click and text listeners that change mList and then call notifyDataSetChanged so the list
 * redraws. Each model's index is kept equal to its position in mList: adding assigns the current
 * size, removing shifts later indices down by one, and the place watcher checks that match before
 * writing back typed text.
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
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OverTimeDateDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.dialog.TimeSelectDialog;

import java.util.List;

public class OverTimeBaseAdpaterCopy2 extends BaseAdapter {
    private static final String TAG = OverTimeBaseAdpaterCopy2.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the caller's own list, not a copy, so every add and remove done here, including the
     * seed entry from the constructor, is visible to whoever passed it in.
     */
    private List<OverTimeDateDetailModel> mList;
    private TimeSelectDialog mTimeSelectDialog;

    public OverTimeBaseAdpaterCopy2(Context ctx, List<OverTimeDateDetailModel> list) {
        mList = list;
        OverTimeDateDetailModel model = new OverTimeDateDetailModel();
        model.tittle = "加班单";
        model.index = 0;
        // Appending here means the list is never empty after construction and its first row
        // carries index 0, which is the row whose remove button getView hides.
        mList.add(model);
        mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        mTimeSelectDialog = new TimeSelectDialog(ctx);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // 缓存过的ConvertView为空 需要重新加载
            convertView = mInflater.inflate(R.layout.overtime_item, null);
        }

        TextView tittle = (TextView) BaseViewHolder.get(convertView, R.id.tittle_tv);
        // Every row shows the same fixed title text, and the model's tittle field is not read
        // here.
        tittle.setText("加班单");

        TextView beginTime = (TextView) BaseViewHolder.get(convertView, R.id.begintime_tv);
        beginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        TextView endTime = (TextView) BaseViewHolder.get(convertView, R.id.endtime_tv);
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ImageView add = (ImageView) BaseViewHolder.get(convertView, R.id.time_add);
        ImageView remove = (ImageView) BaseViewHolder.get(convertView, R.id.time_minus);
        // The first row keeps its remove button INVISIBLE rather than GONE, so it cannot be
        // deleted while the row layout keeps its spacing.
        if (position != 0) {
            remove.setVisibility(View.VISIBLE);
        } else {
            remove.setVisibility(View.INVISIBLE);
        }
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                OverTimeDateDetailModel model = new OverTimeDateDetailModel();
                // Reading the size before adding gives the new model an index equal to the slot it
                // lands in, e.g. with three rows indexed 0 to 2 the new one gets 3.
                model.index = mList.size();// 注意从0开始
                model.tittle = "时间详情";
                Log.d(TAG, "add model position:" + model.index);
                mList.add(model);
                notifyDataSetChanged();
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.d(TAG, "remove model position:" + mList.get(position).index);
                mList.remove(mList.get(position));
                // After the removal every element from position onward has moved up one slot, so
                // the loop lowers each of their indices by one; with indices 0, 1, 2 and row 1
                // removed, the former 2 now sits at slot 1 and becomes 1, restoring index ==
                // position.
                int length = mList.size();
                // 后面各项的下标依次前移
                for (int i = position; i < length; i++) {
                    Log.d(TAG, "position:" + position);
                    Log.d(TAG, "mList.get(i).position:" + mList.get(i).index);
                    mList.get(i).index = mList.get(i).index - 1;

                }
                // Redrawing rebinds the visible rows, so each gets fresh listeners that capture
                // its new position.
                notifyDataSetChanged();
            }
        });


        EditText overtimePlace = (EditText) BaseViewHolder.get(convertView, R.id.overtime_place);

        // A recycled convertView keeps watchers added on earlier bindings, so the watcher from the
        // previous binding is removed before the new one is added.
        TextWatcher oldPlaceWatcher = (TextWatcher) overtimePlace.getTag(R.id.overtime_place);
        if (oldPlaceWatcher != null) {
            overtimePlace.removeTextChangedListener(oldPlaceWatcher);
        }
        TextWatcher placeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The trimmed text is written only when the entry at the captured position still
                // reports that same index.
                if (mList.get(position).index == position) {
                    mList.get(position).place = overtimePlace.getText().toString().trim();
                    Log.d(TAG, "overtimePlace\u3000position:" + position);
                }
            }

        };
        overtimePlace.addTextChangedListener(placeWatcher);
        // Keying the tag with the EditText's own id lets the next binding of this recycled view
        // find this watcher and remove it.
        overtimePlace.setTag(R.id.overtime_place, placeWatcher);

        EditText overtimeReason = (EditText) BaseViewHolder.get(convertView, R.id.overtime_reason);
        overtimeReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });

        return convertView;
    }
}
