/*
 * Row-click listener for a FileAccessActivity list; a tap on a row returns without changing the
 * activity.
 */
package com.telvoria.filemanager;

import android.view.View;
import android.widget.AdapterView;

class FileAccessItemClickListener implements AdapterView.OnItemClickListener {
    final FileAccessActivity activity;

    FileAccessItemClickListener(FileAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

    }
}
