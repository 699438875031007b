/*
 * Shows a drop-down popup of twelve selectable items and remembers which one is currently chosen.
 * The constructor inflates the layout and calls initUI, which looks up each item's label and icon
 * and attaches a click handler to each item's row. A click on a different item runs
 * changeIconChoose to restyle the old and new rows, updates the stored index, and reports the
 * item's number, label text and fixed code string to the registered listener. Every click then
 * closes the popup. The chosen index lives in this instance, so it is kept between shows as long
 * as the same popup object is reused.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;

/**
 * Extends PopupWindow directly, so callers can use the usual PopupWindow methods besides show.
 */
public class HiddenDangerStatisticalTypePopup extends PopupWindow {
    /**
     * Kept only to inflate the content view in the constructor.
     */
    private Context mContext;
    /**
     * Filled by show with the anchor's on-screen bounds (left, top, right, bottom).
     */
    private Rect mRect = new Rect();
    /**
     * Receives the anchor's screen x at index 0 and y at index 1 from getLocationOnScreen.
     */
    private final int[] mLocation = new int[2];
    /**
     * May stay null; each click handler checks it before calling.
     */
    private OnClickTypeItemListener onClickTypeItemListener;
    /**
     * Label views for rows 1 to 12; their text is what gets passed to the listener, and their
     * color marks the chosen row.
     */
    private TextView hd_statistical_type_pop_text1, hd_statistical_type_pop_text2, hd_statistical_type_pop_text3, hd_statistical_type_pop_text4, hd_statistical_type_pop_text5, hd_statistical_type_pop_text6, hd_statistical_type_pop_text7, hd_statistical_type_pop_text8, hd_statistical_type_pop_text9, hd_statistical_type_pop_text10, hd_statistical_type_pop_text11, hd_statistical_type_pop_text12;
    /**
     * Marker icons for rows 1 to 12; only the chosen row's icon is meant to be VISIBLE.
     */
    private ImageView hd_statistical_type_pop_ic1, hd_statistical_type_pop_ic2, hd_statistical_type_pop_ic3, hd_statistical_type_pop_ic4, hd_statistical_type_pop_ic5, hd_statistical_type_pop_ic6, hd_statistical_type_pop_ic7, hd_statistical_type_pop_ic8, hd_statistical_type_pop_ic9, hd_statistical_type_pop_ic10, hd_statistical_type_pop_ic11, hd_statistical_type_pop_ic12;
    /**
     * Number of the chosen row, from 1 to 12. It starts at 1, so a first click on row 1 only
     * dismisses the popup and fires no callback.
     */
    private int olhdelectIndex=1;

    /**
     * The context must be able to inflate layouts, since it is used right away to build the
     * content view.
     */
    public HiddenDangerStatisticalTypePopup(Context context) {
        mContext = context;

        // Focusable and outside-touchable together let the back key and touches outside the window
        // close the popup.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Spans the full width of the parent, while the height follows the inflated content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is needed for outside touches to dismiss a PopupWindow on older
        // platform versions. An empty BitmapDrawable adds no visible background.
        setBackgroundDrawable(new BitmapDrawable());
        // Inflated with a null parent, so layout parameters on the root element of the layout are
        // not applied. Width and height come from the two setters above.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.hidden_danger_statistical_type_pop_layout, null));

        // Sets the enter and exit animation used whenever the popup is shown or dismissed.
        setAnimationStyle(R.style.ers_popup_AnimationPreview);
        // Must run after setContentView, because initUI reads getContentView to find its child
        // views.
        initUI();
    }

    /**
     * Adds nothing to the base behaviour. Every item click ends with this call whether or not the
     * selection changed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Finds views by ID in the inflated layout, so every hd_statistical_type_pop_ic, _text and
     * _layout ID from 1 to 12 must exist there, or findViewById returns null and the cast or the
     * setOnClickListener call fails.
     */
    private void initUI() {
        // Final so the anonymous click listeners below could capture it. The listeners themselves
        // reach the views through the fields.
        final View mContentView = getContentView();
        hd_statistical_type_pop_ic1 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic1);
        hd_statistical_type_pop_ic2 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic2);
        hd_statistical_type_pop_ic3 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic3);
        hd_statistical_type_pop_ic4 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic4);
        hd_statistical_type_pop_ic5 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic5);
        hd_statistical_type_pop_ic6 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic6);
        hd_statistical_type_pop_ic7 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic7);
        hd_statistical_type_pop_ic8 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic8);
        hd_statistical_type_pop_ic9 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic9);
        hd_statistical_type_pop_ic10 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic10);
        hd_statistical_type_pop_ic11 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic11);
        hd_statistical_type_pop_ic12 = (ImageView) mContentView.findViewById(R.id.hd_statistical_type_pop_ic12);

        // Each row's text view is looked up just before its click handler is attached. The handler
        // reads the label text only at click time, so text set later is what gets reported.
        hd_statistical_type_pop_text1 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text1);
        // The whole row layout is clickable, not just the label or the icon.
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the row that is already chosen skips restyling and the callback and
                // only closes the popup.
                if (olhdelectIndex!=1){
                    // Must run before the index is overwritten, because it needs the old index to
                    // reset that row. For example, with row 4 chosen, a click here resets row 4
                    // and highlights row 1.
                    changeIconChoose(1,olhdelectIndex);
                    // Updated before the listener runs, so any code the listener triggers sees the
                    // new selection.
                    olhdelectIndex=1;
                    if (onClickTypeItemListener!=null){
                        // Passes 1, the row's current label text and this row's fixed code string.
                        // The listener gets no call when the selection is unchanged.
                        onClickTypeItemListener.onClickTypeItem(1,hd_statistical_type_pop_text1.getText().toString(),"bu");
                    }
                    // Shows the same icon that changeIconChoose has just made visible.
                    hd_statistical_type_pop_ic1.setVisibility(View.VISIBLE);
                }
                // Runs on every click, after the callback, so the listener is called while the
                // popup is still showing.
                dismiss();
            }
        });
        hd_statistical_type_pop_text2 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text2);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=2){
                    changeIconChoose(2,olhdelectIndex);
                    olhdelectIndex=2;
                    if (onClickTypeItemListener!=null){
                        // Same pattern as row 1: index 2, the row's label and its own code string.
                        onClickTypeItemListener.onClickTypeItem(2,hd_statistical_type_pop_text2.getText().toString(),"cs");
                    }
                    hd_statistical_type_pop_ic2.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text3 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text3);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=3){
                    changeIconChoose(3,olhdelectIndex);
                    olhdelectIndex=3;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(3,hd_statistical_type_pop_text3.getText().toString(),"ys");
                    }
                    hd_statistical_type_pop_ic3.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text4 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text4);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=4){
                    changeIconChoose(4,olhdelectIndex);
                    olhdelectIndex=4;
                    if (onClickTypeItemListener!=null){
                        // Each row sends its own fixed code string in the third argument; together
                        // the rows give twelve different codes for indices 1 to 12.
                        onClickTypeItemListener.onClickTypeItem(4,hd_statistical_type_pop_text4.getText().toString(),"ytlx");
                    }
                    hd_statistical_type_pop_ic4.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text5 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text5);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=5){
                    changeIconChoose(5,olhdelectIndex);
                    olhdelectIndex=5;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(5,hd_statistical_type_pop_text5.getText().toString(),"sglx");
                    }
                    hd_statistical_type_pop_ic5.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text6 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text6);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=6){
                    changeIconChoose(6,olhdelectIndex);
                    olhdelectIndex=6;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(6,hd_statistical_type_pop_text6.getText().toString(),"fqdw");
                    }
                    hd_statistical_type_pop_ic6.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text7 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text7);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=7){
                    changeIconChoose(7,olhdelectIndex);
                    olhdelectIndex=7;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(7,hd_statistical_type_pop_text7.getText().toString(),"jcbm");
                    }
                    hd_statistical_type_pop_ic7.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text8 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text8);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=8){
                    changeIconChoose(8,olhdelectIndex);
                    olhdelectIndex=8;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(8,hd_statistical_type_pop_text8.getText().toString(),"jclx");
                    }
                    hd_statistical_type_pop_ic8.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text9 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text9);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=9){
                    changeIconChoose(9,olhdelectIndex);
                    olhdelectIndex=9;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(9,hd_statistical_type_pop_text9.getText().toString(),"jcmc");
                    }
                    hd_statistical_type_pop_ic9.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text10 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text10);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=10){
                    changeIconChoose(10,olhdelectIndex);
                    olhdelectIndex=10;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(10,hd_statistical_type_pop_text10.getText().toString(),"yql");
                    }
                    hd_statistical_type_pop_ic10.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text11 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text11);
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=11){
                    changeIconChoose(11,olhdelectIndex);
                    olhdelectIndex=11;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(11,hd_statistical_type_pop_text11.getText().toString(),"hgl");
                    }
                    hd_statistical_type_pop_ic11.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
        hd_statistical_type_pop_text12 = (TextView) mContentView.findViewById(R.id.hd_statistical_type_pop_text12);
        // Last row. Its handler mirrors the others with index 12 and its own code string.
        mContentView.findViewById(R.id.hd_statistical_type_pop_layout12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (olhdelectIndex!=12){
                    changeIconChoose(12,olhdelectIndex);
                    olhdelectIndex=12;
                    if (onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(12,hd_statistical_type_pop_text12.getText().toString(),"tbl");
                    }
                    hd_statistical_type_pop_ic12.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });

    }

    /**
     * Restyles two rows: it resets the row numbered oldChooseIndex to the unselected color and
     * hides its icon, then gives the row numbered index the selected color and shows its icon.
     */
    private void changeIconChoose(int index,int oldChooseIndex){
        // Any value outside 1 to 12 matches no case, so nothing is reset. The same holds for the
        // second switch.
        switch(oldChooseIndex){
            case 1:
                // Color.parseColor reads "#RRGGBB" strings. The same unselected color is used for
                // all twelve rows.
                hd_statistical_type_pop_text1.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic1.setVisibility(View.GONE);
                break;
            case 2:
                hd_statistical_type_pop_text2.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic2.setVisibility(View.GONE);
                break;
            case 3:
                hd_statistical_type_pop_text3.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic3.setVisibility(View.GONE);
                break;
            case 4:
                hd_statistical_type_pop_text4.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic4.setVisibility(View.GONE);
                break;
            case 5:
                hd_statistical_type_pop_text5.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic5.setVisibility(View.GONE);
                break;
            case 6:
                hd_statistical_type_pop_text6.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic6.setVisibility(View.GONE);
                break;
            case 7:
                hd_statistical_type_pop_text7.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic7.setVisibility(View.GONE);
                break;
            case 8:
                hd_statistical_type_pop_text8.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic8.setVisibility(View.GONE);
                break;
            case 9:
                hd_statistical_type_pop_text9.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic9.setVisibility(View.GONE);
                break;
            case 10:
                hd_statistical_type_pop_text10.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic10.setVisibility(View.GONE);
                break;
            case 11:
                hd_statistical_type_pop_text11.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic11.setVisibility(View.GONE);
                break;
            case 12:
                hd_statistical_type_pop_text12.setTextColor(Color.parseColor("#313131"));
                hd_statistical_type_pop_ic12.setVisibility(View.GONE);
                break;
        }
        // Runs after the reset, so if index equals oldChooseIndex the row ends up highlighted. The
        // click handlers never call this with equal values.
        switch(index){
            case 1:
                // The selected color, shared by all twelve rows.
                hd_statistical_type_pop_text1.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic1.setVisibility(View.VISIBLE);
                break;
            case 2:
                hd_statistical_type_pop_text2.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic2.setVisibility(View.VISIBLE);
                break;
            case 3:
                hd_statistical_type_pop_text3.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic3.setVisibility(View.VISIBLE);
                break;
            case 4:
                hd_statistical_type_pop_text4.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic4.setVisibility(View.VISIBLE);
                break;
            case 5:
                hd_statistical_type_pop_text5.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic5.setVisibility(View.VISIBLE);
                break;
            case 6:
                hd_statistical_type_pop_text6.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic6.setVisibility(View.VISIBLE);
                break;
            case 7:
                hd_statistical_type_pop_text7.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic7.setVisibility(View.VISIBLE);
                break;
            case 8:
                hd_statistical_type_pop_text8.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic8.setVisibility(View.VISIBLE);
                break;
            case 9:
                hd_statistical_type_pop_text9.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic9.setVisibility(View.VISIBLE);
                break;
            case 10:
                hd_statistical_type_pop_text10.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic10.setVisibility(View.VISIBLE);
                break;
            case 11:
                hd_statistical_type_pop_text11.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic11.setVisibility(View.VISIBLE);
                break;
            case 12:
                hd_statistical_type_pop_text12.setTextColor(Color.parseColor("#ed1b2f"));
                hd_statistical_type_pop_ic12.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off reporting, but selection changes and
     * dismissal still happen.
     */
    public void setOnClickTypeItemListener(OnClickTypeItemListener onClickTypeItemListener) {
        this.onClickTypeItemListener = onClickTypeItemListener;
    }

    /**
     * Anchors the popup below anchorView. The view must already be laid out, or its screen
     * location and size are still zero.
     */
    public void show(View anchorView) {
        // Writes the anchor's top-left screen coordinates into the shared array, which is reused
        // on every call.
        anchorView.getLocationOnScreen(mLocation);
        // Builds the anchor's screen rectangle. For example, an anchor at (0, 120) that is 1080 by
        // 96 gives a rect from (0, 120) to (1080, 216).
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchorView.getWidth(), mLocation[1] + anchorView.getHeight());
        // Uses PopupWindow's default drop-down placement below the anchor's bottom-left corner.
        // The rect just computed does not affect this call.
        showAsDropDown(anchorView);
    }

    /**
     * Callback for a changed selection. It is called once per click that picks a different row,
     * with the row number from 1 to 12, that row's label text and that row's fixed code string.
     */
    public interface OnClickTypeItemListener {
        /**
         * 点击监听
         *
         * @param index 选中项
         * @param data  选中的数据
         */
        void onClickTypeItem(int index, String data,String code);
    }

}
