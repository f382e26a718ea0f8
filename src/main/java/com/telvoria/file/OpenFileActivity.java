package com.telvoria.file;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.telvoria.activity.BaseActivity;
import com.telvoria.callback.MessageListener;
import com.telvoria.util.ToastUtils;
import com.telvoria.server.MimeTypes;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.ArrayList;

public class OpenFileActivity extends BaseActivity implements MessageListener {

	private WebView webView = null;
	ProgressBar progressBar;
	private ImageButton btnBack,btnNext,btnOpenIn;
	private View.OnClickListener previousListener = new PreviousClickListener(OpenFileActivity.this);

	private View.OnClickListener nextListener = new NextClickListener(OpenFileActivity.this);

	private View.OnClickListener openInListener = new OpenInClickListener(OpenFileActivity.this);
	protected File currentFile;
	// List of files available for navigation
	private ArrayList fileList = null;
	// Index of current file in the file list
	private Integer currentIndex = 0;

	private TextLoadTask textLoadTask;

	// Show the next file in the list for view
	final  void showNext() {
		currentIndex += 1;
		if (currentIndex >= fileList.size()) {
			currentIndex = 0;
		}
		currentFile = new File((String)fileList.get(currentIndex));
		openFile(currentFile);
	}

	// Show previous file in the list
	final  void showPrevious() {
		currentIndex -= 1;
		if (currentIndex < 0) {
			currentIndex = fileList.size() - 1;
		}
		currentFile = new File((String)fileList.get(currentIndex));
		openFile(currentFile);
	}

	// Handle navigation buttons
	protected  void updateNavButtons()
	{
		if (fileList != null) {
			// last file?
			if (currentIndex == fileList.size() - 1) {
				btnNext.setEnabled(false);
			} else {
				btnNext.setEnabled(true);
			}

			// first file?
			if (currentIndex == 0) {
				btnBack.setEnabled(false);
			} else {
				btnBack.setEnabled(true);
			}
		}
	}

	// Determine how to open a file
	protected void openFile(File file)
	{
		if (file != null) {
			// show the current file name
			ToastUtils.showShortToast(file.getName());

			// handle - navigation buttons (enable / disable)
			updateNavButtons();

			// get mime type by file extension
			String mime = MimeTypes.getMimeTypeByPath(file.getName());

			// not a text file and the name has an extension
			if (mime.indexOf("text/") == -1 && !FileUtils.getExtension(file.getName()).equals("")) {
				// image file?
				if (mime.indexOf("image/") == 0) {
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);
					// load image file
					String url = "file://" + file.getPath();
					webView.loadUrl(url);
				}
				else
				{
					webView.getSettings().setLoadWithOverviewMode(false);
					webView.getSettings().setUseWideViewPort(false);
					String url = "file://" + file.getPath();
					webView.loadUrl(url);
				}
			}
			else {
				if (file.length() > FileUtils.getDefaultLimit()) {
					// show not supported message
					showNotSupported();
				}
				else
				{
					try {
						// load the text content in the background
						textLoadTask = new TextLoadTask(this,this);
						textLoadTask.execute(file);
					}
					catch (Exception ex) { }
				}
			}
		}
	}

	// Load the file data into web view
	@Override
	public void onMessage(String data)
	{
		// get mime type by file extension
		String mime = MimeTypes.getMimeTypeByPath(currentFile.getName());
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);

		webView.loadDataWithBaseURL(new File(currentFile.getPath()).getParent(), data, mime, "UTF-8", null);
	}

	// Show a not supported message in the web view
	protected void showNotSupported()
	{
		String data = "<html><br/><br/><center><font size=+7" + " color='Blue'>" + getString(R.string.notsupported) + "</font></center></html>";
		webView.loadData(data, "text/html", "UTF-8");
	}



	// Initialize the core view during creation of the activity
	@SuppressLint("SetJavaScriptEnabled")

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.openfile);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);

		btnBack = (ImageButton) findViewById(R.id.btnBack);btnNext = (ImageButton) findViewById(R.id.btnNext);btnOpenIn = (ImageButton) findViewById(R.id.openin);

		webView = (WebView) findViewById(R.id.webView);



		// Enable JavaScript for Webview
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		// Scripts in local pages may not read other files
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Enable built-in zoom
		webSettings.setBuiltInZoomControls(true);

		webView.setWebViewClient(new PageWebViewClient(this));

		webView.setWebChromeClient(new ProgressWebChromeClient(this));

		// Previous file click listener

		btnBack.setOnClickListener(previousListener);

		// Next click listener

		btnNext.setOnClickListener(nextListener);

		// Open in click listener

		btnOpenIn.setOnClickListener(openInListener);

		// File to display and the list of files to navigate
		String  filePath = getFilePathExtra();
		fileList = getFileListExtra();

		// File to be displayed
		if (filePath != null) {
			currentFile = new File(filePath);
			// index of the file in the list
			Integer index = fileList.indexOf(filePath);
			if (index != -1) {
				currentIndex = index;
			}
		}

		// Open the file for view
		openFile(currentFile);
	}

	// Activity is destroyed
	@Override
	protected void onDestroy() {

		try {
			// A text still loading would report to this destroyed screen.
			if (textLoadTask != null) {
				textLoadTask.cancel(true);
			}
			currentFile = null;
			fileList = null;
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		catch (Exception ex) { }

		super.onDestroy();
	}

	@Override
	protected void onStop() {

		webView.setVisibility(View.GONE);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		webView.setVisibility(View.VISIBLE);
	}
}
