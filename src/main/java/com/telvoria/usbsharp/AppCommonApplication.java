package com.telvoria.usbsharp;

import com.telvoria.app.AppApplication;
import com.telvoria.filemanager.AppInitializer;

/**
 * Application class
 */
public class AppCommonApplication extends AppApplication {

	/** Service key */
	public final String appKey = "YOUR_SERVICE_KEY";
    /** Service id */
	public final String appSecret = "YOUR_SERVICE_ID";

    /**
     * @return the service key
     */
	@Override
	public String getExtraInfo() {
		// Returns the key field, not the secret.
		return appKey;
	}

    /**
     * Called when application is initialized
     */
	@Override
	public void onCreate() {
		// The base application must finish its setup before AppInitializer runs.
		super.onCreate();
		//init app
		AppInitializer.populateIcons();
	}
}
