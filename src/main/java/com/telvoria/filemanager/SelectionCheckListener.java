/*
 * Reads the FileListItem that getView stored in the checkbox's tag, along with the box's new
 * checked state, and passes both to the adapter's SelectionListener.
 */
package com.telvoria.filemanager;

import android.view.View;
import android.widget.CheckBox;

class SelectionCheckListener implements View.OnClickListener {

    final FileListAdapter adapter;

    SelectionCheckListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckBox cb = (CheckBox) v;
        FileListItem tag = (FileListItem) cb.getTag();
        adapter.selectionListener.onSelectionChanged(tag, cb.isChecked());
    }
}
