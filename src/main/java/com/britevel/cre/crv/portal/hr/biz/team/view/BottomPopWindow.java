/*
 * Builds a vertical list of text rows in code and puts it in a title-less Dialog at the bottom of
 * the screen, at full width. show and dissmis both act on that single dialog. Each row's tag comes
 * from PopViewData.tag, so the shared click listener can tell rows apart through getTag on the
 * clicked view.
 */
package com.britevel.cre.crv.portal.hr.biz.team.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部操作菜单：每项一行文字，tag 为该项的标识，点击交给调用方的 OnClickListener。
 */
public class BottomPopWindow {
    private final Dialog mDialog;

    public static class PopViewData {
        public String text;
        public String tag;

        public PopViewData(String text, String tag) {
            this.text = text;
            this.tag = tag;
        }
    }

    public BottomPopWindow(Context context, List<PopViewData> items, View.OnClickListener listener, float density) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Row height is 48 dp converted to pixels; for example, density 3.0 gives 144 px. The cast
        // drops any fraction.
        int height = (int) (48 * density);
        for (PopViewData item : items) {
            TextView tv = new TextView(context);
            tv.setText(item.text);
            tv.setTag(item.tag);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setOnClickListener(listener);
            layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        mDialog = new Dialog(context);
        // The title feature must be requested before setContentView; requesting it afterwards
        // throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // A transparent window background means only the white row layout shows, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dissmis() {
        mDialog.dismiss();
    }
}
