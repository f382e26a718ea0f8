package com.telvoria.file;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;

import com.telvoria.usbsharp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// Opens a file passed in the intent data
public class OpenOtherAppFileActivity extends OpenFileActivity {

	// Create View
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// hide toolbar on top
		TableLayout webViewToolBar = (TableLayout) findViewById(R.id.webViewToolBar);
		webViewToolBar.setVisibility(View.GONE);

		//get the data from intent
		Uri  uri = getIntent().getData();

		if (uri != null)
		{
			currentFile = new File(uri.getPath());
			// A content link has no file at its path: its data is copied to the cache and shown from there
			if ("content".equals(uri.getScheme())) {
				currentFile = new File(getCacheDir(), currentFile.getName());
				try (InputStream input = getContentResolver().openInputStream(uri);
					 OutputStream output = new FileOutputStream(currentFile)) {
					FileUtils.copyStream(input, output, null);
				} catch (Exception e) { }
			}
			openFile(currentFile);
		}
	}
}
