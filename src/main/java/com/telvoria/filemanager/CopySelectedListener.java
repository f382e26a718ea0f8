/*
 * Click handler that forwards any click on its view to FileBrowserActivity.copySelected on the
 * activity given at construction.
 */
package com.telvoria.filemanager;

import android.view.View;

class CopySelectedListener implements View.OnClickListener {

    final FileBrowserActivity activity;

    CopySelectedListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.copySelected();
    }
}
