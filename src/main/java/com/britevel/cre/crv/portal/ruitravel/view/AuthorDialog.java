/*
 * Builds a centred dialog from the run_author_dialog layout with a cancel and a confirm button.
 * Each button reports to an optional callback and then closes the dialog. The window is four
 * fifths of the screen wide, and its height follows the content.
 */
package com.britevel.cre.crv.portal.ruitravel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.AlertDialogCallBack;
import com.britevel.cre.crv.portal.common.util.ScreenUtil;

public class AuthorDialog extends Dialog {

    public AuthorDialog(Context context, final AlertDialogCallBack dialogCallback) {
        super(context, R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.run_author_dialog, null);
        setContentView(layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Multiplying before dividing keeps the integer result exact enough, for example 1080 * 4
        // / 5 = 864 pixels on a 1080-pixel-wide screen.
        lp.width = ScreenUtil.getInstance(context).getScreenWidth() * 4 / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the changed gravity, width and height back to the window so they take effect.
        dialogWindow.setAttributes(lp);

        layout.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed, and the dialog still closes.
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }

                dismiss();
            }
        });

        layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCallback != null) {
                    dialogCallback.onConfirm();
                }
                dismiss();
            }
        });

    }

}
