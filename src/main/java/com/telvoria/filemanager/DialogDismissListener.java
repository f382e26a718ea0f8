/*
 * Dialog button listener that cancels its dialog and changes nothing else.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

/**
 * 对话框取消显示
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final FileBrowserActivity browser;

    DialogDismissListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
