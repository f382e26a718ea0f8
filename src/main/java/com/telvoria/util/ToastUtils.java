/*
 * Toast and dialog helpers that take their context from AppApplication, so toasts need no activity
 * reference. showExitDialog asks for confirmation, with ProcessKiller on the OK button and
 * DismissListener on Cancel. postRefresh lets code ask a handler owner to refresh.
 */
package com.telvoria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvoria.app.AppApplication;
import com.telvoria.usbsharp.R;

public class ToastUtils {

	public static void showLongToast(int msgResId) {
		 Toast.makeText(AppApplication.getAppContext(), msgResId, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(int msgResId) {
		Toast.makeText(AppApplication.getAppContext(), msgResId, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(CharSequence string) {
		Toast.makeText(AppApplication.getAppContext(), string, Toast.LENGTH_LONG).show();
	}
	
	public static void showShortToast(CharSequence string) {
		Toast.makeText(AppApplication.getAppContext(), string, Toast.LENGTH_SHORT).show();
	}
	
	public static void showExitDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.exit)
				  .setIcon(R.drawable.cancel_search)
				  .setMessage(AppApplication.getAppContext().getString(R.string.exit_confirm, AppApplication.getAppName()));

		builder.setPositiveButton(R.string.ok, new ProcessKiller());
		builder.setNegativeButton(R.string.cancel, new DismissListener());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	 }
	
	/**
	 * Sends message 101 to the given handler; that handler's code decides what the refresh does.
	 */
	public static void postRefresh(Handler handler) {
		Message msg = handler.obtainMessage(101);
		handler.sendMessage(msg);
	}
}
