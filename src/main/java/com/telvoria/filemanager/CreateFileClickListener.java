/*
 * Button listener that opens EditTextActivity in create mode for the browser's current folder.
 */
package com.telvoria.filemanager;

import android.view.View;

import com.telvoria.activity.IntentHelper;

/**
 * 打开编辑界面，在当前目录中创建新文件
 */
class CreateFileClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    CreateFileClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    public void onClick(View v) {
        // The mode is sent as an int ordinal, so reordering EditFileMode changes what the editor
        // receives.
        IntentHelper.startWithIntExtra("PARAMETER_FILEPATH_STRING", browser.currentDir.getPath(), "PARAMETER_TYPE", EditFileMode.CreateFile.ordinal(), EditTextActivity.class, browser);
    }
}
