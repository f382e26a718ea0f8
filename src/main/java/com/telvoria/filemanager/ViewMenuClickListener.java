package com.telvoria.filemanager;

import android.view.View;

/**
 * 全选或取消全选
 */
class ViewMenuClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    ViewMenuClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // The tapped select-all button is passed so its icon can follow the selection.
        browser.toggleSelectAll(v);
    }
}
