/*
 * File operations run as root through su, used when plain java.io is refused and root access is
 * enabled in the settings.
 */
package com.telvoria.storage;

import com.telvoria.root.RootManager;
import com.telvoria.root.RootUtils;

import java.io.File;

public class StorageAccess {

    public static boolean canUseStorageAccess() {
        return RootManager.isRootEnabled();
    }

    public static boolean grantReadAccess(File file) {
        return RootUtils.runAsRoot("chmod a+r " + RootUtils.quote(file.getPath())) != null;
    }

    /** Creates the file when it is missing and lets everyone write it. */
    public static boolean grantWriteAccess(File file) {
        String path = RootUtils.quote(file.getPath());
        return RootUtils.runAsRoot("touch " + path + " && chmod a+rw " + path) != null;
    }

    public static boolean createDirectoryWithAccess(File dir) {
        String path = RootUtils.quote(dir.getPath());
        return RootUtils.runAsRoot("mkdir " + path + " && chmod a+rwx " + path) != null;
    }

    public static boolean deleteWithStorageAccess(File file) {
        return RootUtils.runAsRoot("rm -rf " + RootUtils.quote(file.getPath())) != null;
    }

    public static boolean moveWithStorageAccess(File from, File to) {
        return RootUtils.runAsRoot("mv " + RootUtils.quote(from.getPath()) + " " + RootUtils.quote(to.getPath())) != null;
    }

    /**
     * Sets the owner's access from one octal digit: read 4, write 2, execute 1.
     */
    public static boolean setPermission(File file, int ownerPermission) {
        String mode = "u=" + ((ownerPermission & 4) != 0 ? "r" : "") + ((ownerPermission & 2) != 0 ? "w" : "")
                + ((ownerPermission & 1) != 0 ? "x" : "");
        return RootUtils.runAsRoot("chmod " + mode + " " + RootUtils.quote(file.getPath())) != null;
    }
}
