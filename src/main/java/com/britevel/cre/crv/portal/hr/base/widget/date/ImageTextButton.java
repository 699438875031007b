/*
 * Button that draws an icon centered across its top edge and moves its own text by half its height
 * minus the text size. The icon comes from the icon attribute in a custom namespace, falling back
 * to approval_pending_bg. Either setIcon overload replaces the icon and redraws.
 */
package com.britevel.cre.crv.portal.hr.base.widget.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.britevel.cre.crv.portal.R;

/**
 * 描述: 图文Button
 */
public class ImageTextButton extends Button {

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        namespace = "http://www.javaeye.com/custom";
        resourceId = attrs.getAttributeResourceValue(namespace,"icon",R.drawable.approval_pending_bg);

        bitmap = BitmapFactory.decodeResource(getResources(),resourceId);

        setTextSize(12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Subtraction binds tighter than >>, so this is (width - bitmapWidth) / 2. A 100-pixel
        // button with a 40-pixel icon gets offset 30.
        int xOffset = getMeasuredWidth() - bitmap.getWidth() >> 1;

        canvas.drawBitmap(bitmap,xOffset,0,null);

        int initHeight = getMeasuredHeight()>>1;
        float textSize = getTextSize();
        int textDataHeight = (int)textSize;
        // With height 80 and a text size of 24 pixels, this shifts the text 40 - 24 = 16 pixels
        // down before the normal button drawing.
        canvas.translate(0,initHeight-textDataHeight);

        super.onDraw(canvas);
    }


    public void setIcon(Bitmap bitmap){
        this.bitmap = bitmap;
        invalidate();
    }
    private Bitmap bitmap ;
    private int resourceId = 0 ;
    private final String namespace ;


    public void setIcon(int resourceId){
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        invalidate();
    }
}
