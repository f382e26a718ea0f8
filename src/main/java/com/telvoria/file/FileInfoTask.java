/*
 * Computes the size of a file, or the subdirectory count, file count and total size of a
 * directory, on an AsyncTask worker while a progress dialog is shown. onPreExecute opens the
 * dialog and doInBackground fills the target, totalSize and count fields. The UI-thread callbacks
 * then dismiss the dialog and, on a true result, hand those fields to the FileProgressListener.
 * The dialog's Cancel button cancels the task with interruption, and onCancelled then reports
 * whatever totals had been stored so far.
 */
package com.telvoria.file;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.telvoria.callback.FileProgressListener;
import com.telvoria.usbsharp.R;

import java.io.File;

public class FileInfoTask extends AsyncTask {

    Context context;
    private Dialog progressDialog;
    private File target;
    private long totalSize = 0;
    private Long directoryCount = Long.valueOf(0L);
    private Long fileCount = Long.valueOf(0L);
    private FileProgressListener listener;
    public FileInfoTask(Context context, FileProgressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected Dialog showProgressDialog() {
        ProgressDialog progressDialog = new NoSearchProgressDialog(this, context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelClickListener(this));
        // Back presses cannot close the dialog, so the Cancel button is the only way out. That
        // button goes through task cancellation, and onCancelled dismisses the dialog.
        progressDialog.setCancelable(false);

        progressDialog.show();
        return progressDialog;
    }


    protected Boolean computeSize(File ... files) {
        // Only the first argument is used, so at least one file must be passed. A null first
        // element gives false, and nothing is reported.
        this.target = files[0];
        Boolean result = true;
        if (target == null) {
            result = false;
        } else {
            try {
                if (target.isDirectory()) {
                    Long[] dir = FileUtils.getDirectoryStats(target);
                    this.directoryCount = dir[0];
                    this.fileCount = dir[1];
                    this.totalSize = dir[2];
                } else {
                    this.totalSize = FileUtils.getSize(target);
                }
            } catch (Exception e) {
                // Failures are only logged and the result stays true, so the listener still
                // receives zero or partial totals.
                Log.v(getClass().getName(), e.toString());
            }
        }
        return result;
    }

    protected void dismissDialog(Dialog progressDialog) {
        progressDialog.dismiss();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // AsyncTask supplies Object[]. Copying it into a File[] gives computeSize typed varargs,
        // and the copy throws ArrayStoreException if any argument is not a File.
        return computeSize(java.util.Arrays.copyOf(params, params.length, File[].class));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog(progressDialog);
        // The totals may be partial here, because the walk stops descending once the worker thread
        // is interrupted.
        listener.onProgress(target, totalSize, directoryCount, fileCount);
    }

    protected void onSizeComputed(Boolean result) {
        super.onPostExecute(result);
        dismissDialog(progressDialog);
        if (result) {
            listener.onProgress(target, totalSize, directoryCount, fileCount);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onSizeComputed((Boolean)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This stored reference is the dialog that both onCancelled and onSizeComputed dismiss.
        progressDialog = showProgressDialog();
    }
}
