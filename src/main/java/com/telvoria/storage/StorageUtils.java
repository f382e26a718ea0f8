/*
 * Finds mounted removable storage volumes by parsing the output of the mount command, then filters
 * out the primary external storage directory. scanMountedVolumes gathers candidate mount points,
 * listExternalVolumes removes the primary one, and the getFirstVolume helpers return one of the
 * rest or null. isStorageMounted separately reports the primary storage state.
 */
package com.telvoria.storage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class StorageUtils {

    public static ArrayList listExternalVolumes() {

        ArrayList result = new ArrayList();
        HashSet<String> dirSet = scanMountedVolumes();

        if (dirSet.size() > 0) {
            for (String path : dirSet) {
                if (!isPrimaryStorage(new File(path))) {
                    result.add(path);
                }
            }
        }

        return result;
    }

    public static boolean isPrimaryStorage(File dir) {
        boolean primaryStorage = false;
        try {
            // Canonical paths make links and relative forms compare equal; an IOException leaves
            // the answer false.
            primaryStorage = dir.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
        } catch (IOException e) { }
        return primaryStorage;
    }

    public static String getFirstVolumePath() {
        ArrayList dirList = listExternalVolumes();
        // The list is built from a HashSet, so which volume comes first follows no defined order;
        // null when there is none.
        return (dirList.size() > 0 ? (String) dirList.get(0) : null);
    }

    public static File getFirstVolume() {
        String path = getFirstVolumePath();
        return (path != null ?  new File(path) : null);
    }

    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    // Collects writable removable mount points from the output of "mount"
    public static HashSet scanMountedVolumes() {

        // Case-insensitive; a line must contain vold, then one of the listed filesystem types,
        // then rw, in that order.
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        final HashSet<String> dirSet = new HashSet<String>();

        try {
            final Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            process.waitFor();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                // Bytes are decoded with the platform default charset; if the command fails, s
                // stays empty and the returned set is empty.
                s = s + new String(buffer, 0, read);
            }
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final String[] lines = s.split("\n");
        for (String line : lines) {
            // Lines mentioning asec are skipped even when they match the pattern.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                // A line like /dev/block/vold/public /mnt/media_rw/card vfat rw passes; its vold
                // device token is dropped and /mnt/media_rw/card is kept, with duplicates
                // collapsed by the set.
                if (line.matches(reg)) {
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                                dirSet.add(part);
                    }
                }
            }
        }

        return dirSet;

    }
}
