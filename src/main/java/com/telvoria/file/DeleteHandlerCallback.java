/*
 * Applies DeleteThread messages on the handler's thread. The total sets the bar maximum, and
 * progress updates the bar and the file name. The done message shows a toast, tells the listener
 * and closes the dialog.
 */
package com.telvoria.file;

import android.os.Handler;
import android.os.Message;

import com.telvoria.util.ToastUtils;
import com.telvoria.usbsharp.R;

class DeleteHandlerCallback implements Handler.Callback {
	final DeleteDialog dialog;

	DeleteHandlerCallback(DeleteDialog dialog1) {
		dialog = dialog1;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {

		case DeleteDialog.messageTotal :

			dialog.progressBar.setMax(dialog.totalCount);
			break;

		case DeleteDialog.messageDone :

			// A cancelled run reports onCancelled even if some files were already deleted.
			if (dialog.deleteThread.cancelled) {
				ToastUtils.showShortToast(R.string.opertion_canceled);
				dialog.listener.onCancelled();
			} else {
				ToastUtils.showShortToast(R.string.opertion_success);
				dialog.listener.onDeleted();
			}
			dialog.deleteDialog.cancel();
			break;

		case DeleteDialog.messageProgress :
			// progress
			int progress = message.arg1;
			String filename = (String) message.obj;
			dialog.currentFileText.setText(filename);
			dialog.progressBar.setProgress(progress);
			break;
		}
		return true;
	}
}
