/*
 * Click handler that forwards any click on its view to FileBrowserActivity.showSortDialog on the
 * activity given at construction.
 */
package com.telvoria.filemanager;

import android.view.View;

class SortDialogListener implements View.OnClickListener {

    final FileBrowserActivity activity;

    SortDialogListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showSortDialog();
    }
}
