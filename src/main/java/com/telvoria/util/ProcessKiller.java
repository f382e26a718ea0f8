/*
 * Positive-button listener for the exit dialog. It asks ActivityManager to kill this package's
 * background processes, then kills the current process by its own pid, ending the app at once.
 */
package com.telvoria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import com.telvoria.app.AppApplication;

class ProcessKiller implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String packName = AppApplication.getAppContext().getPackageName();
		ActivityManager activityManager = (ActivityManager) AppApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses(packName);    
        int pid = android.os.Process.myPid();     
        android.os.Process.killProcess(pid);
	}
}
