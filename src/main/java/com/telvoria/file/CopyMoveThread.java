/*
 * Copies or moves the dialog's source files into its destination folder on a background thread.
 * For a copy it picks a unique target per item and walks folders through copyOrMove and
 * copyDirectory. For a move each top-level item goes straight to FileUtils.moveFile. As a
 * TaskListener it turns counts into progress messages and stops when cancelled. After the loop it
 * posts a done message, and the handler then reads cancelled and failed.
 */
package com.telvoria.file;

import android.os.Message;

import com.telvoria.callback.TaskListener;
import com.telvoria.storage.StorageAccess;

import java.io.File;
import java.io.IOException;

class CopyMoveThread extends Thread implements TaskListener {
	
	final CopyMoveDialog dialog;
	boolean cancelled = false;
	boolean failed = false;
	boolean reportProgress = true;
	/**
	 * File currently being copied, whose name goes into progress messages; it is set only in
	 * copyFile, so during a move it stays null and onEvent sends nothing.
	 */
	File currentFile;

	/**
	 * Last top-level copy target that exists afterwards; it stays null for moves.
	 */
	private File destFile;

	CopyMoveThread(CopyMoveDialog dialog1) {
		dialog = dialog1;
	}
	
	/**
	 * Returns true in every case; an error only sets failed, so the caller goes on with the next
	 * item.
	 */
	private boolean copyOrMove(File destFile, File newTargetFile) {
		if (cancelled) return true;

		try {
			if (destFile.isDirectory()) {
				copyDirectory(destFile, newTargetFile);
			} else {
				copyFile(destFile, newTargetFile);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			failed = true;
		}

		return true;
	}

	private void copyDirectory(File sourceTree, File newTargetFile) {
		try {
			FileUtils.createDirectory(newTargetFile);

			File[] files1 = sourceTree.listFiles();

			// listFiles gives null for an unreadable folder; the new folder is then left empty
			// without setting failed.
			if (files1 == null) { return; }

			for (File file1 : files1) {
				if (cancelled) break;

				String filenameStr = file1.getName();
			
				// Rebuilt from sourceTree and the name, which gives the same path as file1.
				File destinationFile = new File(sourceTree, filenameStr);
				File targetFile = new File(newTargetFile, filenameStr);

				copyOrMove(destinationFile, targetFile);
			}
		}
		catch (SecurityException e) {
		}
	}
	
	private void copyFile(File destFile, File newTargetFile) throws IOException {
		
		currentFile = destFile;
		if (dialog.isCopy)
			FileUtils.copyFile(destFile, newTargetFile, this);
		else
			FileUtils.moveFile(destFile, newTargetFile,this);
	}
	public File getDestFile() {
		return destFile;
	}
	
	@Override
	public void onEvent(int count, long totalCount, Object extra) {	
		// Adds this chunk to the running total so the bar shows cumulative progress; for example,
		// chunks of 4096 and 1000 leave it at 5096.
		dialog.copiedSize += count;
		if (reportProgress && currentFile != null) {
			String filename = currentFile.getName();
			Message msg =  dialog.handler.obtainMessage(CopyMoveDialog.messageProgress, dialog.copiedSize , 0, filename);
			dialog.handler.sendMessage(msg);
		}
	}
	
	@Override
	public Boolean shouldStop() {
		
		return cancelled;
		
	}
	
	@Override
	public void run() {

		for (File file : dialog.sourceFiles) {
			
			if (cancelled) { break; }

			try {
				String filenameStr = file.getName();
				File destinationFile = new File(dialog.sourceFile, filenameStr);
			
				if (!dialog.isCopy) {
					// A move onto its own path keeps that path; otherwise the target is replaced
					// by FileUtils.findUniqueFile's result.
					if (!destinationFile.equals(file)) destinationFile = FileUtils.findUniqueFile(destinationFile);
					FileUtils.moveFile(file, destinationFile,this);
				}
				else
				{
					File targetFile;

					if (file.isDirectory()) {
						
						targetFile = FileUtils.makeUniqueDirectory(destinationFile);

						// If the folder still doesn't exist and storage access is available, it is
						// created through StorageAccess.
						if (!targetFile.exists() && StorageAccess.canUseStorageAccess()) {
							StorageAccess.createDirectoryWithAccess(targetFile);
						}
					}
					else {
						targetFile = FileUtils.findUniqueFile(destinationFile);
					}
					
					copyOrMove(file, targetFile);
					// Only a target that exists after the copy becomes the destination reported to
					// the listener.
					if (targetFile.exists()) {
						this.destFile = targetFile;
					}
				}
			} catch (Exception e) {
				// A failure on one item is recorded, and the loop goes on with the next.
				failed = true;
			}
		}

		Message msg = dialog.handler.obtainMessage(CopyMoveDialog.messageDone);
		dialog.handler.sendMessage(msg);

	}
}
