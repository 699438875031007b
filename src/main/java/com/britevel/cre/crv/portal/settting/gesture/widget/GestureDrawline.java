package com.britevel.cre.crv.portal.settting.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.britevel.cre.crv.portal.settting.gesture.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the finger over the gesture pad, joins the points it passes in order and, when the finger
 * lifts, reports the code (the points' numbers in order): checked against the saved code in verify
 * mode, handed over as input otherwise.
 */
public class GestureDrawline extends View {
    private final List<GestureContentView.GesturePoint> points;
    private final List<GestureContentView.GesturePoint> selected = new ArrayList<>();
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fingerX, fingerY;
    private boolean isDrawEnable = true;
    private boolean wrong;

    public interface GestureCallBack {
        /** A code drawn in input mode. */
        void onGestureCodeInput(String inputCode);

        /** Verify mode: the drawn code is the saved one. */
        void checkedSuccess();

        /** Verify mode: the drawn code is not the saved one. */
        void checkedFail();
    }

    GestureDrawline(Context context, List<GestureContentView.GesturePoint> points, boolean isVerify,
                    String passWord, GestureCallBack callBack) {
        super(context);
        this.points = points;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawEnable) return true;
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                for (GestureContentView.GesturePoint p : points) {
                    if (p.contains(fingerX, fingerY) && !selected.contains(p)) {
                        p.setState(Constants.POINT_STATE_SELECTED);
                        selected.add(p);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (selected.isEmpty()) break;
                isDrawEnable = false;
                StringBuilder code = new StringBuilder();
                for (GestureContentView.GesturePoint p : selected) code.append(p.num);
                if (!isVerify) {
                    callBack.onGestureCodeInput(code.toString());
                } else if (code.toString().equals(passWord)) {
                    callBack.checkedSuccess();
                } else {
                    wrong = true;
                    invalidate();
                    callBack.checkedFail();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(wrong ? Color.RED : Color.rgb(0x2f, 0x9e, 0xd8));
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(selected.get(i - 1).centerX, selected.get(i - 1).centerY,
                    selected.get(i).centerX, selected.get(i).centerY, paint);
        }
        if (isDrawEnable && !selected.isEmpty()) {
            GestureContentView.GesturePoint last = selected.get(selected.size() - 1);
            canvas.drawLine(last.centerX, last.centerY, fingerX, fingerY, paint);
        }
    }

    /** Clears the line and the selected points after delayTime ms; input is taken again then. */
    public void clearDrawlineState(long delayTime) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (GestureContentView.GesturePoint p : selected) p.setState(Constants.POINT_STATE_NORMAL);
                selected.clear();
                wrong = false;
                isDrawEnable = true;
                invalidate();
            }
        }, delayTime);
    }
}
