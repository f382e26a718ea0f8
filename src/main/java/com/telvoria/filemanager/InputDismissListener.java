/*
 * Dialog button listener that hides the soft keyboard attached to the name field and then
 * dismisses the dialog.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telvoria.util.InputMethodUtils;

/**
 * 取消显示输入栏
 */
class InputDismissListener implements DialogInterface.OnClickListener {

    final FileBrowserActivity browser;
    private final EditText nameInput;

    InputDismissListener(FileBrowserActivity browser, EditText nameInput) {
        this.browser = browser;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The keyboard is closed through the dialog's input field, so it does not stay open over
        // the browser after the dialog goes.
        InputMethodUtils.hideKeyboard(nameInput);
        dialog.dismiss();
    }
}
