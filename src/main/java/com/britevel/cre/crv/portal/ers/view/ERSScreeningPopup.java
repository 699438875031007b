/*
 * Shows a full-screen filter popup with a grid of five approval-status labels that the user
 * toggles on and off before confirming. The grid adapter draws each label with a selected or plain
 * background depending on whether its position is a key in chooseMap, and a tap adds or removes
 * that position together with its status code. Confirm passes chooseMap to the registered listener
 * and closes the popup; reset empties the map and redraws without closing. chooseMap is created on
 * the first tap, so a confirm before any tap hands the listener null rather than an empty map.
 */
package com.britevel.cre.crv.portal.ers.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ERSScreeningPopup extends PopupWindow {

    public static final int TITLE_LEFT = 0;
    public static final int TITLE_RIGHT = 1;
    private Context mContext;
    protected final int LIST_PADDING = 10;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private ArrayList<String> menuItems = new ArrayList<>();
    private GridView gridView;
    /**
     * Keys are grid positions 0 to 4 and values are codes from getMenuItemCode; the listener
     * receives this same map object, so a later reset also empties any reference the listener
     * kept.
     */
    private Map<Integer,String> chooseMap;
    private OnConfirmListener onConfirmListener;

    public ERSScreeningPopup(Context context) {
        this(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    // width 和 height 参数未使用，弹窗始终全屏
    public ERSScreeningPopup(Context context, int width, int height) {
        this.mContext = context;
        setFocusable(true);//设置焦点
        setTouchable(true);//使PopupWindow可以拦截touch事件
        setOutsideTouchable(true);//点击外部区域可关闭
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Gives the window a background; on older platform versions a PopupWindow only dismisses
        // on an outside touch when one is set.
        setBackgroundDrawable(new BitmapDrawable());

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ers_screening_popup_layout, null);
        setContentView(rootView);
        setAnimationStyle(R.style.ers_popup_AnimationPreview);
        initUI();
    }


    /**
     * 初始化
     */
    private void initUI() {
        // Insertion order fixes the grid positions used as chooseMap keys: position 3 is 作废 and
        // position 4 is 退回, the reverse of their code order.
        menuItems.add("审批中");
        menuItems.add("通过");
        menuItems.add("未通过");
        menuItems.add("作废");
        menuItems.add("退回");
        gridView = (GridView) getContentView().findViewById(R.id.ers_screening_gridview);
        gridView.setAdapter(baseAdapter);

        LinearLayout confirm = (LinearLayout) getContentView().findViewById(R.id.ers_screening_confirm_layout);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onConfirmListener!=null){
                    onConfirmListener.onConfirm(chooseMap);
                }
                dismiss();
            }
        });
        LinearLayout reset = (LinearLayout) getContentView().findViewById(R.id.ers_screening_reset_layout);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipped while the map is still null, since nothing has been chosen yet; after a
                // reset the map stays allocated but empty, so a confirm then delivers an empty
                // map.
                if (chooseMap!=null){
                    chooseMap.clear();
                    baseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int i) {
            return menuItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh TextView is built on every call, so its background always reflects chooseMap
            // at the moment of drawing.
            TextView menuTV = new TextView(mContext);
            menuTV.setText(menuItems.get(position));
            menuTV.setGravity(Gravity.CENTER);
            menuTV.setPadding(0,5,0,5);
            // getDimension returns pixels, so the size is applied in pixels to avoid
            // scaling it twice on dense screens.
            menuTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.default_textsize_8));
            menuTV.setSingleLine(true);
            menuTV.setEllipsize(TextUtils.TruncateAt.END);
            if (chooseMap!=null && chooseMap.containsKey(position)){
                menuTV.setBackgroundResource(R.drawable.ers_filter_item_bg_sel);
            }else{
                menuTV.setBackgroundResource(R.drawable.ers_filter_item_bg);
            }
            menuTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chooseMap==null){
                        chooseMap = new HashMap<>();
                    }
                    // Toggles the choice: tapping 退回 at position 4 stores 4 to "5", and tapping it
                    // again removes key 4; the redraw below then updates the backgrounds to match.
                    if (chooseMap.containsKey(position)){
                        chooseMap.remove(position);
                    }else{
                        chooseMap.put(position,getMenuItemCode(menuItems.get(position)));
                    }
                    baseAdapter.notifyDataSetChanged();
                }
            });
            return menuTV;
        }

        // Maps a label to its status code by exact string match: 审批中 2, 通过 3, 未通过 4, 退回 5, 作废 6;
        // any other text, including a label added to menuItems without a branch here, falls
        // through to "all".
        private String getMenuItemCode(String item) {
            if (TextUtils.equals("审批中",item)){
                return  "2";
            }else if (TextUtils.equals("通过",item)){
                return  "3";
            }else if (TextUtils.equals("未通过",item)){
                return  "4";
            }else if (TextUtils.equals("退回",item)){
                return  "5";
            }else if (TextUtils.equals("作废",item)){
                return  "6";
            }
            return "all";
        }
    };

    public void setOnConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Fills mLocation and mRect with the anchor's on-screen bounds, then drops the popup below the
     * anchor.
     */
    public void show(View anchor) {
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1]
                + anchor.getHeight());
        showAsDropDown(anchor);
    }

    public interface OnConfirmListener{
        void onConfirm(Map<Integer,String> map);
    }
}
