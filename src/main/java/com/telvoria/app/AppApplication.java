/*
 * Application subclass that stores itself in static fields during onCreate, so any code can reach
 * the instance, the context, the assets and the app name without a Context parameter. Until
 * onCreate runs, the getters return null, and getAssetManager and getAppName would throw.
 * getVersionName falls back to "na" when the package lookup fails, and getExtraInfo always returns
 * an empty string.
 */
package com.telvoria.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

public class AppApplication extends Application
{

    private AndroidVersion component;
    private static AppApplication instance;
    private static Context appContext;

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static AssetManager getAssetManager() {
        return appContext.getAssets();
    }

    public static String getAppName() {
        // labelRes is 0 when the manifest label is a literal string rather than a resource, and
        // getString would then throw.
        int appNameResID = appContext.getApplicationInfo().labelRes;
        String appName = appContext.getString(appNameResID);
        return appName;
    }

    public AndroidVersion getComponent() {
        return component;
    }

    public String getVersionName() {
        String versionName = "na";
        try {
            // Flags 0 request only the basic package info, which already includes versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // thrown by getPackageInfo
        }
        return versionName;
    }

    public String getExtraInfo() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are set after super.onCreate, which runs before any activity of the
        // process is created.
        instance = this;
        component = new AndroidVersion(this);

        appContext = this;
    }
}
