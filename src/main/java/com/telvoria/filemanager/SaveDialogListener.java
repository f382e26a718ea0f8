/*
 * Dialog button handler that saves the editor's current name and content by calling
 * EditTextActivity.saveFile, whichever button it is attached to.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

class SaveDialogListener implements DialogInterface.OnClickListener {

    final EditTextActivity activity;

    SaveDialogListener(EditTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
        int which) {
        this.activity.saveFile();
    }
}
