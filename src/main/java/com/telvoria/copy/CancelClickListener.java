package com.telvoria.copy;

import android.content.DialogInterface;

/**
 * The cancel button only sets a flag; the thread stops at its next check.
 */
class CancelClickListener implements DialogInterface.OnClickListener
{
    final CopyProgressController controller;

    CancelClickListener(CopyProgressController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-volatile field, so the worker thread may see the change late.
        controller.copyThread.cancelled = true;
    }
}
