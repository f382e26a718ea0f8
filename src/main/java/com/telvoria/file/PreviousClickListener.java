/*
 * Back button handler; it moves the viewer to the preceding file, wrapping to the last before the
 * first.
 */
package com.telvoria.file;

import android.view.View;

 class PreviousClickListener implements View.OnClickListener {
	 final OpenFileActivity activity;

	PreviousClickListener(OpenFileActivity activity1) {
		activity = activity1;
	}

	@Override
	public void onClick(View view) {

		activity.showPrevious();
	}
}
