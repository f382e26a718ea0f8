package com.telvoria.filemanager;

import android.content.DialogInterface;

/**
 * 排序方式选择点击时
 */
class SortChoiceListener implements DialogInterface.OnClickListener {

    final FileBrowserActivity browser;

    SortChoiceListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The first choice is the normal order; any other choice reverses it.
        browser.setReverseOrder(id != 0);
        dialog.cancel();
    }
}
