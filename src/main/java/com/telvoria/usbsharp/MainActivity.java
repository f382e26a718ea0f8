package com.telvoria.usbsharp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvoria.filemanager.FileManagerActivity;
import com.telvoria.preferences.PreferencesSettingActivity;

public class MainActivity extends TabActivity {
	/** Add all tabs into tabhost */
	private void addAllTabs(){
		// Tabs appear in the order they are added here: files, share, settings.
		addTab(getString(R.string.files), R.drawable.file_explorer, 
				FileManagerActivity.class);
		
		addTab(getString(R.string.share), R.drawable.share, 
				ShareActivity.class);
		
		addTab(getString(R.string.setting), R.drawable.settings, 
				PreferencesSettingActivity.class);
	}
	
	/**
	 * Add a tab into tab host
	 * 
	 * @param label Label of the tab button
	 * @param drawableId Drawable id of the icon in tab button
	 * @param activityClass Activity to show when tab button is pressed
	 */
	private void addTab(String label, int drawableId, Class<?> activityClass){
		final TabHost tabHost = getTabHost();
		//Intent of the activity shown in this tab
		Intent intent = new Intent(this, activityClass);
		
		//Initialize a TabSpec for each tab(label + partial intent)
		TabHost.TabSpec tab = tabHost.newTabSpec("tab" + label);
		
		// The indicator is inflated without being attached to the tab widget, because TabHost
		// attaches it itself.
		View tabIndicator = 
			LayoutInflater.from(this).inflate(R.layout.tab_indicator, 
							getTabWidget(), false);
		tab.setIndicator(tabIndicator);
		
		((TextView)tabIndicator.findViewById(R.id.title)).setText(label);
		((ImageView)tabIndicator.findViewById(R.id.icon)).setImageResource(
				drawableId);
		
		// Each tab hosts a whole activity, started from this intent when the tab is first shown.
		tab.setContent(intent);
		
		//Add each tab
		tabHost.addTab(tab);
	}
	
	/** Called when the activity is first created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tab host must exist in the main layout before addAllTabs calls getTabHost.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		/* Add all tab buttons */
		addAllTabs();
	}
}
