/*
 * Shows pairs of strings as rows of the exception_item layout, with the key in key_tv and the
 * value in value_tv, matched by index. Rows are recycled through convertView, and their children
 * are found through BaseViewHolder's tag cache.
 */
package com.britevel.cre.crv.portal.hr.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;

import java.util.List;

public class BasicCommonAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private String[] key;
    private String[] value;

    public BasicCommonAdapter(Context mContext, String[] key, String[] value) {
        this.mContext = mContext;
        this.key = key;
        this.value = value;
        this.mInflater = LayoutInflater.from(mContext);
    }
    /**
     * Copies the lists into arrays. A null or empty list leaves the matching array null, so an
     * empty key list gives a count of zero.
     */
    public BasicCommonAdapter(Context mContext, List<String> key, List<String> value) {
        this.mContext = mContext;
        if(key != null && key.size() > 0){
            this.key = new String[key.size()];
            for(int i = 0;i < key.size();i++)
            {
                this.key[i] = key.get(i);
            }
        }
        if(value != null && value.size() > 0){
            this.value = new String[value.size()];
            for(int i = 0;i < value.size();i++)
            {
                this.value[i] = value.get(i);
            }
        }
        this.mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // key stays null when the list constructor gets an empty or null key list
        return key == null ? 0 : key.length;
    }

    /**
     * Returns the position itself rather than the pair, so callers wanting the text must index key
     * or value.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row with a null parent only when no recycled row is given. value is read at the
     * same position as key, so it needs at least getCount() entries.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.exception_item,null);
        }

        TextView keyTV = BaseViewHolder.get(convertView, R.id.key_tv);
        keyTV.setText(key[position]);

        TextView valueTV = BaseViewHolder.get(convertView, R.id.value_tv);
        valueTV.setText(value[position]);

        return convertView;
    }
}
