/*
 * Parses the list preference's new string value, for example "2", and shows the matching list_by
 * name as the summary. Returns true to accept the change.
 */
package com.telvoria.preferences;

import android.preference.Preference;

class SortOrderChangeListener implements Preference.OnPreferenceChangeListener{
	final PreferencesSettingActivity activity;
	
	SortOrderChangeListener(PreferencesSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int sortType = Integer.valueOf((String)newValue).intValue();
		activity.sortOrderPref.setSummary(AppPreferences.getSortOrderName(sortType));
    	return true;
	}
}
