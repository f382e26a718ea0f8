/*
 * In folder picker mode the button returns the current folder as the result. In any other mode it
 * flips edit mode through setEditModeAndClear.
 */
package com.telvoria.filemanager;

import android.view.View;

class PickerConfirmClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    PickerConfirmClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (browser.pickerMode == PickerMode.PickerFolder) {
            browser.finishWithResult(browser.currentDir);
        } else {
            browser.setEditModeAndClear(!browser.isEditing());
        }
    }
}
