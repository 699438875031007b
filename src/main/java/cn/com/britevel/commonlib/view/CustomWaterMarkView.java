/*
 * Builds a grid of rotated text cells, renders it into a bitmap sized to a target view, and
 * attaches that bitmap after the target's next layout pass. When an activity is given, the
 * constructors store every setting, use the first child of the activity's content view as the
 * default target, and call createWaterMark. createWaterMark configures a fresh WaterMark and
 * schedules a one-shot global layout listener. In BACKGROUNG mode the bitmap becomes the target's
 * background, and child backgrounds can be cleared so it shows through. In FOREGROUND mode the
 * target is wrapped in a RelativeLayout with an overlay view stacked over it. setRootViewGroup and
 * setChildViewTransparent rebuild and render again, while the other setters only update the
 * existing WaterMark.
 */
package cn.com.britevel.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IntDef;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.britevel.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义水印
 */
public class CustomWaterMarkView {

    /**
     * 这两个前景和背景两种显示方式
     */
    public static final int FOREGROUND = 0;
    public static final int BACKGROUNG = 1;

    @IntDef({FOREGROUND, BACKGROUNG})
    public @interface WaterMarkModel {
    }


    private int mWaterMarkBackgroundColor;
    private int mWarterMarkTextColor;
    private int mWaterMarkTextSize;
    private String[] mWarterMarkTextContent;
    private Activity mActivity;
    private int mModel;
    private boolean mIsChildViewTransparent;
    /**
     * Null until createWaterMark runs, which happens only when an activity was supplied.
     */
    private WaterMark mWartMark;
    private View mRootViewGroup;
    /**
     * Set by setRootViewGroup; makes FOREGROUND mode wrap the target inside its own parent and
     * reuse its layout params.
     */
    private boolean mIsOtherView;
    /**
     * Views with these ids, and everything beneath them, keep their own backgrounds in BACKGROUNG
     * mode.
     */
    private int[] mIgnorViewIds;
    private int mWaterMarkRow;
    private int mWaterMarkColumn;

    /**
     * Shortcut for BACKGROUNG mode with child backgrounds made transparent, except the listed ids.
     */
    public CustomWaterMarkView(Activity activity, String[] content, int... ignorViewIds) {
        this(activity, BACKGROUNG, content, true, ignorViewIds);
    }

    /**
     * Leaves child backgrounds untouched and ignores no ids.
     */
    public CustomWaterMarkView(Activity activity, int model, String[] content) {
        this(activity, model, content, false);
    }

    public CustomWaterMarkView(Activity activity, int model, String[] content, boolean isChildViewTransparent, int... ignorViewIds) {
        // Defaults: text size 17, text color #f5f5f5, white background, 4 rows by 2 columns, and a
        // null target so the content view's child is used.
        this(activity, model, null, content, 17, Color.parseColor("#f5f5f5"), Color.WHITE, 4, 2, isChildViewTransparent, ignorViewIds);
    }

    public CustomWaterMarkView(Activity activity, @WaterMarkModel int model, View rootViewGroup, String[] content, int textSize, int textColor, int backgroundColor, int row, int column, boolean isChildViewTransparent, int... ignorViewIds) {
        mModel = model;
        mActivity = activity;
        mIsChildViewTransparent = isChildViewTransparent;
        mIgnorViewIds = ignorViewIds;
        mWarterMarkTextContent = content;
        mWaterMarkTextSize = textSize;
        mWarterMarkTextColor = textColor;
        mWaterMarkBackgroundColor = backgroundColor;
        mWaterMarkRow = row;
        mWaterMarkColumn = column;
        mRootViewGroup = rootViewGroup;

        if (mActivity != null) {
            if (mRootViewGroup == null) {
                // The content view holds the layout given to setContentView; before that it has no
                // child, this returns null, and setLayoutWaterMark takes its else branch.
                mRootViewGroup = ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
            }
            createWaterMark(activity, content, textSize, textColor, backgroundColor, row, column);
        } else {
            try {
                throw new Exception("activity不可为null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call makes a new WaterMark, so earlier setter changes carry over only through the
     * stored fields passed in. Every setter below also rebuilds the grid adapter through initData.
     */
    private void createWaterMark(Activity activity, String[] content, int textSize, int textColor, int backgroundColor, int row, int column) {
        mWartMark = new WaterMark(activity);
        mWartMark.setText(content);
        mWartMark.setTextSize(textSize);
        mWartMark.setColor(textColor);
        mWartMark.setBackgroundColor(backgroundColor);
        mWartMark.setRow(row);
        mWartMark.setColumn(column);
        // Rendering waits for layout so the target's measured size is known rather than zero.
        setLayoutWaterMark();
    }


    /**
     * 设置水印的布局
     */
    public void setLayoutWaterMark() {
        if (mRootViewGroup != null) {
            final View decorView = mRootViewGroup;
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the watermark is applied a single time, since global
                    // layout fires on every later layout pass.
                    decorView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                    int width = decorView.getMeasuredWidth();
                    int height = decorView.getMeasuredHeight();
                    // getViewBitmap measures and lays out the WaterMark at exactly the target's
                    // size, so the bitmap maps onto it one to one.
                    Bitmap b = getViewBitmap(mWartMark, width, height);
                    BitmapDrawable drawable = new BitmapDrawable(mActivity.getResources(), b);

                    // Any model value other than FOREGROUND takes the background path.
                    if (mModel != FOREGROUND) {
                        decorView.setBackground(drawable);
                        if (decorView instanceof ViewGroup) {
                            // Only a ViewGroup has children to clear, and clearing happens only
                            // when mIsChildViewTransparent is set.
                            setViewBgColorTrans((ViewGroup) decorView, mIgnorViewIds);
                        }
                    } else {
                        // A transparent background lets content below show between the text cells;
                        // this color stays on mWartMark afterwards.
                        mWartMark.setBackgroundColor(Color.TRANSPARENT);
                        Bitmap bitmap = getViewBitmap(mWartMark, width, height);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mActivity.getResources(), bitmap);

                        //通过在父布局最上面盖一层雷丝容器的方式，来实现半透明效果
                        ViewGroup rootView = mIsOtherView ? (ViewGroup) decorView.getParent() : ((ViewGroup) mActivity.findViewById(android.R.id.content));
                        // With mIsOtherView the target itself is wrapped inside its parent;
                        // otherwise the content view's first child is wrapped.
                        View child = mIsOtherView ? decorView : rootView.getChildAt(0);
                        // Recorded before removal so the wrapper can take the same position among
                        // its siblings.
                        int childIndex = rootView.indexOfChild(child);
                        // This constructor gives match-parent width and height, so both the
                        // wrapper and the overlay fill their parent.
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // A specific target keeps its own params in its parent; the content-view
                        // case uses the match-parent params.
                        ViewGroup.LayoutParams childParams = mIsOtherView ? child.getLayoutParams() : layoutParams;
                        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
                        View skView = new View(mActivity);

                        relativeLayout.setLayoutParams(layoutParams);
                        skView.setLayoutParams(layoutParams);

                        //添加参与这个雷丝关系的两个View，一个是原始视图，一个是带水印的view
                        relativeLayout.removeAllViews();
                        // Only the wrapped view is removed from its parent and moved into the
                        // wrapper; any other children stay in place.
                        rootView.removeView(child);
                        relativeLayout.addView(child);
                        skView.setBackground(bitmapDrawable);

                        //最后将两个view添加到布局中
                        // Added after the wrapped view, so the watermark view is drawn on top of
                        // the page content.
                        relativeLayout.addView(skView);
                        // Inserted at childIndex, so the wrapper sits where the wrapped view was
                        // and sibling order is kept.
                        rootView.addView(relativeLayout, childIndex, childParams);

                    }
                }
            });
        } else {
            // Reached when no target exists, for example before setContentView; the exception is
            // only printed.
            try {
                throw new Exception("水印的设置必须在activity的setContentView()方法之后执行！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 递归设置ViewGroup中所有子View的背景颜色透明（忽略指定id的view）
     */
    private void setViewBgColorTrans(ViewGroup rootView, int... ignorIds) {
        // Does nothing unless child transparency is enabled.
        if (!mIsChildViewTransparent) return;
        if (rootView == null) return;
        if (ignorIds == null) ignorIds = new int[]{};
        List<Integer> ids = new ArrayList<>();
        //把要忽略颜色的view的id转为list，方便后面做比对，后面会使用到递归，因此这里采用收集id，只在外部转一次数据结构，这样递归的任务就直接比对了，不需要重复的转数组
        for (int id : ignorIds) {
            ids.add(id);
        }
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            // A matching id skips the view and its whole subtree.
            if (ids.contains(child.getId())) continue;
            if ((child instanceof ViewGroup)) {
                // Depth first: descendants are cleared before the child's own background, and the
                // same id array is passed down, so each level rebuilds its list.
                setViewBgColorTrans((ViewGroup) child, ignorIds);
            }
            child.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 获取View的可视化Bitmap
     *
     * @param v      要绘制的view
     * @param width  宽度
     * @param height 高度
     * @return 绘制得到的Bitmap，失败时为null
     */
    public Bitmap getViewBitmap(View v, int width, int height) {
        Bitmap bmp = null;
        if (v != null) {
            v.clearFocus();
            v.setPressed(false);

            // Cache flag, cache background color and alpha are saved here and restored after a
            // successful copy.
            boolean willDrawingCached = v.willNotCacheDrawing();
            v.setWillNotCacheDrawing(false);
            int color = v.getDrawingCacheBackgroundColor();
            v.setDrawingCacheBackgroundColor(0);
            float alpha = v.getAlpha();
            // Full alpha during capture, so the bitmap does not take on any fade set on the view.
            v.setAlpha(1.0f);
            // A cache built with a non-zero background color is dropped, so the next cache uses
            // the zero color set above.
            if (color != 0) {
                v.destroyDrawingCache();
            }
            // EXACTLY specs force the requested size whatever the view's own params say; layout at
            // 0,0 places it for drawing off screen.
            v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, width, height);
            v.buildDrawingCache();
            Bitmap buildDrawingCache = v.getDrawingCache();
            if (buildDrawingCache == null) {
                Log.e("cn.com.britevel.oa.commonsdk.view.ProcessImageToBlur", "failed getViewBitmap(" + v + ")",
                        new Exception());
                // Null when no cache could be built, for instance at zero width or height.
                return null;
            }
            // Copied because destroyDrawingCache below releases the cached bitmap.
            bmp = Bitmap.createBitmap(buildDrawingCache);
            v.setAlpha(alpha);
            v.destroyDrawingCache();
            v.setWillNotCacheDrawing(willDrawingCached);
            v.setDrawingCacheBackgroundColor(color);
        }
        return bmp;
    }

    /**
     * 设置水印文字内容
     */
    public void setWartMarkTextContent(String[] content) {
        mWarterMarkTextContent = content;
        // Updates the WaterMark only; a bitmap that is already attached is not redrawn.
        mWartMark.setText(content);
    }

    /**
     * 设置水印字体大小
     */
    public void setWartMarkTextSize(int size) {
        mWaterMarkTextSize = size;
        mWartMark.setTextSize(size);
    }

    /**
     * 设置水印的字体颜色
     */
    public void setWartMarkTextColor(int color) {
        mWarterMarkTextColor = color;
        mWartMark.setColor(color);
    }

    /**
     * 设置水印的列数
     *
     * @param col 列数
     */
    public void setWartMarkColumn(int col) {
        mWaterMarkColumn = col;
        mWartMark.setColumn(col);
    }

    /**
     * 设置水印的行数
     *
     * @param row 行数
     */
    public void setWartMarkRow(int row) {
        mWaterMarkRow = row;
        mWartMark.setRow(row);
    }

    public void setWaterMarkBackgroundColor(int color) {
        mWaterMarkBackgroundColor = color;
        mWartMark.setBackgroundColor(color);
    }


    /**
     * 对某个特定的view设置水印
     */
    public void setRootViewGroup(View rootViewGroup) throws Throwable {
        // Targets this view from now on and rebuilds from the stored settings, with the listener
        // added to the new target.
        if (rootViewGroup == null)
            throw new Throwable("要设置水印的容器不能为null");
        mIsOtherView = true;
        mRootViewGroup = rootViewGroup;
        createWaterMark(mActivity, mWarterMarkTextContent, mWaterMarkTextSize, mWarterMarkTextColor, mWaterMarkBackgroundColor, mWaterMarkRow, mWaterMarkColumn);
    }

    /**
     * 是否设置子view的颜色透明
     *
     * @param isChildViewTransparent 是否透明
     */
    public void setChildViewTransparent(boolean isChildViewTransparent) {
        mIsChildViewTransparent = isChildViewTransparent;
        // Applied through a full rebuild and a new render on the next layout pass.
        createWaterMark(mActivity, mWarterMarkTextContent, mWaterMarkTextSize, mWarterMarkTextColor, mWaterMarkBackgroundColor, mWaterMarkRow, mWaterMarkColumn);
    }

    private void setIgnorViewIds(int[] mIgnorViewIds) {
        this.mIgnorViewIds = mIgnorViewIds;
        setViewBgColorTrans((ViewGroup) mRootViewGroup, mIgnorViewIds);
    }

    /**
     * Inflates view_wartmark into itself and fills its grid with tilted text cells; each property
     * setter rebuilds the adapter through initData.
     */
    class WaterMark extends LinearLayout {

        /**
         * 默认字体颜色
         */
        private static final String DEFAULT_COLOR = "#f2f2f2";
        /**
         * 默认水印内容
         */
        private static final String DEFAULT_WATERMARK_TEXT = "water_mark_runwork";

        private String mWaterMarkText;

        private int mColumn;
        private int mRow;
        private float mTextSize;
        private int mColor;
        private String[] mText;
        Context mContext;
        private View mView;
        private GridView mGridView;

        public int getColumn() {
            return mColumn;
        }

        public void setColumn(int column) {
            this.mColumn = column;
            initData();
        }

        public int getRow() {
            return mRow;
        }

        public void setRow(int row) {
            this.mRow = row;
            initData();
        }

        public WaterMark(Context context) {
            this(context, null);
        }

        public WaterMark(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            // attachToRoot is true, so mView is this layout itself and the grid is looked up
            // inside it.
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_wartmark, this, true);
            initAttrs(attrs);
            initView();
            // Order matters: initData needs mGridView from initView and the defaults from
            // initAttrs.
            initData();
        }


        public float getTextSize() {
            return mTextSize;
        }

        public void setTextSize(float textSize) {
            this.mTextSize = textSize;
            initData();
        }

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            this.mColor = color;
            initData();
        }

        public String[] getText() {
            return mText;
        }

        public void setText(String[] text) {
            mText = text;
            initData();
        }


        private void initAttrs(AttributeSet attrs) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.WaterMark);
            // With no AttributeSet these give the defaults of 3 columns, 3 rows, size 17 and
            // #f2f2f2; the outer class replaces them right after.
            mColumn = typedArray.getInteger(R.styleable.WaterMark_watermark_column, 3);
            mRow = typedArray.getInteger(R.styleable.WaterMark_watermark_row, 3);
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.WaterMark_watermark_textSize, 17);
            mColor = typedArray.getColor(R.styleable.WaterMark_watermark_textColor, Color.parseColor(DEFAULT_COLOR));
            mWaterMarkText = typedArray.getString(R.styleable.WaterMark_watermark_text);
            typedArray.recycle();
        }

        private void initView() {
            mGridView = (GridView) mView.findViewById(R.id.gl_wartmark);
        }

        private void initData() {
            mGridView.setNumColumns(mColumn);
            // A null or empty array falls back to the XML text, then DEFAULT_WATERMARK_TEXT, and
            // is stored as a one-item mText.
            if (mText == null || mText.length == 0) {
                if (TextUtils.isEmpty(mWaterMarkText)) mWaterMarkText = DEFAULT_WATERMARK_TEXT;
                mText = new String[]{mWaterMarkText};
            }
            MyAdatpter adatpter = new MyAdatpter(mRow, mColumn, mText);
            mGridView.setAdapter(adatpter);
            // Disabled so the grid does not respond to touches or selection.
            mGridView.setEnabled(false);
        }

        private class RotateTextView extends AppCompatTextView {
            public RotateTextView(Context context) {
                super(context);
            }

            public RotateTextView(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // Rotates about the cell centre before the text is drawn, so the label tilts
                // without changing the measured size.
                canvas.rotate(-30, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                super.onDraw(canvas);
            }
        }

        /**
         * 水印字体的adapter
         */
        private class MyAdatpter extends BaseAdapter {
            private int mSize;
            private String[] mShowText;

            public MyAdatpter(int row, int column, String[] showText) {
                mShowText = showText;
                // One cell per row and column; the 4 by 2 default gives 8 cells.
                mSize = row * column;
            }

            @Override
            public int getCount() {
                return mSize;
            }

            @Override
            public Object getItem(int i) {
                // Returns the boxed position, the same value as getItemId.
                return getItemId(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                RotateTextView textView;
                // A recycled view gets its params, size, color and text set again below, so it
                // shows this cell's values.
                if (view == null) {
                    textView = new RotateTextView(mContext);

                } else {
                    textView = (RotateTextView) view;
                }
                // The grid's measured height is split evenly across the rows: 800 px high with 4
                // rows gives cells 200 px tall.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getMeasuredHeight() / mRow);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                // TextView.setTextSize(float) takes scaled pixels, so 17 here means 17sp.
                textView.setTextSize(mTextSize);
                textView.setTextColor(mColor);
                // XOR of row and column parity makes a checkerboard: with 2 columns, cell 2 is row
                // 1 column 0, giving 1, and cell 3 is row 1 column 1, giving 0.
                int rowParity = i / mColumn % 2;
                // i minus the start of its row is the column, the same as i % mColumn.
                int columnParity = (i - i / mColumn * mColumn) % 2;
                int index = rowParity ^ columnParity;

                if (mShowText != null) {
                    // One or two texts follow the checkerboard; longer arrays are cycled through
                    // the cells in order.
                    if (mShowText.length == 1) {
                        textView.setText(mShowText[0]);
                    } else {
                        if (mShowText.length == 2) {
                            if (index == 0) {
                                textView.setText(mShowText[0]);
                            } else if (index == 1) {
                                textView.setText(mShowText[1]);
                            }
                        } else {
                            // For example, 3 texts over 8 cells give text indexes 0,1,2,0,1,2,0,1.
                            textView.setText(mShowText[i % mShowText.length]);
                        }
                    }
                }
                return textView;
            }
        }
    }
}
