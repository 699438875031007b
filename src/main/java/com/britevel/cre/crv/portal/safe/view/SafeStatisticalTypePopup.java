/*
 * A dropdown popup that lets the user pick one of seven statistic types, shown as fixed rows in an
 * inflated layout. Each row is a RelativeLayout holding a label TextView and a check ImageView.
 * oldSelectIndex records the selected row: a click on a different row restyles the old and new
 * rows through changeIconChoose, stores the new index, reports index, label text and a fixed code
 * string to the listener, and then always closes the popup. show captures the anchor's screen
 * bounds and drops the popup below the anchor.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;

/**
 * <p>
 * Description: 安全统计类型选择弹出框
 * <p>
 */
public class SafeStatisticalTypePopup extends PopupWindow{

    /**
     * Context used only in the constructor to obtain the LayoutInflater.
     */
    private Context mContext;
    /**
     * Clickable row containers, numbered 1 to 7 to match the index passed to the listener and to
     * changeIconChoose.
     */
    private RelativeLayout safe_statistical_type_pop_layout1,
            safe_statistical_type_pop_layout2, safe_statistical_type_pop_layout3,
            safe_statistical_type_pop_layout4, safe_statistical_type_pop_layout5,
            safe_statistical_type_pop_layout6, safe_statistical_type_pop_layout7;
    /**
     * Check marks per row; changeIconChoose makes the old row's GONE and the new row's VISIBLE.
     */
    private ImageView safe_statistical_type_pop_ic1, safe_statistical_type_pop_ic2, safe_statistical_type_pop_ic3,
                        safe_statistical_type_pop_ic4, safe_statistical_type_pop_ic5, safe_statistical_type_pop_ic6,
                        safe_statistical_type_pop_ic7;
    /**
     * Row labels; their current text is what the listener receives, and their color marks
     * selection.
     */
    private TextView safe_statistical_type_pop_text1, safe_statistical_type_pop_text2, safe_statistical_type_pop_text3,
                        safe_statistical_type_pop_text4, safe_statistical_type_pop_text5, safe_statistical_type_pop_text6,
                        safe_statistical_type_pop_text7;
    /**
     * Optional callback; when it is null, clicks still change the selection and dismiss the popup,
     * but nobody is told.
     */
    private OnClickTypeItemListener onClickTypeItemListener;

    /**
     * Screen rectangle of the anchor, filled by show.
     */
    private Rect mRect = new Rect();
    /**
     * Reused buffer for View.getLocationOnScreen, which writes x into slot 0 and y into slot 1.
     */
    private final int[] mLocation = new int[2];
    /**
     * Index of the selected row, starting at 1, so a first click on row 1 only dismisses and sends
     * no callback.
     */
    private int oldSelectIndex = 1;

    /**
     * Configures the window, inflates its content and wires the rows; initUI must come after
     * setContentView because it reads getContentView.
     */
    public SafeStatisticalTypePopup(Context context){
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        // Focusable plus outside-touchable lets the back key or a tap outside the popup dismiss
        // it.
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets PopupWindow handle outside touches and dismiss on
        // older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        View mContentView = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflating with a null root means the layout root's own layout params are ignored; width
        // and height come from the values set above.
        mContentView = mInflater.inflate(R.layout.safe_statistical_bu_type_pop_layout, null);
        setContentView(mContentView);
        // Assumes the layout defines every id below with these exact view types; a missing id
        // would leave a null field and a click wiring call would throw.
        setAnimationStyle(R.style.ers_popup_AnimationPreview);

        initUI();
    }

    private void initUI() {

        View contentView = this.getContentView();

        safe_statistical_type_pop_layout1 = (RelativeLayout) contentView.findViewById(R.id.safe_statistical_type_pop_layout1);
        safe_statistical_type_pop_layout2 = (RelativeLayout) contentView.findViewById(R.id.safe_statistical_type_pop_layout2);
        safe_statistical_type_pop_layout3 = (RelativeLayout) contentView.findViewById(R.id.safe_statistical_type_pop_layout3);
        safe_statistical_type_pop_layout4 = (RelativeLayout) contentView.findViewById(R.id.safe_statistical_type_pop_layout4);
        safe_statistical_type_pop_layout5 = (RelativeLayout) contentView.findViewById(R.id.safe_statistical_type_pop_layout5);
        safe_statistical_type_pop_layout6 = (RelativeLayout) contentView.findViewById(R.id.safe_statistical_type_pop_layout6);
        safe_statistical_type_pop_layout7 = (RelativeLayout) contentView.findViewById(R.id.safe_statistical_type_pop_layout7);

        safe_statistical_type_pop_ic1 = (ImageView) contentView.findViewById(R.id.safe_statistical_type_pop_ic1);
        safe_statistical_type_pop_ic2 = (ImageView) contentView.findViewById(R.id.safe_statistical_type_pop_ic2);
        safe_statistical_type_pop_ic3 = (ImageView) contentView.findViewById(R.id.safe_statistical_type_pop_ic3);
        safe_statistical_type_pop_ic4 = (ImageView) contentView.findViewById(R.id.safe_statistical_type_pop_ic4);
        safe_statistical_type_pop_ic5 = (ImageView) contentView.findViewById(R.id.safe_statistical_type_pop_ic5);
        safe_statistical_type_pop_ic6 = (ImageView) contentView.findViewById(R.id.safe_statistical_type_pop_ic6);
        safe_statistical_type_pop_ic7 = (ImageView) contentView.findViewById(R.id.safe_statistical_type_pop_ic7);

        safe_statistical_type_pop_text1 = (TextView) contentView.findViewById(R.id.safe_statistical_type_pop_text1);
        safe_statistical_type_pop_text2 = (TextView) contentView.findViewById(R.id.safe_statistical_type_pop_text2);
        safe_statistical_type_pop_text3 = (TextView) contentView.findViewById(R.id.safe_statistical_type_pop_text3);
        safe_statistical_type_pop_text4 = (TextView) contentView.findViewById(R.id.safe_statistical_type_pop_text4);
        safe_statistical_type_pop_text5 = (TextView) contentView.findViewById(R.id.safe_statistical_type_pop_text5);
        safe_statistical_type_pop_text6 = (TextView) contentView.findViewById(R.id.safe_statistical_type_pop_text6);
        safe_statistical_type_pop_text7 = (TextView) contentView.findViewById(R.id.safe_statistical_type_pop_text7);

        // Each of the seven handlers follows the same pattern, differing only in its index, its
        // views and its fixed code string.
        safe_statistical_type_pop_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected skips the restyle and the callback.
                if(oldSelectIndex!=1){
                    // Restyle before updating oldSelectIndex, since changeIconChoose needs the
                    // previous index to reset that row.
                    changeIconChoose(1,oldSelectIndex);
                    oldSelectIndex = 1;
                    if(onClickTypeItemListener!=null){
                        // Passes 1, the label's current text and the code "bu"; the codes are
                        // fixed per row and do not depend on the label.
                        onClickTypeItemListener.onClickTypeItem(1, safe_statistical_type_pop_text1.getText().toString(),"bu");
                    }
                    safe_statistical_type_pop_ic1.setVisibility(View.VISIBLE);
                }
                // Dismisses on every click, whether or not the selection changed.
                dismiss();
            }
        });

        // Row 2 reports code "sgyy".
        safe_statistical_type_pop_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldSelectIndex!=2){
                    changeIconChoose(2,oldSelectIndex);
                    oldSelectIndex = 2;
                    if(onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(2, safe_statistical_type_pop_text2.getText().toString(),"sgyy");
                    }
                    safe_statistical_type_pop_ic2.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });

        // Row 3 reports code "sglx".
        safe_statistical_type_pop_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldSelectIndex!=3){
                    changeIconChoose(3,oldSelectIndex);
                    oldSelectIndex = 3;
                    if(onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(3, safe_statistical_type_pop_text3.getText().toString(),"sglx");
                    }
                    safe_statistical_type_pop_ic3.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });

        // Row 4 reports code "bd".
        safe_statistical_type_pop_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldSelectIndex!=4){
                    changeIconChoose(4,oldSelectIndex);
                    oldSelectIndex = 4;
                    if(onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(4, safe_statistical_type_pop_text4.getText().toString(),"bd");
                    }
                    safe_statistical_type_pop_ic4.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        }); 

        // Row 5 reports code "sgjb".
        safe_statistical_type_pop_layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldSelectIndex!=5){
                    changeIconChoose(5,oldSelectIndex);
                    oldSelectIndex = 5;
                    if(onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(5, safe_statistical_type_pop_text5.getText().toString(),"sgjb");
                    }
                    safe_statistical_type_pop_ic5.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });

        // Row 6 reports code "sswhtj".
        safe_statistical_type_pop_layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldSelectIndex!=6){
                    changeIconChoose(6,oldSelectIndex);
                    oldSelectIndex = 6;
                    if(onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(6, safe_statistical_type_pop_text6.getText().toString(),"sswhtj");
                    }
                    safe_statistical_type_pop_ic6.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });

        // Row 7 reports code "cs".
        safe_statistical_type_pop_layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldSelectIndex!=7){
                    changeIconChoose(7,oldSelectIndex);
                    oldSelectIndex = 7;
                    if(onClickTypeItemListener!=null){
                        onClickTypeItemListener.onClickTypeItem(7, safe_statistical_type_pop_text7.getText().toString(),"cs");
                    }
                    safe_statistical_type_pop_ic7.setVisibility(View.VISIBLE);
                }
                dismiss();
            }
        });
    }

    /**
     * Moves the highlight from oldIndex to newIndex: the old row gets the normal text color and a
     * hidden check, the new row gets the highlight color and a visible check; for example a move
     * from 3 to 5 resets text3 and ic3, then colors text5 and shows ic5.
     */
    private void changeIconChoose(int newIndex, int oldIndex){
        // Indices outside 1 to 7 fall to default and leave every row unchanged.
        switch (oldIndex){
            case 1:
                safe_statistical_type_pop_text1.setTextColor(Color.parseColor("#313131"));
                safe_statistical_type_pop_ic1.setVisibility(View.GONE);
                break;
            case 2:
                safe_statistical_type_pop_text2.setTextColor(Color.parseColor("#313131"));
                safe_statistical_type_pop_ic2.setVisibility(View.GONE);
                break;
            case 3:
                safe_statistical_type_pop_text3.setTextColor(Color.parseColor("#313131"));
                safe_statistical_type_pop_ic3.setVisibility(View.GONE);
                break;
            case 4:
                safe_statistical_type_pop_text4.setTextColor(Color.parseColor("#313131"));
                safe_statistical_type_pop_ic4.setVisibility(View.GONE);
                break;
            case 5:
                safe_statistical_type_pop_text5.setTextColor(Color.parseColor("#313131"));
                safe_statistical_type_pop_ic5.setVisibility(View.GONE);
                break;
            case 6:
                safe_statistical_type_pop_text6.setTextColor(Color.parseColor("#313131"));
                safe_statistical_type_pop_ic6.setVisibility(View.GONE);
                break;
            case 7:
                safe_statistical_type_pop_text7.setTextColor(Color.parseColor("#313131"));
                safe_statistical_type_pop_ic7.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Runs after the reset, so if both indices were equal the row would end up highlighted.
        switch (newIndex){
            case 1:
                safe_statistical_type_pop_text1.setTextColor(Color.parseColor("#ed1b2f"));
                safe_statistical_type_pop_ic1.setVisibility(View.VISIBLE);
                break;
            case 2:
                safe_statistical_type_pop_text2.setTextColor(Color.parseColor("#ed1b2f"));
                safe_statistical_type_pop_ic2.setVisibility(View.VISIBLE);
                break;
            case 3:
                safe_statistical_type_pop_text3.setTextColor(Color.parseColor("#ed1b2f"));
                safe_statistical_type_pop_ic3.setVisibility(View.VISIBLE);
                break;
            case 4:
                safe_statistical_type_pop_text4.setTextColor(Color.parseColor("#ed1b2f"));
                safe_statistical_type_pop_ic4.setVisibility(View.VISIBLE);
                break;
            case 5:
                safe_statistical_type_pop_text5.setTextColor(Color.parseColor("#ed1b2f"));
                safe_statistical_type_pop_ic5.setVisibility(View.VISIBLE);
                break;
            case 6:
                safe_statistical_type_pop_text6.setTextColor(Color.parseColor("#ed1b2f"));
                safe_statistical_type_pop_ic6.setVisibility(View.VISIBLE);
                break;
            case 7:
                safe_statistical_type_pop_text7.setTextColor(Color.parseColor("#ed1b2f"));
                safe_statistical_type_pop_ic7.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off notifications.
     */
    public void setOnClickTypeItemListener(OnClickTypeItemListener onClickTypeItemListener){
        this.onClickTypeItemListener = onClickTypeItemListener;
    }

    /**
     * Receives the chosen row's index from 1 to 7, its displayed label and its fixed code.
     */
    public interface OnClickTypeItemListener{
        void onClickTypeItem(int id, String text,String code);
    }

    /**
     * Shows the popup below anchor, first recording where the anchor sits on screen.
     */
    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);
        // Builds left, top, right, bottom from position and size; an anchor at (0, 200) that is
        // 1080 by 120 gives (0, 200, 1080, 320).
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
                mLocation[1] + anchor.getHeight());
        // PopupWindow places the popup under the anchor's bottom-left corner, and with
        // MATCH_PARENT width it spans the full width.
        showAsDropDown(anchor);

    }
}
