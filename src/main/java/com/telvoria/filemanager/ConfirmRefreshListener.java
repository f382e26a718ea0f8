/*
 * Dialog button listener that runs the browser's deleteSelected for whichever button fires it,
 * because the which argument is never checked.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

/**
 * 确认后删除选中的文件
 */
class ConfirmRefreshListener implements DialogInterface.OnClickListener {

    final FileBrowserActivity browser;

    ConfirmRefreshListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletes the selection once the user confirms.
        browser.deleteSelected();
    }
}
