/*
 * Static accessors over the app's default SharedPreferences, using the same keys as the settings
 * screen. Integers are stored as strings, matching how list preferences save their values, so
 * getIntPreference and putIntPreference convert in both directions. The folder getters check the
 * saved path and fall back to a storage root when it cannot be used.
 */
package com.telvoria.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telvoria.app.AppApplication;
import com.telvoria.file.FileUtils;
import com.telvoria.usbsharp.R;

import java.io.File;

public class AppPreferences {

    /**
     * A missing key yields 0. A stored value that is not a decimal integer makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static int getIntPreference(String key) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).getString(key, "0"));
    }

    public static String getSortOrderName() {
        return getSortOrderName(getSortOrder());
    }
    
    public static String getSortOrderName(int sortId) {
        String[] sortNameArray = AppApplication.getAppContext().getResources().getStringArray(R.array.list_by);
        // An id past the end of the list_by array falls back to the first entry: with four
        // entries, id 7 gives entry 0.
        return sortId < sortNameArray.length ? sortNameArray[sortId] : sortNameArray[0];
    }

    public static int getSortOrder() {
        return getIntPreference("File_field_orderBy");
    }
    
    public static void setSortOrder(int sortId) {
        putIntPreference("File_field_orderBy", sortId);
    }

    public static void putIntPreference(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).edit();
        editor.putString(key, String.valueOf(value));
        // commit writes synchronously, so the value has been saved by the time the method returns.
        editor.commit();
    }

    public static void putStringPreference(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    public static void setExplorerDir(File directory) {
        AppPreferences.putStringPreference("fileexplorer_default_dir", directory.getPath());
    }
    
    public static void setHttpServerDir(File directory) {
        AppPreferences.putStringPreference("httpserver_default_dir", directory.getPath());
    }
    
    public static boolean isProtectedFolderShown() {
    	return PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).getBoolean("show_protected_folder", false);
    }
    
    public static boolean isHiddenFilesShown() {
    	return PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).getBoolean("show_hidden_files_folders", false);
    }
    
    /**
     * Returns the saved folder only if it exists and is a directory. A missing key, a deleted
     * folder, a path to a file or any exception yields the FileUtils.getStorageRootOrDefault
     * result instead.
     */
    public static File getHttpServerDir() {
		File dir, defaultDir = FileUtils.getStorageRootOrDefault();
        try{
    		String defaultDirPath = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).getString("httpserver_default_dir", defaultDir.getPath());
    		dir = new File(defaultDirPath);
    		if(dir != null && dir.exists() && dir.isDirectory()) {
    			return dir;
    		}else{
    			return defaultDir;
    		}
        }catch(Exception e){
        	return defaultDir;
        }
    }
    
    /**
     * Same checks as getHttpServerDir, but the fallback is FileUtils.getStorageRoot.
     */
    public static File getExplorerDir() {
		File dir, defaultDir = FileUtils.getStorageRoot();
        try{
    		String defaultDirPath = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).getString("fileexplorer_default_dir", defaultDir.getPath());
    		dir = new File(defaultDirPath);
    		if(dir != null && dir.exists() && dir.isDirectory()) {
    			return dir;
    		}else{
    			return defaultDir;
    		}
        }catch(Exception e){
        	return defaultDir;
        }
    }
    
    /**
     * Defaults to false when the checkbox has never been saved.
     */
    public static boolean isRootAccessGained() {
	    return PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).getBoolean("gain_root_access", false);
	}
}
