package com.telvoria.filemanager;

import android.view.View;

/**
 * 显示选项
 */
class ShowOptionsClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    ShowOptionsClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // Shows the options.
        browser.showOptions();
    }
}
