/*
 * Stores the chosen dialog index as the sort order, reruns submitSearch so the listing uses it,
 * then closes the dialog.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

import com.telvoria.preferences.AppPreferences;

/**
 * 更改视图参数
 */
class ViewPreferenceListener implements DialogInterface.OnClickListener {
    final FileBrowserActivity browser;

    ViewPreferenceListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // SearchTask reads this value when it builds its FileLister.
        AppPreferences.setSortOrder(which);
        browser.submitSearch();
        dialog.cancel();
    }
}
