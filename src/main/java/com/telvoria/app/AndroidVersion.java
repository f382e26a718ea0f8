/*
 * What the running Android version supports.
 */
package com.telvoria.app;

import android.content.Context;
import android.os.Build;

public class AndroidVersion {

    public AndroidVersion(Context context) {
    }

    /** File.canExecute and setExecutable exist from Gingerbread (API 9) on. */
    public static boolean isExecutePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
