/*
 * Cancel button handler for DeleteDialog; it asks the dialog to flag its running delete thread so
 * the thread stops.
 */
package com.telvoria.file;

import android.content.DialogInterface;

 class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {
	final DeleteDialog dialog;

	DeleteCancelListener(DeleteDialog dialog1) {
		dialog = dialog1;
	}

	@Override
	public void onClick(DialogInterface dialog1, int i) {
		dialog.cancel();
	}
}
