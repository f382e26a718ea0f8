package com.telvoria.file;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;

import com.telvoria.usbsharp.R;

import java.io.File;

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
			openFile(currentFile);
		}
	}
}
