/*
 * Runs on the handler's thread and turns CopyMoveThread messages into UI changes. Progress
 * messages move the bar and show the current file name. The done message shows a toast, calls the
 * listener with the thread's last destination and closes the dialog.
 */
package com.telvoria.file;

import android.os.Handler;
import android.os.Message;

import com.telvoria.util.ToastUtils;
import com.telvoria.usbsharp.R;

class CopyMoveHandlerCallback implements Handler.Callback {
	final CopyMoveDialog dialog;

	CopyMoveHandlerCallback(CopyMoveDialog dialog1) {
		dialog = dialog1;
	}

	@Override
	public boolean handleMessage(Message message) {
		
		switch (message.what) {

		case CopyMoveDialog.messageResult :

			// result

			String result = (String) message.obj;

			if (dialog.copyDialog.isShowing()) dialog.copyDialog.dismiss();

			dialog.resultText.setText(result);

			dialog.completionDialog.show();

			break;

		case CopyMoveDialog.messageDone :

			// Cancellation is checked before failure, so a cancelled run that also failed is
			// reported as cancelled; both paths call onCancel.
			if (dialog.copyThread.cancelled) {
				ToastUtils
				.showShortToast(R.string.opertion_canceled);
				dialog.listener.onCancel(dialog.isCopy,dialog.copyThread.getDestFile());
			} else if (dialog.copyThread.failed) {
				ToastUtils
				.showShortToast(R.string.Opertion_failed);
				dialog.listener.onCancel(dialog.isCopy,dialog.copyThread.getDestFile());
			} else {
				ToastUtils
				.showShortToast(R.string.opertion_success);
				dialog.listener.onSuccess(dialog.isCopy,dialog.copyThread.getDestFile());
			}
			dialog.copyDialog.cancel();
			break;

		case CopyMoveDialog.messageProgress :
			// progress
			int progress = message.arg1;
			String filename = (String) message.obj;
			dialog.currentFileText.setText(filename);
			dialog.progressBar.setProgress(progress);
			break;
		}
		// Returning true marks each message as handled here.
		return true;
	}
}
