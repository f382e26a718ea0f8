/*
 * Next button handler; it moves the viewer to the following file, wrapping to the first after the
 * last.
 */
package com.telvoria.file;

import android.view.View;

 class NextClickListener implements View.OnClickListener {
	 final OpenFileActivity activity;

	NextClickListener(OpenFileActivity activity1) {
		activity = activity1;
	}

	@Override
	public void onClick(View view) {
		activity.showNext();
	}
}
