package com.telvoria.filemanager;

import android.content.DialogInterface;

/**
 * 解压方式选择点击时
 */
class SortChoiceListener implements DialogInterface.OnClickListener {

    final FileBrowserActivity browser;

    SortChoiceListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The only choice, "extract here", extracts the selection into the current folder.
        browser.pasteFiles(id != 0);
        dialog.cancel();
    }
}
