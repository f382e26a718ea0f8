package com.telvoria.filemanager;

import android.view.View;

/**
 * 点击打开视图菜单
 */
class ViewMenuClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    ViewMenuClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed so the menu can anchor to it.
        browser.showViewMenu(v);
    }
}
