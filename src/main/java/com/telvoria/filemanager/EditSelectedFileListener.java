/*
 * Click handler that opens EditTextActivity for the one selected file. It passes the file's path
 * and the ModifyFile ordinal, which EditTextActivity turns back into the mode through
 * EditFileMode.values(). With a null list, no selection or several files selected, the click does
 * nothing.
 */
package com.telvoria.filemanager;

import android.view.View;

import com.telvoria.activity.IntentHelper;

import java.io.File;
import java.util.ArrayList;

class EditSelectedFileListener implements View.OnClickListener {

    final FileBrowserActivity activity;

    EditSelectedFileListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<File> selectedFiles = activity.getSelectedFileList();
        if (selectedFiles != null && selectedFiles.size() == 1) {
            IntentHelper.startWithIntExtra(
                "PARAMETER_FILEPATH_STRING",
                selectedFiles.get(0).getPath(),
                "PARAMETER_TYPE",
                EditFileMode.ModifyFile.ordinal(),
                EditTextActivity.class,
                activity);
        }
    }
}
