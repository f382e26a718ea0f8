/*
 * Cancels the dialog and then finishes the owning EditTextActivity, so this button leaves the
 * editor screen.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

/**
 * 取消编辑文件
 */
class EditTextCancelListener implements DialogInterface.OnClickListener {
    final EditTextActivity editor;

    EditTextCancelListener(EditTextActivity editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        editor.finish();
    }
}
