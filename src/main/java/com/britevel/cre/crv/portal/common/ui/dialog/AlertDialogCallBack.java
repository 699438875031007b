package com.britevel.cre.crv.portal.common.ui.dialog;

/** Answer of an AlertDialog. */
public interface AlertDialogCallBack {
    void onConfirm();

    void onCancel();
}
