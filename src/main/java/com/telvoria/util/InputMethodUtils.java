/*
 * Helpers that show, toggle or hide the soft keyboard for an activity, a dialog or a single text
 * field.
 */
package com.telvoria.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvoria.app.AppApplication;

public class InputMethodUtils {

	public static void toggleKeyboard(Activity activity){
        InputMethodManager imm= (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles only when the input method manager reports that it is active.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	public static void setDialogSoftInputMode(Dialog dialog){
		// Asks the dialog's window to show the keyboard whenever it gains focus.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	public static void hideKeyboard(EditText editText){
		// Uses the application context, so only the view is needed; any failure is printed and
		// ignored.
		try{
			InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void hideKeyboard(Activity activity) {
		// Without a focused view there is no window token, so nothing is hidden.
		if (activity.getCurrentFocus() != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

}
