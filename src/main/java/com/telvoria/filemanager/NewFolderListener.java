/*
 * Click handler that forwards any click on its view to FileBrowserActivity.showNewFolderDialog on
 * the activity given at construction.
 */
package com.telvoria.filemanager;

import android.view.View;

class NewFolderListener implements View.OnClickListener {

    final FileBrowserActivity activity;

    NewFolderListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showNewFolderDialog();
    }
}
