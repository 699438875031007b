/*
 * A ProgressDialog in theme 0 with its default loading message.
 */
package com.britevel.cre.crv.portal.common.ui.dialog;

import android.content.Context;

/** The "loading" wheel dialog. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
