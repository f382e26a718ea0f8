/*
 * Submits the browser's search when the keyboard's action key is pressed.
 */
package com.telvoria.filemanager;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入法动作键提交搜索
 */
class SearchActionListener implements TextView.OnEditorActionListener {
    final FileBrowserActivity browser;

    SearchActionListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean result = true;

        // IME_ACTION_UNSPECIFIED has the same value as IME_NULL, the id reported for an Enter key,
        // so Enter also submits.
        switch (i) {
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_NONE:
            case EditorInfo.IME_ACTION_GO:
                browser.submitSearch();
                break;
            default:
                // Returning false for other actions, such as Next or Done, leaves them to the
                // default handling.
                result = false;
                break;
        }
        return result;
    }
}
