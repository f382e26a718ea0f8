/*
 * Dialog button handler that cancels its FileInfoTask with interruption allowed, so the
 * isInterrupted checks in the size walk stop it.
 */
package com.telvoria.file;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final FileInfoTask task;
    CancelClickListener(FileInfoTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.cancel(true);
    }
}
