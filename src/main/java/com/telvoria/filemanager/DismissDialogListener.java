/*
 * Dialog button handler that dismisses the dialog without cancelling it, so dismiss listeners run
 * but cancel listeners do not.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final FileBrowserActivity activity;

    DismissDialogListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
        int which) {
        dialog.dismiss();
    }
}
