/*
 * Button listener whose click calls the browser's goUp; the clicked view is not used.
 */
package com.telvoria.filemanager;

import android.view.View;

/**
 * 返回上一级目录
 */
class ShowOptionsClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    ShowOptionsClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // Goes up to the parent folder.
        browser.goUp();
    }
}
