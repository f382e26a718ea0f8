/*
 * Dialog button handler that cancels the dialog it belongs to, so the dialog's cancel listener, if
 * one is set, also runs.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final FileBrowserActivity activity;

    CancelDialogListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
        int which) {
        dialog.cancel();
    }
}
