/*
 * Puts a verify step in front of the parent's flow. The first showEdit call shows a verify-mode
 * pad loaded with the saved code. A correct drawing calls showEdit again, which now goes to the
 * parent's two-step entry.
 */
package com.britevel.cre.crv.portal.settting.gesture;

import com.britevel.cre.crv.portal.settting.gesture.widget.GestureContentView;
import com.britevel.cre.crv.portal.settting.gesture.widget.GestureDrawline;

/**
 * Changes the gesture password: the current pattern is drawn first, then the new one twice (as in
 * GestureEditActivity).
 */
public class GestureUpdateActivity extends GestureEditActivity {
    private GestureContentView mVerifyView;

    @Override
    protected void showEdit() {
        // mVerifyView is set only on the first call, so a non-null value means the old pattern has
        // been verified and the new one is wanted.
        if (mVerifyView != null) {
            super.showEdit();
            return;
        }
        mTextTitle.setText("修改手势密码");
        mTextTip.setText("请绘制原手势密码");
        String saved = sharepref.getStringValue(baseGestureKey + "settingGesturePWD");
        mVerifyView = new GestureContentView(this, true, saved, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                showEdit();
            }

            @Override
            public void checkedFail() {
                showError("密码错误");
                // Waits 1.3 seconds so the red line stays visible before the pad takes input
                // again.
                mVerifyView.clearDrawlineState(1300L);
            }
        });
        mVerifyView.setParentView(mGestureContainer);
    }
}
