/*
 * Settings screen built from the preferences XML, showing folder, sort, visibility and root
 * options with an ad view pinned to the bottom. Folder preferences open FileManagerActivity in
 * folder-picker mode through openFolderPicker. onActivityResult then stores the picked path
 * through AppPreferences and updates the summary; request codes 1000 and 1001 link the two steps.
 * Change listeners in this package reach back into the package-visible fields httpDirPref,
 * explorerDirPref and sortOrderPref. On rooted devices, the root-access checkbox is updated
 * through callbackHandler and RootStatusCallback, which call the show methods.
 */
package com.telvoria.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.d_2;
import com.telvoria.app.AppApplication;
import com.telvoria.filemanager.FileManagerActivity;
import com.telvoria.filemanager.PickerMode;
import com.telvoria.root.PermissionCheck;
import com.telvoria.usbsharp.R;
import com.telvoria.util.ShareSender;
import com.telvoria.util.ToastUtils;

import java.io.File;

public class PreferencesSettingActivity extends PreferenceActivity{

	private LinearLayout adLayout;
    private com.google.ads.h adView;
    private Preference versionPref, httpDirClickPref, contactUsPref;
    private CheckBoxPreference hiddenFilesPref, protectedFolderPref, rootAccessPref;
	ListPreference sortOrderPref;
	Preference httpDirPref, explorerDirPref;
	
	/**
	 * Opens the file manager as a folder picker starting at initDir. The chosen folder comes back
	 * to onActivityResult under requestCode, as the result intent's data URI.
	 */
	private void openFolderPicker(int requestCode, File initDir){
		Intent intent = new Intent(this, FileManagerActivity.class);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("PARAMETER_TYPE", PickerMode.PickerFolder.ordinal());
		intent.putExtra("PARAMETER_FILEPATH_STRING", initDir.getPath());
        intent.setData(Uri.fromFile(initDir));

        startActivityForResult(intent, requestCode);
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is the HTTP server folder and 1001 the explorer folder, matching the
		// openFolderPicker calls in onPreferenceTreeClick. A cancelled pick leaves the setting
		// unchanged, and any other code goes to the superclass.
		switch(requestCode) {
		case 1000:
			if(resultCode == RESULT_OK){
				// data is read only on RESULT_OK; the URI's path becomes the stored folder.
				String httpServerDirPath = data.getData().getPath();
				AppPreferences.setHttpServerDir(new File(httpServerDirPath));
				httpDirPref.setSummary(httpServerDirPath);
			}
			break;
        case 1001:
            if (resultCode == RESULT_OK) {
                String explorerDirPath = data.getData().getPath();
                AppPreferences.setExplorerDir(new File(explorerDirPath));
                explorerDirPref.setSummary(explorerDirPath);
            }
            break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

        // The ad layout is laid over the preference list, sized to its content and anchored at
        // bottom center.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 0;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addContentView(getAdLayout(), params);

		contactUsPref = getPreferenceScreen().findPreference("contact_us");
		// httpDirClickPref and httpDirPref are both looked up by the key httpserver_default_dir,
		// so they are the same preference.
		httpDirClickPref = getPreferenceScreen().findPreference("httpserver_default_dir");
		versionPref  = getPreferenceScreen().findPreference("app_version");
		versionPref.setSummary(AppApplication.getInstance().getVersionName());
		
		httpDirPref = getPreferenceScreen().findPreference("httpserver_default_dir");
		httpDirPref.setSummary(AppPreferences.getHttpServerDir().getPath());
		httpDirPref.setOnPreferenceChangeListener(new HttpDirChangeListener(this));
		
		explorerDirPref = getPreferenceScreen().findPreference("fileexplorer_default_dir");
		explorerDirPref.setSummary(AppPreferences.getExplorerDir().getPath());
		explorerDirPref.setOnPreferenceChangeListener(new ExplorerDirChangeListener(this));
		
	    sortOrderPref = (ListPreference) getPreferenceScreen().findPreference("File_field_orderBy");
        sortOrderPref.setSummary(AppPreferences.getSortOrderName());
        sortOrderPref.setOnPreferenceChangeListener(new SortOrderChangeListener(this));
        
        hiddenFilesPref = (CheckBoxPreference) getPreferenceScreen().findPreference("show_hidden_files_folders");
        protectedFolderPref = (CheckBoxPreference) getPreferenceScreen().findPreference("show_protected_folder");
        hiddenFilesPref.setOnPreferenceChangeListener(new HiddenFilesChangeListener(this));
        protectedFolderPref.setOnPreferenceChangeListener(new ProtectedFolderChangeListener(this));

        // sendMessage only queues the message, so RootStatusCallback runs after onCreate returns.
        // By then rootAccessPref has been assigned on the next line.
        if(PermissionCheck.isDeviceRooted()){
        	requestRootStatus();
        	rootAccessPref = (CheckBoxPreference) getPreferenceScreen().findPreference("gain_root_access");
        	rootAccessPref.setOnPreferenceChangeListener(new RootAccessToggleListener(this));
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.clear();
	
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if(adView != null){
			adView.a();
			adView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		case R.id.exit:
			ToastUtils.showExitDialog(this);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Returns true only for the three preferences handled here; false leaves other clicks to the
	 * default behavior.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
		boolean isHandled = false;
		if(contactUsPref == preference) {
			// The email body starts with blank lines, followed by the SDK level, device, model and
			// product, one per line.
			StringBuffer sb = new StringBuffer()
					.append("\n\n\n\nSDK:" + android.os.Build.VERSION.SDK_INT)
					.append("\nDEVICE:" + android.os.Build.DEVICE)
					.append("\nMODEL:" + android.os.Build.MODEL)
					.append("\nPRODUCT:" + android.os.Build.PRODUCT);
			new ShareSender(new String[]{"support@mail.example", "feedback@mail.example"}, this, AppApplication.getAppName(), sb.toString()).sendEmail();
			isHandled = true;
        } else if(preference == httpDirClickPref){
        	openFolderPicker(1000, AppPreferences.getHttpServerDir());
        	isHandled = true;
        } else if (preference == explorerDirPref) {
            openFolderPicker(1001, AppPreferences.getExplorerDir());
            isHandled = true;
        }
		return isHandled;
	}
	
    /**
     * Built once and cached; its only child is the ad view from getAdView.
     */
    public LinearLayout getAdLayout() {
        if (adLayout == null) {
            adLayout = new LinearLayout(this);
            adLayout.setOrientation(LinearLayout.VERTICAL);
            adLayout.addView(getAdView());
            getAdView().a(new d_2());
        }
        return adLayout;
    }
    
    /**
     * Created on first call and cached in adView; onDestroy clears the field.
     */
    public com.google.ads.h getAdView() {
		if (adView == null) {
			adView = new com.google.ads.h(this, com.google.ads.g.b, AppApplication.getInstance().getExtraInfo());
		}
		return adView;
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity;
	 * its messages go to RootStatusCallback.
	 */
	Handler callbackHandler = new Handler(new RootStatusCallback(this));
	private void requestRootStatus(){
		if(PermissionCheck.isDeviceRooted()){
			Message msg = callbackHandler.obtainMessage();
			// 101 selects showRootAccess when root access is stored as gained; 102 selects
			// showGainRootAccess otherwise.
			if(AppPreferences.isRootAccessGained()){
				msg.what = 101;
			}else{
				msg.what = 102;
			}
			callbackHandler.sendMessage(msg);
		}
	}
	
	/**
	 * These three methods need rootAccessPref, which onCreate assigns only on rooted devices.
	 */
	final void showRootAccess() {
		rootAccessPref.setTitle(getString(R.string.root_access));
		rootAccessPref.setSummary(R.string.device_is_rooted);
		rootAccessPref.setEnabled(true);
	}
	
	final void showGainRootAccess() {
		rootAccessPref.setEnabled(true);
		rootAccessPref.setTitle(getString(R.string.gain_root_access));
		rootAccessPref.setSummary(R.string.device_is_rooted);
	}
	
	final void showGainRootAccessUnchecked() {
		rootAccessPref.setEnabled(true);
		rootAccessPref.setTitle(getString(R.string.gain_root_access)); 
		rootAccessPref.setChecked(false);
		rootAccessPref.setSummary(R.string.device_is_rooted);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored sort order again, so the summary matches the saved value whenever the
        // screen returns to the front.
        sortOrderPref.setSummary(AppPreferences.getSortOrderName());
    }

}
