package com.telvoria.preferences;

import android.os.Message;
import android.preference.Preference;

import com.telvoria.root.RootUtils;
import com.telvoria.util.ToastUtils;
import com.telvoria.usbsharp.R;

/** Handle root access setting changes */
class RootAccessToggleListener implements Preference.OnPreferenceChangeListener {

	final PreferencesSettingActivity settingsActivity;

	RootAccessToggleListener(PreferencesSettingActivity settingsActivity){
		this.settingsActivity = settingsActivity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The preference is a checkbox, so newValue is a Boolean; unboxing a null value here would
		// throw.
		Boolean enableRootAccess = (Boolean)newValue;
		Boolean validPreferenceChange = true;
		// One message is sent on every change, carrying 100 for a failed root attempt, 101 for
		// success and 102 for turning root off.
		Message msg = settingsActivity.callbackHandler.obtainMessage();
		
		if (enableRootAccess){
			if(!RootUtils.gainRootAccess(true)){
                /* Gain root failed! */
                 //Show toast that gain root failed
				ToastUtils.showShortToast(R.string.gain_root_access_failed);
				//deny root preference change
				validPreferenceChange = false;
				//root access could not be gained
				msg.what = 100;
			}else{				
				//root access gained
				msg.what = 101;
			}
		}else{
			//root access turned off
			msg.what = 102;
		}
		//send message
		settingsActivity.callbackHandler.sendMessage(msg);
		
		// Returning false makes the preference keep its old checked state.
		return validPreferenceChange;
	}

}
