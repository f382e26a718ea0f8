/*
 * A progress dialog that returns false from onSearchRequested, so the search key cannot start a
 * search while it is showing.
 */
package com.telvoria.file;

import android.app.ProgressDialog;
import android.content.Context;

class NoSearchProgressDialog extends ProgressDialog {
    final FileInfoTask task;
    NoSearchProgressDialog(FileInfoTask task, Context context) {
        super(context);
        this.task = task;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
