/*
 * Closes the search bar when it is visible. If a query was active it restores the full listing,
 * then it drops focus and hides the keyboard.
 */
package com.telvoria.filemanager;

import android.view.View;
import android.widget.LinearLayout;

import com.telvoria.util.InputMethodUtils;
import com.telvoria.usbsharp.R;

/**
 * 搜索栏关闭
 */
class SearchCloseClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    SearchCloseClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        View navigationBar = browser.findViewById(R.id.file_navigation_bar);
        LinearLayout searchBar = navigationBar.findViewById(R.id.searchLayout);
        // Nothing happens when the bar is already hidden.
        if (searchBar.getVisibility() == View.VISIBLE) {
            // hide
            if (browser.hasSearchQuery()) {
                browser.updateSearchState(null);
                browser.searchBox.setText("");
                browser.reloadList();
            }
            browser.searchBox.clearFocus();
            searchBar.setVisibility(View.GONE);
            InputMethodUtils.hideKeyboard(browser);
        }
    }
}
