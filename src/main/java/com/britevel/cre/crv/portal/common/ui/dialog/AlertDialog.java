/*
 * Builds a platform AlertDialog once, in the constructor, and exposes only show and dismiss. The
 * two buttons forward to the callback's onConfirm and onCancel. Because setCancelable(false)
 * blocks back and outside taps, a button press is the way the dialog closes.
 */
package com.britevel.cre.crv.portal.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** A message with a confirm and a cancel button; not cancelable from outside. */
public class AlertDialog {
    private final android.app.AlertDialog dialog;

    public AlertDialog(Context context, String message, String okText, String cancelText,
                       final AlertDialogCallBack callBack) {
        dialog = new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A null callback is allowed; the button then only closes the dialog.
                        if (callBack != null) callBack.onConfirm();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callBack != null) callBack.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
