/*
 * When the hidden-files option changes, calls MediaScanner.sendRefresh with the settings activity,
 * then returns true so the change is saved.
 */
package com.telvoria.preferences;

import android.preference.Preference;

import com.telvoria.filemanager.MediaScanner;

class HiddenFilesChangeListener implements Preference.OnPreferenceChangeListener {
	final PreferencesSettingActivity activity;
	
	HiddenFilesChangeListener(PreferencesSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		MediaScanner.sendRefresh(activity);
		return true;
	}
}
