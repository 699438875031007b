/*
 * A drop-down popup that offers six statistic types, each shown as a clickable row with a label
 * and a tick icon. The constructor inflates the layout, and initUI then binds the rows. Each row's
 * click handler compares its index with oldSelectIndex; only when they differ does it call
 * changeIconChoose to move the highlight, store the new index and report the index, label text and
 * a fixed code string to the registered listener. Every click, whether or not the selection
 * changed, dismisses the popup. Callers register a listener and open the popup with show(anchor).
 */
package com.britevel.cre.crv.portal.safe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;

/**
 * 选择排查统计泡窗
 * 
 */
public class DangerousSourceStatisticalTypePopup extends PopupWindow {

	/**
	 * Used only in the constructor, to inflate the content view.
	 */
	private Context mContext;
	/**
	 * Screen bounds of the last anchor, filled by show(); mLocation is the reused buffer that
	 * getLocationOnScreen writes x and y into.
	 */
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	/**
	 * Index (1 to 6) of the highlighted row. It starts at 1, so row 1 counts as selected before
	 * any click, and tapping row 1 first only dismisses the popup.
	 */
	private int oldSelectIndex = 1;
	/**
	 * Labels and tick icons are numbered like oldSelectIndex. A row's label text is what the
	 * listener receives as the name.
	 */
	private TextView ds_statistical_type_pop_text1, ds_statistical_type_pop_text2, ds_statistical_type_pop_text3,
			ds_statistical_type_pop_text4, ds_statistical_type_pop_text5, ds_statistical_type_pop_text6;
	private ImageView ds_statistical_type_pop_ic1, ds_statistical_type_pop_ic2, ds_statistical_type_pop_ic3,
			ds_statistical_type_pop_ic4, ds_statistical_type_pop_ic5, ds_statistical_type_pop_ic6;
	/**
	 * Optional; while it is null, clicks still move the highlight but nobody is notified.
	 */
	private OnClickTypeItemListener onClickTypeItemListener;

	public DangerousSourceStatisticalTypePopup(Context context) {
		this.mContext = context;
		// Focusable plus outside-touchable lets an outside touch or the back key close the popup.
		// The empty background below is set because PopupWindow on older platform versions handles
		// outside touches only when a background exists.
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);

		// Spans the full width; the height fits the six rows.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		// Inflated with a null parent, so the layout root's own layout params are dropped and the
		// popup's width and height set above decide its size.
		this.setContentView(LayoutInflater.from(mContext).inflate(R.layout.dangerous_source_statistical_type_pop_layout, null));
		setAnimationStyle(R.style.ers_popup_AnimationPreview);
		// Must run after setContentView, because initUI finds every view through getContentView().
		initUI();
	}

	private void initUI() {
		View view = getContentView();
		ds_statistical_type_pop_ic1 = (ImageView) view.findViewById(R.id.ds_statistical_type_pop_ic1);
		ds_statistical_type_pop_ic2 = (ImageView) view.findViewById(R.id.ds_statistical_type_pop_ic2);
		ds_statistical_type_pop_ic3 = (ImageView) view.findViewById(R.id.ds_statistical_type_pop_ic3);
		ds_statistical_type_pop_ic4 = (ImageView) view.findViewById(R.id.ds_statistical_type_pop_ic4);
		ds_statistical_type_pop_ic5 = (ImageView) view.findViewById(R.id.ds_statistical_type_pop_ic5);
		ds_statistical_type_pop_ic6 = (ImageView) view.findViewById(R.id.ds_statistical_type_pop_ic6);
		ds_statistical_type_pop_text1 = (TextView) view.findViewById(R.id.ds_statistical_type_pop_text1);
		view.findViewById(R.id.ds_statistical_type_pop_layout1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the row that is already selected skips the highlight change and
						// the callback and only closes the popup.
						if (oldSelectIndex != 1) {
							// 切换
							changeIconChoose(1, oldSelectIndex);
							oldSelectIndex = 1;
							if (onClickTypeItemListener != null)
								onClickTypeItemListener.onClickTypeItem(1, ds_statistical_type_pop_text1.getText().toString(), "bu");
							ds_statistical_type_pop_ic1.setVisibility(View.VISIBLE);
						}
						// Reached on both paths, so the popup closes even when nothing changed.
						dismiss();
					}
				});
		ds_statistical_type_pop_text2 = (TextView) view.findViewById(R.id.ds_statistical_type_pop_text2);
		view.findViewById(R.id.ds_statistical_type_pop_layout2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (oldSelectIndex != 2) {
							// 切换
							changeIconChoose(2, oldSelectIndex);
							oldSelectIndex = 2;
							if (onClickTypeItemListener != null)
								onClickTypeItemListener.onClickTypeItem(2, ds_statistical_type_pop_text2.getText().toString(), "cs");
							ds_statistical_type_pop_ic2.setVisibility(View.VISIBLE);
						}
						dismiss();
					}
				});
		ds_statistical_type_pop_text3 = (TextView) view.findViewById(R.id.ds_statistical_type_pop_text3);
		view.findViewById(R.id.ds_statistical_type_pop_layout3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: with row 1 selected, tapping row 3 calls changeIconChoose(3,
						// 1), which greys row 1 and hides its icon, then highlights row 3;
						// oldSelectIndex becomes 3 and the listener gets (3, row 3's label, "ys").
						if (oldSelectIndex != 3) {
							// 切换
							changeIconChoose(3, oldSelectIndex);
							oldSelectIndex = 3;
							if (onClickTypeItemListener != null)
								onClickTypeItemListener.onClickTypeItem(3, ds_statistical_type_pop_text3.getText().toString(), "ys");
							ds_statistical_type_pop_ic3.setVisibility(View.VISIBLE);
						}
						dismiss();
					}
				});
		ds_statistical_type_pop_text4 = (TextView) view.findViewById(R.id.ds_statistical_type_pop_text4);
		view.findViewById(R.id.ds_statistical_type_pop_layout4).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (oldSelectIndex != 4) {
							// 切换
							changeIconChoose(4, oldSelectIndex);
							oldSelectIndex = 4;
							if (onClickTypeItemListener != null)
								onClickTypeItemListener.onClickTypeItem(4, ds_statistical_type_pop_text4.getText().toString(), "ytlx");
							ds_statistical_type_pop_ic4.setVisibility(View.VISIBLE);
						}
						dismiss();
					}
				});
		ds_statistical_type_pop_text5 = (TextView) view.findViewById(R.id.ds_statistical_type_pop_text5);
		view.findViewById(R.id.ds_statistical_type_pop_layout5).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (oldSelectIndex != 5) {
							// 切换
							changeIconChoose(5, oldSelectIndex);
							oldSelectIndex = 5;
							if (onClickTypeItemListener != null)
								onClickTypeItemListener.onClickTypeItem(5, ds_statistical_type_pop_text5.getText().toString(), "sglx");
							ds_statistical_type_pop_ic5.setVisibility(View.VISIBLE);
						}
						dismiss();
					}
				});
		ds_statistical_type_pop_text6 = (TextView) view.findViewById(R.id.ds_statistical_type_pop_text6);
		view.findViewById(R.id.ds_statistical_type_pop_layout6).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (oldSelectIndex != 6) {
							// 切换
							changeIconChoose(6, oldSelectIndex);
							oldSelectIndex = 6;
							if (onClickTypeItemListener != null)
								onClickTypeItemListener.onClickTypeItem(6, ds_statistical_type_pop_text6.getText().toString(), "yql");
							ds_statistical_type_pop_ic6.setVisibility(View.VISIBLE);
						}
						dismiss();
					}
				});
	}

	/**
	 * Moves the highlight in two steps: it first gives oldIndex's label the default colour and
	 * hides its icon, then gives newIndex's label the highlight colour and shows its icon. An
	 * index outside 1 to 6 matches no case and is ignored. Callers never pass equal indexes; if
	 * they did, the second switch would re-highlight the row the first switch had just cleared.
	 */
	private void changeIconChoose(int newIndex, int oldIndex) {
		switch (oldIndex) {
		case 1:
			ds_statistical_type_pop_text1.setTextColor(Color.parseColor("#313131"));
			ds_statistical_type_pop_ic1.setVisibility(View.GONE);
			break;
		case 2:
			ds_statistical_type_pop_text2.setTextColor(Color.parseColor("#313131"));
			ds_statistical_type_pop_ic2.setVisibility(View.GONE);
			break;
		case 3:
			ds_statistical_type_pop_text3.setTextColor(Color.parseColor("#313131"));
			ds_statistical_type_pop_ic3.setVisibility(View.GONE);
			break;
		case 4:
			ds_statistical_type_pop_text4.setTextColor(Color.parseColor("#313131"));
			ds_statistical_type_pop_ic4.setVisibility(View.GONE);
			break;
		case 5:
			ds_statistical_type_pop_text5.setTextColor(Color.parseColor("#313131"));
			ds_statistical_type_pop_ic5.setVisibility(View.GONE);
			break;
		case 6:
			ds_statistical_type_pop_text6.setTextColor(Color.parseColor("#313131"));
			ds_statistical_type_pop_ic6.setVisibility(View.GONE);
			break;
		}
		switch (newIndex) {
		case 1:
			ds_statistical_type_pop_text1.setTextColor(Color.parseColor("#ed1b2f"));
			ds_statistical_type_pop_ic1.setVisibility(View.VISIBLE);
			break;
		case 2:
			ds_statistical_type_pop_text2.setTextColor(Color.parseColor("#ed1b2f"));
			ds_statistical_type_pop_ic2.setVisibility(View.VISIBLE);
			break;
		case 3:
			ds_statistical_type_pop_text3.setTextColor(Color.parseColor("#ed1b2f"));
			ds_statistical_type_pop_ic3.setVisibility(View.VISIBLE);
			break;
		case 4:
			ds_statistical_type_pop_text4.setTextColor(Color.parseColor("#ed1b2f"));
			ds_statistical_type_pop_ic4.setVisibility(View.VISIBLE);
			break;
		case 5:
			ds_statistical_type_pop_text5.setTextColor(Color.parseColor("#ed1b2f"));
			ds_statistical_type_pop_ic5.setVisibility(View.VISIBLE);
			break;
		case 6:
			ds_statistical_type_pop_text6.setTextColor(Color.parseColor("#ed1b2f"));
			ds_statistical_type_pop_ic6.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnClickTypeItemListener(OnClickTypeItemListener onClickTypeItemListener) {
		this.onClickTypeItemListener = onClickTypeItemListener;
	}

	/**
	 * position is 1-based like the rows; name is the row's label text; code is that row's fixed
	 * string.
	 */
	public interface OnClickTypeItemListener {
		void onClickTypeItem(int position, String name, String code);
	}

	/**
	 * Records the anchor's on-screen rectangle in mRect, then shows the popup directly below the
	 * anchor.
	 */
	public void show(View anchor) {
		anchor.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());
		showAsDropDown(anchor);
	}

}
