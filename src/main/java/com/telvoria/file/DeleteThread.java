/*
 * Deletes the owner's files on a background thread. It counts items first so the bar has a
 * maximum, then deletes each top-level entry through FileUtils.deleteFiles until cancelled.
 */
package com.telvoria.file;

import android.os.Message;

import com.telvoria.callback.TaskListener;

import java.io.File;

 class DeleteThread extends Thread implements TaskListener {
	final DeleteDialog owner;
	boolean cancelled = false;

	DeleteThread(DeleteDialog owner1) {
		owner = owner1;
	}

	@Override
	public void onEvent(int count, long totalCount, Object extra) {
		owner.deletedCount += count;

		// extra is cast to String and shown as the current file name.
		Message msg = owner.handler.obtainMessage(DeleteDialog.messageProgress, owner.deletedCount, 0, (String) extra);
		owner.handler.sendMessage(msg);
	}

	@Override
	public Boolean shouldStop() {
		return cancelled;
	}

	@Override
	public void run() {
		// Counting runs before any deletion, so the maximum is sent ahead of every progress
		// message.
		owner.totalCount = FileUtils.countItems(owner.files);
		Message msg =  owner.handler.obtainMessage(DeleteDialog.messageTotal);
		owner.handler.sendMessage(msg);

		for (File file : owner.files) {
			if (cancelled) break;
			// delete all files
			FileUtils.deleteFiles(file, this);	
		}

		// done!
		msg = owner.handler.obtainMessage(DeleteDialog.messageDone);
		owner.handler.sendMessage(msg);
	}
}
