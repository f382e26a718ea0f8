package com.telvoria.copy;

import android.content.DialogInterface;

/**
 * Cancel button of the progress dialog; interrupts the task, and the loops stop at their next
 * isCancelled check.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final ZipTask task;
	CancelClickListener(ZipTask t){
		task=t;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
	}

}
