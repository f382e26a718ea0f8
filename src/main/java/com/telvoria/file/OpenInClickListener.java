/*
 * Open-in button handler that passes the viewer's current file to IntentHelper.openFile, and does
 * nothing while no file is set.
 */
package com.telvoria.file;

import android.view.View;

import com.telvoria.activity.IntentHelper;

 class OpenInClickListener implements View.OnClickListener {
	 final OpenFileActivity activity;

	OpenInClickListener(OpenFileActivity activity1) {
		activity = activity1;
	}

	@Override
	public void onClick(View view) {
		if (activity.currentFile != null) 
			IntentHelper.openFile(activity.currentFile, activity);
	}
}
