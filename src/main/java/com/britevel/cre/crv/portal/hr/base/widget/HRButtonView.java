/*
 * Draws a two-segment toggle from the base_button layout: a left and a right label, each paired
 * with a bar view whose background marks the selected side. Tapping a label restyles both sides so
 * the tapped one takes the bottom_red text color and the #ed1b2f bar. It then calls left() or
 * right() on the registered ButtonViewOnClickListener if one is set. setLeftEnable and
 * setRightEnable apply the same styling from code without notifying the listener. At construction
 * only the text colors are set, marking the left side, and the bars keep what the layout gives
 * them until a tap or an enable call.
 */
package com.britevel.cre.crv.portal.hr.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;

public class HRButtonView extends LinearLayout implements View.OnClickListener {

    private TextView mLeftTextView;
    private TextView mRightTextView;
    /**
     * Direction codes for setText; any other value leaves both labels unchanged.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    private View mLeftView;
    private View mRightView;
    /**
     * Holds what inflate returns; with attachToRoot true that is this view itself, not the
     * inflated child.
     */
    private View mView;

    private ButtonViewOnClickListener mButtonViewOnClickListener;

    public ButtonViewOnClickListener getmButtonViewOnClickListener() {
        return mButtonViewOnClickListener;
    }

    public void setmButtonViewOnClickListener(ButtonViewOnClickListener mButtonViewOnClickListener) {
        this.mButtonViewOnClickListener = mButtonViewOnClickListener;
    }

    /**
     * Unlike the two-argument constructor, this one inflates no layout, so the label and bar
     * fields stay null.
     */
    public HRButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Delegates to the two-argument constructor, which does the inflating and wiring.
     */
    public HRButtonView(Context context) {
        this(context, null);
    }

    public HRButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached directly to this LinearLayout, so the layout's children become this view's
        // children and the findViewById calls below can reach them.
        mView = LayoutInflater.from(context).inflate(R.layout.base_button, this, true);
        mLeftView = findViewById(R.id.left_View);
        mRightView = findViewById(R.id.right_View);
        mLeftTextView = (TextView) findViewById(R.id.left);
        mRightTextView = (TextView) findViewById(R.id.right);
        mLeftTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);

        mLeftTextView.setTextColor(getResources().getColorStateList(R.color.bottom_red));
        mRightTextView.setTextColor(getResources().getColorStateList(R.color.central_grag));
    }

    /**
     * 设置textview
     *
     * @param direction
     * @param text
     */
    public void setText(int direction, int text) {
        // text is a string resource id passed to TextView.setText(int), not a number to display.
        switch (direction) {
            case LEFT:
                mLeftTextView.setText(text);
                break;
            case RIGHT:
                mRightTextView.setText(text);
                break;
        }
    }

    /**
     * 设置textview
     *
     * @param direction
     * @param text
     */
    public void setText(int direction, String text) {
        switch (direction) {
            case LEFT:
                mLeftTextView.setText(text);
                break;
            case RIGHT:
                mRightTextView.setText(text);
                break;
        }
    }

    /**
     * 设置左边为选中状态
     */
    public void setLeftEnable() {
        mLeftTextView.setTextColor(getResources().getColorStateList(R.color.bottom_red));
        mRightTextView.setTextColor(getResources().getColorStateList(R.color.central_grag));

        mLeftView.setBackgroundColor(Color.parseColor("#ed1b2f"));
        mRightView.setBackgroundColor(Color.parseColor("#e9e9e9"));
        // Nothing follows this check, so the listener is not called from here.
        if (mButtonViewOnClickListener == null) {
            return;
        }


    }

    /**
     * 设置右边为选中状态
     */
    public void setRightEnable() {
        // Mirror of setLeftEnable with the two sides' colors swapped.
        mLeftTextView.setTextColor(getResources().getColorStateList(R.color.central_grag));
        mRightTextView.setTextColor(getResources().getColorStateList(R.color.bottom_red));

        mLeftView.setBackgroundColor(Color.parseColor("#e9e9e9"));
        mRightView.setBackgroundColor(Color.parseColor("#ed1b2f"));
        if (mButtonViewOnClickListener == null) {
            return;
        }

    }

    @Override
    public void onClick(View view) {
        // Styling happens before the listener check, so a tap still switches the selection when no
        // listener is registered.
        switch (view.getId()) {
            //左按钮点击事件
            case R.id.left:

                mLeftTextView.setTextColor(getResources().getColorStateList(R.color.bottom_red));
                mRightTextView.setTextColor(getResources().getColorStateList(R.color.central_grag));

                mLeftView.setBackgroundColor(Color.parseColor("#ed1b2f"));
                mRightView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                if (mButtonViewOnClickListener == null) {
                    return;
                }

                mButtonViewOnClickListener.left();
                break;
            //右按钮点击事件
            case R.id.right:

                mLeftTextView.setTextColor(getResources().getColorStateList(R.color.central_grag));
                mRightTextView.setTextColor(getResources().getColorStateList(R.color.bottom_red));

                mLeftView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                mRightView.setBackgroundColor(Color.parseColor("#ed1b2f"));
                if (mButtonViewOnClickListener == null) {
                    return;
                }

                mButtonViewOnClickListener.right();
                break;
        }
    }

    /**
     * 描述:按钮的点击监听
     */
    public interface ButtonViewOnClickListener {
        void left();

        void right();
    }
}
