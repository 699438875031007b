package com.britevel.cre.crv.portal.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Container in which a document preview is shown (bound by JiraFilePreviewActivity). */
public class SuperFileView2 extends FrameLayout {
    public SuperFileView2(Context context) {
        super(context);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
