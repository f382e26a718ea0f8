package com.telvoria.filemanager;

import android.view.View;

/**
 * 选择所有文件
 */
class SelectAllClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    SelectAllClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // Selects every listed file.
        browser.selectAll();
    }
}
