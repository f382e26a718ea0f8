/*
 * Handles the OK button of the new-folder dialog. It checks that the current folder can be written
 * and validates the typed name. It then creates the folder through FileUtils, selects it in the
 * browser and reloads the list.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telvoria.file.FileUtils;
import com.telvoria.storage.StorageAccess;
import com.telvoria.util.InputMethodUtils;
import com.telvoria.util.ToastUtils;
import com.telvoria.usbsharp.R;

import java.io.File;

/**
 * 文件夹信息完善后点击Ok按钮
 */
class CreateFolderOkListener implements DialogInterface.OnClickListener {
    final FileBrowserActivity browser;
    private final EditText nameInput;

    CreateFolderOkListener(FileBrowserActivity browser, EditText input) {
        this.browser = browser;
        nameInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The keyboard is hidden first, so it closes on every path, including the early return for
        // an empty name.
        InputMethodUtils.hideKeyboard(nameInput);
        if ((StorageAccess.canUseStorageAccess() || browser.currentDir.canWrite())
                ) {
            String fileName = nameInput.getText().toString();
            // Only an empty name is rejected here; a name made only of spaces is passed on to File
            // unchanged.
            if (fileName.length() == 0) {
                return;
            }
            File newDir = new File(browser.currentDir, fileName);
            if (newDir.exists()) {
                // 文件夹已存在
                ToastUtils.showLongToast(R.string.file_exist_warning);
            } else {
                // When createDirectory fails, no message is shown and the list stays as it was.
                if (FileUtils.createDirectory(newDir))
                {
                    browser.selectFile(newDir);
                    browser.reloadList();
                }
            }
        } else {
            // Shown when there is neither storage access nor direct write permission, and it names
            // the current folder.
            ToastUtils.showShortToast(browser.getString(R.string.access_denied_write_parameter, FileUtils.getNameOrEmpty(browser.currentDir)));
        }
    }
}
