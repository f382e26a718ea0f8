/*
 * WebViewClient for the file viewer whose page and error callbacks do nothing; URL loading keeps
 * WebViewClient's default decision.
 */
package com.telvoria.file;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

 class PageWebViewClient  extends WebViewClient {
	 final OpenFileActivity activity;

	PageWebViewClient(OpenFileActivity activity1) {
		activity = activity1;
	}


	@Override
	public void onPageFinished(WebView webview, String s) {

	}


	@Override
	public void onPageStarted(WebView webview, String s, Bitmap bitmap) {

	}


	@Override
	public void onReceivedError(WebView webview, int i, String s, String s1) {

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String s) {
		// Delegating to the base class leaves link handling as WebViewClient does it.
		return super.shouldOverrideUrlLoading(webview, s);
	}
}
