package com.telvoria.usbsharp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.telvoria.service.ServerService;
import com.telvoria.util.ToastUtils;

/**
 * The Share tab: runs the HTTP file server while it exists and shows the address to open in a
 * browser.
 */
public class ShareActivity extends Activity {

	private ServerService serverService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serverService = new ServerService();
		serverService.startServer();

		TextView urlView = new TextView(this);
		urlView.setGravity(Gravity.CENTER);
		urlView.setTextSize(24);
		urlView.setText(serverService.getServerUrl());
		setContentView(urlView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.exit) {
			ToastUtils.showExitDialog(this);
		}
		return true;
	}

	/** The HTTP folder may have changed in the settings meanwhile. */
	@Override
	protected void onResume() {
		super.onResume();
		serverService.updateRootDir();
	}

	@Override
	protected void onDestroy() {
		serverService.stopServer(true);
		super.onDestroy();
	}
}
