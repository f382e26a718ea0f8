/*
 * Click handler that forwards any click on its view to FileBrowserActivity.cutSelected on the
 * activity given at construction.
 */
package com.telvoria.filemanager;

import android.view.View;

class CutSelectedListener implements View.OnClickListener {

    final FileBrowserActivity activity;

    CutSelectedListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.cutSelected();
    }
}
