package com.telvoria.filemanager;

import android.content.DialogInterface;

/**
 * 确认后刷新文件夹
 */
class ConfirmRefreshListener implements DialogInterface.OnClickListener {

    final FileBrowserActivity browser;

    ConfirmRefreshListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reloads the folder once the user confirms.
        browser.refreshFolder();
    }
}
