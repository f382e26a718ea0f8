/*
 * Loads a text file's contents on an AsyncTask worker behind a modal, indeterminate progress
 * dialog, then passes the text to a MessageListener on the UI thread. onPreExecute shows the
 * dialog, and doInBackground reads the first File argument through TextReader. onPostExecute then
 * delivers the string before dismissing the dialog.
 */
package com.telvoria.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.telvoria.storage.StorageAccess;
import com.telvoria.callback.MessageListener;
import com.telvoria.text.TextReader;
import com.telvoria.usbsharp.R;

import java.io.File;

public class TextLoadTask extends AsyncTask {

    private Context context;
    ProgressDialog progressDialog;
    private MessageListener listener;
    public TextLoadTask(Context context, MessageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected String readText(File ... files) {
        File file = files[0];
        String text = "";

        // Storage-access read permission is requested only when the plain File check fails and
        // that route is available. The read is attempted either way.
        if (!file.canRead() && StorageAccess.canUseStorageAccess()) {
            StorageAccess.grantReadAccess(file);
        }
        TextReader reader = new TextReader();
        reader.loadFile(file.getPath());
        StringBuffer content = reader.getContent();
        // A null buffer yields an empty string, so the listener never receives null from this
        // method.
        if (content != null) {
            text = content.toString();
        }
        return text;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return readText(java.util.Arrays.copyOf(params, params.length, File[].class));
    }

    protected void onTextLoaded(String text) {
        if (listener != null) listener.onMessage(text);
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Object result) {
        onTextLoaded((String)result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog cannot be cancelled and the task has no cancel path, so it closes only after
        // onTextLoaded runs.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
        progressDialog.setCancelable(false);

    }
}
