/*
 * Shows a progress dialog for copying or moving a set of files into a destination folder and runs
 * the work on a CopyMoveThread. The constructor builds the dialog and a Handler. startCopy then
 * shows the dialog, sets the progress bar maximum and starts the thread. The thread posts progress
 * and done messages through the handler, so CopyMoveHandlerCallback updates the views on the
 * handler's thread. The cancel button sets the thread's flag.
 */
package com.telvoria.file;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvoria.usbsharp.R;

import java.io.File;

public class CopyMoveDialog {
	Dialog completionDialog;

	ProgressBar progressBar;
	Dialog copyDialog;
	TextView currentFileText;
	TextView resultText;
	CopyMoveListener listener;
	CopyMoveThread copyThread;
	 Boolean isCopy = true;
	 /**
	  * Holds the destination folder given to startCopy; CopyMoveThread builds each top-level
	  * target path under it.
	  */
	 volatile File sourceFile;
	 volatile File[] sourceFiles;
	
	Handler handler;

	static final int messageResult = 100;
	static final int messageProgress = 101;
	static final int messageDone = 102;
	private volatile long totalSize = 0;
	/**
	 * Sum of the counts passed to CopyMoveThread.onEvent, sent as the progress bar position.
	 */
	volatile int copiedSize = 0;

	public CopyMoveDialog(Context context, CopyMoveListener listener, Boolean isCopy) {

		// The Handler binds to the current thread's Looper, so the constructor must run on a
		// thread that has one, normally the UI thread; the worker's messages are handled there.
		handler = new Handler(new CopyMoveHandlerCallback(this));

		this.listener = listener;
		this.isCopy = isCopy;
		showDialog(context);
	}			


	// Build the contents of the copy File dialog, progress bar and cancel button
	private void buildDialog(Context context, LayoutInflater inflater)
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View layout = inflater.inflate(R.layout.copy_progress, null);

		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		currentFileText = (TextView) layout.findViewById(R.id.textView_cpy_file);

		copyDialog = builder.setTitle(
				isCopy ? context
						.getString(R.string.copying_files) : context
				.getString(R.string.moving_files)).setView(layout)
				.setCancelable(true)
				.setPositiveButton(R.string.cancel,new CopyMoveCancelListener(this))
				.setCancelable(false).create();
	}

	public void showDialog(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		buildDialog(context,layoutInflater);
	}
	
	public void startCopy(File destFile, File[] files) {
		
		this.sourceFiles = files;
		this.sourceFile = destFile;

		// The dialog is visible before the total is worked out, and the size sum runs on this
		// calling thread.
		copyDialog.show();

		// maximum of the progress bar: total size for a copy, number of items for a move
		if (isCopy) {
			totalSize = FileUtils.getTotalSize(files);
		}
		else
		{
			totalSize = files.length;
		}
		progressBar.setMax((int) totalSize);
		// copy or move on a background thread
		copyThread = new CopyMoveThread(this);
		copyThread.start();

	}
}
