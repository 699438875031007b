/*
 * Drives a title bar that lives inside an existing layout. The constructor finds the bar under
 * header_layout, either in a given container or in the activity, caches its background, title,
 * back and right-side views, wires clicks, and then fills in the title and the right-side items.
 * Right-side items are built at run time from resource ids, each becoming a text or an icon. Each
 * item's view id is its resource id, so getOtherViewById and setOtherTextColor can find it later.
 * Back and title clicks go through onClick, right-side clicks go through OtherListener, and each
 * forwards to the one listener stored for that kind.
 */
package cn.com.britevel.commonlib.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.commonlib.R;
import cn.com.britevel.commonlib.utils.UIUtils;

public class HeaderBar implements View.OnClickListener{
    private Activity activity;
    /**
     * 标题栏布局
     */
    private View barView,bgView;
    private ImageView backView;
    private TextView titleView;
    private LinearLayout otherLayout;
    /**
     * Read at click time, so a listener set after setOther still reaches items built earlier.
     */
    private HeaderOtherListener headerOtherListener;
    private HeaderBackListener headerBackListener;
    private HeaderTitleListener headerTitleListener;

    public HeaderBar(Activity activity) {
        this(activity, null, null, null);
    }

    public HeaderBar(Activity activity, String title) {
        this(activity, null, title, null);
    }

    public HeaderBar(Activity activity, String title,int... otherIds) {
        this(activity, null, title, otherIds);
    }
    /**
     * A given container lets the bar be found inside a separately inflated view instead of the
     * activity content. header_layout and its four child views must exist, since initView and
     * initListener use them without null checks. A null title leaves the title empty, and a null
     * otherIds only clears the right side.
     */
    public HeaderBar(Activity activity, View containerView, String title, int... otherIds) {
        this.activity = activity;
        if(containerView!=null) {
            barView = containerView.findViewById(R.id.header_layout);
        }else{
            barView = activity.findViewById(R.id.header_layout);
        }
        // Order matters: views must be cached before listeners are attached and before setTitle
        // and setOther write to them.
        initView();
        initListener();
        setTitle(title);
        setOther(otherIds);
    }
    private void initView(){
        bgView = barView.findViewById(R.id.header_bg_view);
        titleView = (TextView) barView.findViewById(R.id.header_title_view);
        otherLayout = (LinearLayout) barView.findViewById(R.id.header_other_view);
        backView= (ImageView) barView.findViewById(R.id.header_back_view);

    }
    private void initListener(){
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    /**
     * Takes a string resource id and resolves it through the activity's resources.
     */
    public void setTitle(int title) {
        titleView.setText(activity.getResources().getString(title));
    }
    public void setTitle(String title) {
        titleView.setText(title);
    }
    /**
     * 设置title的右侧icon
     */
    public void setTitleRightIcon(int iconRes){
        UIUtils.setTextViewDrawables(activity, titleView, iconRes, 3);
    }

    /**
     * A value of zero or below clears the image and hides the back button; a positive drawable id
     * shows it. The view id is also replaced by backRes, which leaves back handling intact because
     * onClick compares views by reference.
     */
    public void setBack(int backRes) {
        backView.setId(backRes);
        if (backRes <= 0) {
            backView.setImageDrawable(null);
            backView.setVisibility(View.GONE);
        } else {
            backView.setImageResource(backRes);
            backView.setVisibility(View.VISIBLE);
        }
    }

    public void setOther(int... otherIds) {
        // Each call replaces the whole right side; items from earlier calls are dropped.
        otherLayout.removeAllViews();
        if (otherIds != null && otherIds.length > 0) {
            // The same horizontal padding (dimen x15) goes on both sides of every item. Text items
            // wrap their width at full bar height, and icons get a square of dimen x72.
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.x15);
            LinearLayout.LayoutParams lpForText = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams lpForIcon = new LinearLayout.LayoutParams(
                    activity.getResources().getDimensionPixelOffset(R.dimen.x72),
                    activity.getResources().getDimensionPixelOffset(R.dimen.x72));
            for (int i = 0; i < otherIds.length; i++) {
                int otherId = otherIds[i];
                // Ids of zero or below are skipped, and so are ids whose type is neither string
                // nor drawable. For example, a string id, 0 and a drawable id yield one text item
                // followed by one icon.
                if (otherId>0) {
                    // getResourceTypeName throws Resources.NotFoundException for a positive id
                    // that names no resource.
                    String typeName = activity.getResources().getResourceTypeName(otherId);
                    if(typeName.equalsIgnoreCase("string")) {
                        TextView otherView = new TextView(activity);
                        // The resource id doubles as the view id, which getOtherViewById matches
                        // on.
                        otherView.setId(otherId);
                        otherView.setText(otherId);
                        otherView.setGravity(Gravity.CENTER);
                        otherView.setTextColor(Color.parseColor("#333333"));
                        otherView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        otherView.setPadding(padding, 0, padding, 0);
                        otherView.setOnClickListener(new OtherListener());
                        otherLayout.addView(otherView, lpForText);
                    }else if(typeName.equalsIgnoreCase("drawable")){
                        ImageView otherView = new ImageView(activity);
                        otherView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        otherView.setId(otherId);
                        otherView.setImageResource(otherId);
                        otherView.setPadding(padding, 0, padding, 0);
                        otherView.setOnClickListener(new OtherListener());
                        otherLayout.addView(otherView, lpForIcon);
                    }
                }
            }
        }
    }

    /**
     * 显示标题栏
     */
    public void showHeadBar() {
        if (barView == null) return;
        barView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题栏
     */
    public void hidenHeadBar() {
        if (barView == null) return;
        barView.setVisibility(View.GONE);
    }

    /**
     * 设置右侧文字的颜色
     * @param resId 文字资源id
     * @param colorResId 颜色资源id
     */
    public void setOtherTextColor(int resId,int colorResId){
        // resId is the string id that was passed to setOther, and colorResId is a color resource,
        // unlike setTitleColor, which takes a color value. Nothing happens when no item has this
        // id or when the item is an icon.
        View view = getOtherViewById(resId);
        if(view instanceof TextView){
            ((TextView) view).setTextColor(activity.getResources().getColor(colorResId));
        }
    }
    /**
     * 设置title的字体颜色
     */
    public void setTitleColor(int color){
        // color is a packed ARGB value, not a resource id.
        titleView.setTextColor(color);
    }

    /**
     * 设置标题栏的背景色
     * @param color 背景色
     */
    public void setHeadBarBackgroundColor(int color){
        // Takes a packed ARGB value and applies it to the whole bar view rather than to bgView.
        barView.setBackgroundColor(color);
    }

    /**
     * 设置全AlphaView的透明度
     *
     * @param alpha 0.0~1.0
     */
    public void setAlpha(float alpha) {
        // Only the background view changes; the title, back and right-side views keep their own
        // alpha.
        bgView.setAlpha(alpha);
    }

    /**
     * Declared final, so subclasses cannot change this routing. Without a back listener, a back
     * click finishes the activity; a title click without a listener does nothing.
     */
    @Override
    public final void onClick(View v) {
        if(v==backView){
            if(null!=headerBackListener){
                headerBackListener.onHeaderBackButton(v);
            }else {
                activity.finish();
            }
        }else if(v==titleView){
            if(null!= headerTitleListener){
                headerTitleListener.onHeaderTitleButton(v);
            }
        }
    }

    /**
     * 返回标题栏控件
     */
    public TextView getTitleView(){
        return titleView;
    }

    /**
     * 返回标题栏view
     */
    public View getBarView(){
        return barView;
    }
    /**
     * One instance is created per item, but every instance reads the shared headerOtherListener at
     * click time.
     */
    class OtherListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (headerOtherListener != null) {
                headerOtherListener.onHeaderOtherButton(v);
            }
        }
    }
    public interface HeaderOtherListener {
        public void onHeaderOtherButton(View v);
    }
    public interface HeaderBackListener {
        public void onHeaderBackButton(View v);
    }
    public interface HeaderTitleListener{
        public void onHeaderTitleButton(View v);
    }
    /**
     * Scans the right-side children in order and returns the first whose id equals the given
     * resource id, or null when none does.
     */
    public View getOtherViewById(int id){
        int childCount = otherLayout.getChildCount();
        for(int i=0;i<childCount;i++){
            View view = otherLayout.getChildAt(i);
            if(id == view.getId()){
                return view;
            }
        }
        return null;
    }

    /**
     * Each add method keeps one listener per kind and replaces the previous one. Passing null
     * removes it, which for back restores finishing the activity.
     */
    public void addHeaderOtherListener(HeaderOtherListener headerOtherListener) {
        this.headerOtherListener = headerOtherListener;
    }
    public void addHeaderBackListener(HeaderBackListener headerBackListener) {
        this.headerBackListener = headerBackListener;
    }
    public void addHeaderTitleListener(HeaderTitleListener headerTitleListener) {
        this.headerTitleListener = headerTitleListener;
    }
}
