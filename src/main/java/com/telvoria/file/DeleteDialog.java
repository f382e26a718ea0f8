/*
 * Shows a progress dialog while a DeleteThread removes the given files. The constructor builds the
 * dialog and a Handler on the calling thread's Looper. startDelete shows the dialog and starts the
 * thread, which posts total, progress and done messages that DeleteHandlerCallback applies. cancel
 * sets the thread's flag only while the thread is alive.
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

public class DeleteDialog {
	Dialog deleteDialog;
	ProgressBar progressBar;
	TextView currentFileText;
	DeleteThread deleteThread;
	DeleteListener listener;
	
	static final int messageTotal = 100;
	static final int messageProgress = 101;
	static final int messageDone = 102;
	/**
	 * Item count set by DeleteThread before it sends messageTotal, which uses this count as the
	 * bar maximum.
	 */
	volatile int totalCount = 0;
	/**
	 * Cumulative count from DeleteThread.onEvent, sent as the bar position.
	 */
	volatile int deletedCount = 0;
	volatile File[] files;
	 Handler handler;
	public void cancel() {
			 synchronized (deleteThread) {
				if (deleteThread != null && deleteThread.isAlive()) deleteThread.cancelled = true;
			}		
	}

	public void buildDialog(Context context)
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View layout = LayoutInflater.from(context).inflate(R.layout.copy_progress, null);

		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		currentFileText = (TextView) layout.findViewById(R.id.textView_cpy_file);

		deleteDialog = builder.setTitle(R.string.delete).setView(layout)
				.setPositiveButton(R.string.cancel, new DeleteCancelListener(this))
				.setCancelable(false).create();
	}

	public DeleteDialog(Context context, DeleteListener listener) {
		super();

		handler = new Handler(new DeleteHandlerCallback(this));

		this.listener = listener;
		buildDialog(context);
	}

	public  void startDelete(File[] files) {
		
		this.files = files;
		deleteDialog.show();

		// create a thread for the delete operation
		deleteThread = new DeleteThread(this);
		deleteThread.start();
	}
}
