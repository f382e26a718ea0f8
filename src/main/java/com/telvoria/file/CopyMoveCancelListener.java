/*
 * Handles the copy dialog's cancel button by setting the copy thread's cancelled flag, which the
 * thread checks between items and reports through shouldStop.
 */
package com.telvoria.file;

import android.content.DialogInterface;

	 class CopyMoveCancelListener implements android.content.DialogInterface.OnClickListener {
		final CopyMoveDialog dialog;

		CopyMoveCancelListener(CopyMoveDialog dialog1) {
			dialog = dialog1;
		}

		@Override
		public void onClick(DialogInterface dialog1, int i) {
			synchronized (dialog.copyThread) {
				dialog.copyThread.cancelled = true;
			}
		}
	}
