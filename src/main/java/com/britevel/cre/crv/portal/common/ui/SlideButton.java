/*
 * A bitmap-drawn on/off switch in which a thumb bitmap slides over an open or closed background,
 * and the view takes the open background's size. Touch events record the finger's position in
 * currentX and set isSliding. onDraw places the thumb from these fields and flips currentState
 * when the thumb reaches either end. Lifting the finger settles the state by which half it was
 * lifted in and reports that state to the listener.
 */
package com.britevel.cre.crv.portal.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.britevel.cre.crv.portal.R;

/**
 * 自定义拖动开关
 */
public class SlideButton extends View {

	/**
	 * All three bitmaps are decoded in the constructor, because measuring and drawing read their
	 * sizes.
	 */
	private Bitmap slideButtonBG;
	private Bitmap switchOpenBG;
	private Bitmap switchCloseBG;
	private boolean currentState = false;
	private int topDis;
	private int leftDis;
	private boolean isSliding = false;
	private int currentX;
	private OnToggleStateChangeListener mListener;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	public void setCurrentState(boolean flag) {
		this.currentState = flag;
		invalidate();
	}

	private void initBitmap() {
		slideButtonBG = BitmapFactory.decodeResource(getResources(),
				R.drawable.slide_button_bg);
		switchOpenBG = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_open_bg);
		switchCloseBG = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_close_bg);
		// topDis centres the thumb vertically and leftDis centres it within half the track. With a
		// 100x40 background and a 30x30 thumb, topDis is 5 and leftDis is 10, so the thumb rests
		// at x 12 when off and at 100 - 30 - 10 - 2 = 58 when on.
		topDis = (switchOpenBG.getHeight() - slideButtonBG.getHeight()) / 2;
		leftDis = (switchOpenBG.getWidth() / 2 - slideButtonBG
				.getWidth()) / 2;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			currentX = (int) event.getX();
			isSliding = true;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = (int) event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			isSliding = false;
			currentX = (int) event.getX();
			// The state comes from where the finger is lifted, not from where the thumb was drawn:
			// at or right of the middle counts as on. The listener is told on every release, even
			// when the state is unchanged.
			flag = currentX >= switchOpenBG.getWidth() / 2 ? true : false;
			if (mListener != null) {
				mListener.onToggleStateChange(flag);
			}
			if (flag != currentState) {
				currentState = flag;
			}
			invalidate();
			break;
		// A cancelled gesture reports the current state, which onDraw may already have changed
		// during the slide.
		case MotionEvent.ACTION_CANCEL:
			isSliding = false;
			if (mListener != null) {
				mListener.onToggleStateChange(currentState);
			}
			invalidate();
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
		// this view.
		return true;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints and always takes the open background's size.
		setMeasuredDimension(switchOpenBG.getWidth(), switchOpenBG.getHeight());
	}

	protected void onDraw(Canvas canvas) {
		int left;
		super.onDraw(canvas);
		if (isSliding) {
			// While sliding, the thumb is centred on the finger and held between the two resting
			// positions. Reaching either end switches the state, and in between the background of
			// the last state stays.
			left = currentX - slideButtonBG.getWidth() / 2;
			if (left < leftDis + 2) {
				left = leftDis + 2;
				currentState = false;
				canvas.drawBitmap(switchCloseBG, 0, 0, null);
			} else if (left > switchOpenBG.getWidth() - slideButtonBG.getWidth() - leftDis - 2) {
				left = switchOpenBG.getWidth() - slideButtonBG.getWidth()
						- leftDis - 2;
				currentState = true;
				canvas.drawBitmap(switchOpenBG, 0, 0, null);
			} else {
				if (currentState)
					canvas.drawBitmap(switchOpenBG, 0, 0, null);
				else
					canvas.drawBitmap(switchCloseBG, 0, 0, null);
			}
			canvas.drawBitmap(slideButtonBG, left, topDis, null);
		} else {
			if (currentState) {
				canvas.drawBitmap(switchOpenBG, 0, 0, null);
				canvas.drawBitmap(slideButtonBG, switchOpenBG.getWidth()- slideButtonBG.getWidth() - leftDis - 2, topDis, null);
			} else {
				canvas.drawBitmap(switchCloseBG, 0, 0, null);
				canvas.drawBitmap(slideButtonBG, leftDis + 2, topDis, null);
			}
		}
	}

	/**
	 * Unlike setCurrentState, this does not call invalidate, so the new state appears only at the
	 * next redraw.
	 */
	public void setToggleState(boolean state) {
		this.currentState = state;
	}

	public void setOnToggleStateChangeListener(
			OnToggleStateChangeListener listener) {
		this.mListener = listener;
	}

	public interface OnToggleStateChangeListener {
		public void onToggleStateChange(boolean state);
	}
}
