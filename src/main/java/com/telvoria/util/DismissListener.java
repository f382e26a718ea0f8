/*
 * Button listener that only cancels the dialog it belongs to.
 */
package com.telvoria.util;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
