/*
 * Wraps an AlertDialog built from the five constructor values; a subclass supplies onOkClick,
 * which showSubmitDialog wires to the positive button, while the negative button only closes the
 * dialog.
 */
package com.britevel.cre.crv.portal.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** Asks to confirm a submission; onOkClick runs on the confirm button. */
public abstract class SubmitDialog {
    private final Context context;
    private final String title, message, okText, cancelText;

    public SubmitDialog(Context context, String title, String message, String okText, String cancelText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public abstract void onOkClick();

    /**
     * Builds and shows a fresh dialog on every call and keeps no reference to it, so it cannot be
     * dismissed from here.
     */
    public void showSubmitDialog() {
        new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOkClick();
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
