/*
 * Dialog button listener that calls the activity's applyPermissions for any button, without
 * checking the dialog or the which id.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

class FileAccessRetryListener implements DialogInterface.OnClickListener {
    final FileAccessActivity activity;

    FileAccessRetryListener(FileAccessActivity activity) {
        this.activity = activity;
    }

    /**
     * Saves the chosen access before leaving.
     */
    public void onClick(DialogInterface dialog, int id) {
        activity.applyPermissions();
    }
}
