package com.telvoria.copy;

import android.content.DialogInterface;

/**
 * The cancel button of the extract or zip progress dialog. For extraction it only sets a flag, and
 * the thread stops at its next check; a zip task is interrupted, and its loops stop at their next
 * isCancelled check.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
    final CopyProgressController controller;
    final ZipTask task;

    CancelClickListener(CopyProgressController controller)
    {
        this.controller = controller;
        this.task = null;
    }

    CancelClickListener(ZipTask t)
    {
        this.controller = null;
        this.task = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (task != null) {
            task.cancel(true);
            return;
        }
        controller.copyThread.cancelled = true;
    }
}
