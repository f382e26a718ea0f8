package com.telvoria.filemanager;

import android.view.View;

/**
 * 回到主目录
 */
class SelectAllClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    SelectAllClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        // Goes to the explorer folder from the settings.
        browser.goHome();
    }
}
