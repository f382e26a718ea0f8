/*
 * Click handler that forwards any click on its view to FileBrowserActivity.confirmDelete on the
 * activity given at construction.
 */
package com.telvoria.filemanager;

import android.view.View;

class DeleteSelectedListener implements View.OnClickListener {

    final FileBrowserActivity activity;

    DeleteSelectedListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.confirmDelete();
    }
}
