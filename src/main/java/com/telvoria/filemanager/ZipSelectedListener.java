/*
 * Click handler that forwards any click on its view to FileBrowserActivity.zipSelected on the
 * activity given at construction.
 */
package com.telvoria.filemanager;

import android.view.View;

class ZipSelectedListener implements View.OnClickListener {

    final FileBrowserActivity activity;

    ZipSelectedListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.zipSelected();
    }
}
