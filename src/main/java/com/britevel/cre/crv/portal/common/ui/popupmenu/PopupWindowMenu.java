/*
 * Shows a two-row list in a full-width popup at the bottom of the screen and hands row clicks,
 * with the row position, to the caller's listener; the caller closes it with dismiss.
 */
package com.britevel.cre.crv.portal.common.ui.popupmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/** Share menu at the bottom of the screen: row 0 WeChat friend, row 1 Moments. */
public class PopupWindowMenu {
    private final PopupWindow window;

    public PopupWindowMenu(Activity activity, AdapterView.OnItemClickListener listener) {
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"微信好友", "微信朋友圈"}));
        list.setOnItemClickListener(listener);
        // A focusable popup with a background drawable and outside touch enabled closes on a tap
        // outside it or on Back.
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        window.dismiss();
    }
}
