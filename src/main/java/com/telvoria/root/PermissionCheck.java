/*
 * Tells whether the device is rooted, that is whether an "su" command is on the PATH.
 */
package com.telvoria.root;

import java.io.File;

public class PermissionCheck {

    public static boolean isDeviceRooted() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (new File(dir, "su").isFile()) {
                return true;
            }
        }
        return false;
    }
}
