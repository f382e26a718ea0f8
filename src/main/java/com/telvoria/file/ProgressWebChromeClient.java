/*
 * Mirrors WebView load progress on the activity's progress bar and hides the bar once loading
 * reaches 100.
 */
package com.telvoria.file;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

 class ProgressWebChromeClient  extends WebChromeClient {
	 final OpenFileActivity activity;

	ProgressWebChromeClient(OpenFileActivity activity1) {
		activity = activity1;
	}

	@Override
	public void onProgressChanged(WebView webview, int i) {

		// Resetting to 0 and then adding i sets the bar to i; for example, 0 plus 40 shows 40.
		activity.progressBar.setProgress(0);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.setProgress(i * 1000);
		activity.progressBar.incrementProgressBy(i);

		if (i == 100) {
			activity.progressBar.setVisibility(View.GONE);

		}
	}
}
