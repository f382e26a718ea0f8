/*
 * Builds refresh broadcasts on one fixed action and sends them through the given Context. Every
 * helper sets PARAMETER_IS_REFRESH to true, which RefreshReceiver requires. sendRefreshPath adds a
 * directory to refresh. sendSelectPath adds a file, so that its parent directory refreshes with
 * that file selected. sendRefresh adds nothing, so a listening browser always refreshes.
 */
package com.telvoria.filemanager;

import android.content.Context;
import android.content.Intent;

public class MediaScanner {

    public static void sendRefresh(Context context) {
        sendRefreshFlag(context, "PARAMETER_IS_REFRESH", true);
    }

    public static void sendRefreshPath(Context context, String filepath) {
        sendRefreshWithExtra(context, "PARAMETER_IS_REFRESH", true,
                "PARAMETER_FILEPATH_STRING", filepath);
    }

    public static void sendRefreshFlag(Context context, String name, Boolean value) {
        Intent intent = new Intent();
        intent.setAction("com.telvoria.filemanager.FileManagerBase.action.start");
        intent.putExtra(name, value);
        context.sendBroadcast(intent);
    }

    public static void sendRefreshWithExtra(Context context, String flagKey, Boolean flagValue,
            String paramKey, String paramValue) {
        Intent intent = new Intent();
        intent.setAction("com.telvoria.filemanager.FileManagerBase.action.start");
        intent.putExtra(flagKey, flagValue);
        intent.putExtra(paramKey, paramValue);
        context.sendBroadcast(intent);
    }

    public static void sendSelectPath(Context context, String filepath) {
        sendRefreshWithExtra(context, "PARAMETER_IS_REFRESH", true,
                "PARAMETER_SELECTPATH_STRING", filepath);
    }
}
