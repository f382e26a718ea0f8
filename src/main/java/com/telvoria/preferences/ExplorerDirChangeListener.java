/*
 * Shows the new explorer folder as the summary whenever the preference changes, and returns true
 * so the change is accepted.
 */
package com.telvoria.preferences;

import android.preference.Preference;

class ExplorerDirChangeListener implements Preference.OnPreferenceChangeListener{
	final PreferencesSettingActivity activity;
	
	ExplorerDirChangeListener(PreferencesSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.explorerDirPref.setSummary(String.valueOf(newValue));
		return true;
	}
}
