/*
 * Shows the given SelectItemBean list as a full-width list at the bottom of the window. Each row
 * shows the item's text centred, in a highlight colour when the item is marked selected and a dark
 * colour otherwise. A tap clears select on every item, sets it on the tapped one, closes the
 * dialog and passes that item to the callback. The list is changed in place, so the caller's items
 * keep the new selection.
 */
package com.britevel.cre.crv.portal.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.ers.callback.BottomDialogCallback;
import com.britevel.cre.crv.portal.ers.data.SelectItemBean;

import java.util.List;

/** A list of options sliding up from the bottom; a tap marks the item selected and answers it. */
public class BottomAlertView extends Dialog {

    public BottomAlertView(Context context, int theme, final List<SelectItemBean> items,
                           final BottomDialogCallback callback) {
        super(context, theme);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<SelectItemBean>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a plain TextView, so the cast holds. The text comes from
                // item.text, not from toString.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                SelectItemBean item = getItem(position);
                tv.setText(item.text);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(item.select ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
                return tv;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared first, so exactly one item is selected afterwards.
                for (SelectItemBean item : items) {
                    item.select = false;
                }
                SelectItemBean chosen = items.get(position);
                chosen.select = true;
                // The dialog is already dismissed by the time the callback runs.
                dismiss();
                if (callback != null) callback.confirm(chosen);
            }
        });
        setContentView(list);
        setCanceledOnTouchOutside(true);
        // getWindow can return null, so the bottom placement is applied only when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width, with the height fitted to the list.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
