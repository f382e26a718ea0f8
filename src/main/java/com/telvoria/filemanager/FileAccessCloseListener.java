/*
 * Dialog button listener that cancels its dialog and then finishes the FileAccessActivity that
 * owns it.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

class FileAccessCloseListener implements DialogInterface.OnClickListener {
    final FileAccessActivity activity;

    FileAccessCloseListener(FileAccessActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.finish();
    }
}
