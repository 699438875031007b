package com.britevel.cre.crv.portal.settting.gesture.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.settting.gesture.common.AppUtil;
import com.britevel.cre.crv.portal.settting.gesture.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The nine points of the gesture pad (3 x 3, a square as wide as the screen) over the line that the
 * finger draws (GestureDrawline). In verify mode the drawn code is checked against the saved one.
 */
public class GestureContentView extends ViewGroup {
    private final int blockWidth;
    private final List<GesturePoint> list = new ArrayList<>();
    private final GestureDrawline gestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        blockWidth = AppUtil.getScreenDispaly(context)[0] / 3;
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.gesture_node_normal);
            addView(image);
            int row = i / 3, col = i % 3;
            list.add(new GesturePoint(col * blockWidth, row * blockWidth, blockWidth, image, i + 1));
        }
        gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pad = blockWidth / 4;
        for (int i = 0; i < getChildCount(); i++) {
            GesturePoint p = list.get(i);
            getChildAt(i).layout(p.left + pad, p.top + pad, p.left + blockWidth - pad, p.top + blockWidth - pad);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = blockWidth - blockWidth / 2;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
    }

    /** Shows the pad in the given container (replacing what it showed before). */
    public void setParentView(ViewGroup parent) {
        parent.removeAllViews();
        int width = blockWidth * 3;
        parent.addView(gestureDrawline, new LayoutParams(width, width));
        parent.addView(this, new LayoutParams(width, width));
    }

    /** Clears the drawn line after delayTime ms, and takes input again. */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

    /** One point of the pad: its square and its number (1..9). */
    static class GesturePoint {
        final int left, top, right, bottom, centerX, centerY, num;
        final ImageView image;
        int state = Constants.POINT_STATE_NORMAL;

        GesturePoint(int left, int top, int width, ImageView image, int num) {
            this.left = left;
            this.top = top;
            this.right = left + width;
            this.bottom = top + width;
            this.centerX = left + width / 2;
            this.centerY = top + width / 2;
            this.image = image;
            this.num = num;
        }

        void setState(int state) {
            this.state = state;
            image.setImageResource(state == Constants.POINT_STATE_SELECTED
                    ? R.drawable.gesture_node_pressed : R.drawable.gesture_node_normal);
        }

        boolean contains(float x, float y) {
            return x >= left && x < right && y >= top && y < bottom;
        }
    }
}
