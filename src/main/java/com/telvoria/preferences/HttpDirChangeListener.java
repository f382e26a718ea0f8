/*
 * Refreshes the HTTP folder summary from AppPreferences whenever the preference changes, and
 * returns true so the change is accepted.
 */
package com.telvoria.preferences;

import android.preference.Preference;

class HttpDirChangeListener implements Preference.OnPreferenceChangeListener{
	final PreferencesSettingActivity activity;
	
	HttpDirChangeListener(PreferencesSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.httpDirPref.setSummary(AppPreferences.getHttpServerDir().getPath());
		return true;
	}
}
