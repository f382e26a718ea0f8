package com.telvoria.filemanager;

import android.content.DialogInterface;

class FileAccessRetryListener implements DialogInterface.OnClickListener {
    final FileAccessActivity activity;

    FileAccessRetryListener(FileAccessActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the access attempt again.
     */
    public void onClick(DialogInterface dialog, int id) {
        activity.retry();
    }
}
