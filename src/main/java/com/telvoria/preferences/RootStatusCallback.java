/*
 * Handler callback that maps message codes 101, 102 and 100 to the settings screen's three
 * root-access display methods. It always returns true, marking the message as handled.
 */
package com.telvoria.preferences;

import android.os.Handler;
import android.os.Message;

class RootStatusCallback implements Handler.Callback {
	final PreferencesSettingActivity activity;
	
	RootStatusCallback(PreferencesSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			activity.showRootAccess();
			break;
		case 102:
			activity.showGainRootAccess();
			break;
		case 100:
			activity.showGainRootAccessUnchecked();
			break;
		}
		return true;
	}
}
