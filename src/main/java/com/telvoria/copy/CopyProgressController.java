package com.telvoria.copy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvoria.file.FileUtils;
import com.telvoria.usbsharp.R;

import java.io.File;

/**
 * Shows a progress dialog while zip files are extracted on a background thread.
 * The thread sends a progress update to the UI thread only on every 100th write.
 */
public class CopyProgressController
{
    // UI variables
    ProgressBar progressBar;
    TextView fileNameView;
    TextView messageView;

    Dialog progressDialog;
    Dialog resultDialog;

    // listener object
    CopyListener listener;

    // handler object to receive message from the cpy thread
    Handler handler;

    // thread
    CopyThread copyThread;

    // files to extract
    File[] sourceFiles;

    // directory to which the files will be extracted
    File targetDir;

    // constants for the messages that the handler can receive
    static final int MSG_RESULT = 100;
    static final int MSG_PROGRESS = 101;
    static final int MSG_DONE = 102;
    static final int MSG_MAX = 103;

    // buffer size used for writing data to the new files
    static final int BUFFER_SIZE = 1024;

    // progress information
    volatile long totalBytes = 0;
    /**
     * An int, so the counter overflows past about 2 GB of extracted data.
     */
    volatile int copiedBytes = 0;

    // more progress information
    int bytesSinceUpdate = 0;

    /**
     * Constructor - initializes the dialog and its components.
     * @param context context used to build the dialog
     */
    public CopyProgressController(Context context, CopyListener listener) {
        // listener object
        this.listener = listener;


        // The handler is built on the constructing thread, which must be the UI thread for dialog
        // updates.
        handler = new Handler(new CopyProgressHandler(this));
        createDialog(context);
    }

    /**
     * Build dialog.
     */
    private void buildDialog(Context context, LayoutInflater layoutInflater){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View progressDialogView = layoutInflater.inflate(R.layout.copy_progress,
                null);

        progressBar = (ProgressBar) progressDialogView.findViewById(R.id.progressBar1);
        fileNameView = (TextView) progressDialogView.findViewById(R.id.textView_cpy_file);

        // The dialog cannot be dismissed by back; only the cancel button can stop the work.
        progressDialog = dialogBuilder.setTitle(R.string.extracting)
                               .setView(progressDialogView)
                               .setPositiveButton(R.string.cancel, new CancelClickListener(this))
                               .setCancelable(false)
                               .create();
    }

    public void createDialog(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        buildDialog(context, layoutInflater);
    }

    /**
     * Method that can be called from outside the class to start the DeCompression process.
     * @param targetDirectory directory to which the files will be extracted
     * @param files file array
     */
    public void start(final File targetDirectory, final File[] files, final Boolean deleteZip) {
        // The deleteZip flag is accepted but not used here.
        targetDir = targetDirectory;
        sourceFiles = files;

        // display the dialog
        progressDialog.show();

        // count up the total size
        totalBytes = FileUtils.getTotalSize(files);

        // set the maximum value for progress
        progressBar.setMax((int)totalBytes);

        // start the thread
        copyThread = new CopyThread(this);
        copyThread.start();
    }
}
