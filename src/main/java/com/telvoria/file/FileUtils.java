/*
 * Static file-system helpers for naming, copying, moving, deleting, sizing, counting and
 * describing files. Copying, writing, moving, deleting and directory creation first try plain
 * java.io calls and, when those fail and StorageAccess.canUseStorageAccess is true, retry through
 * StorageAccess. The naming helpers split names into base and extension, join paths with one
 * separator and find free names by appending a number. getDirectoryStats keeps its running totals
 * in the three static counters, and the size walks stop descending once the calling thread is
 * interrupted, which is how a cancelled FileInfoTask ends early.
 */
package com.telvoria.file;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import com.telvoria.storage.StorageAccess;
import com.telvoria.app.AndroidVersion;
import com.telvoria.app.AppApplication;
import com.telvoria.callback.TaskListener;
import com.telvoria.storage.StorageUtils;
import com.telvoria.usbsharp.R;
import com.telvoria.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {
    /**
     * Running totals for getDirectoryStats, reset at its start and filled by accumulateStats.
     * Being static, they hold one walk at a time, so two walks running at once would mix their
     * counts.
     */
    private static long directoryCount = 0;
    private static long fileCount = 0;
    private static long totalSize = 0;

    /**
     * Deletes the children of a directory recursively, then the path itself. Any exception, or a
     * path left in place, yields false.
     */
    public static Boolean deleteFiles(File path, TaskListener listener) {
        try {
            if (path.isDirectory()) {
                // Each child goes through deleteDirectory, which recurses into directories and
                // deletes files directly. Child results are ignored, so a child left behind leaves
                // path non-empty for the final delete.
                File[] files = path.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // The stop check runs between children. A stop keeps the unvisited
                        // children and returns false without deleting path.
                        if (listener != null &&  listener.shouldStop()) return false;
                        deleteDirectory(file);
                    }
                }
            }
            Boolean deleted = deleteFile(path);
            // Only the top path is reported, once, whatever the result, because nested calls get
            // no listener.
            if (listener != null) listener.onEvent(1, 0, path.getName());
            return deleted;
        } catch (Exception e) {
            return false;
        }
    }

    public static String formatSize(long size) {
        return Formatter.formatFileSize(AppApplication.getInstance(), size);
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    public static String buildUniqueName(File file, String nameSuffix) {
        String directory = file.getParent();
        String name = file.getName();
        String base = getBaseName(name);
        // What getBaseName leaves: ".gz" of "a.tar.gz", and nothing of a name such as ".profile".
        String extension = name.substring(base.length());
        // Example: /sd/a.tar.gz with suffix " 2" gives base a.tar and extension .gz, so the result
        // is /sd/a.tar 2.gz.
        return joinPath(directory, appendExtension(base + nameSuffix, extension));
    }

    public static String getExtension(String path) {
        // A dot counts only after the last / or \ separator. So dir.v2/readme gives an empty
        // extension, a.tar.gz gives gz, and .profile gives profile.
        int dotIndex = path.lastIndexOf('.');
        return dotIndex > Math.max(path.lastIndexOf('/'),
                path.lastIndexOf('\\')) ? path.substring(dotIndex + 1) : "";
    }

    public static String appendExtension(String name, String extension) {
        String newName = name;
        // A null or empty extension leaves the name unchanged. Otherwise leading dots go through
        // StringUtils.trimLeading before one dot is added, so .gz and gz both give name.gz.
        if (extension != null && extension.length() > 0) {
            String ext = StringUtils.trimLeading(extension, '.');
            newName += "." + ext;
        }
        return newName;
    }

    public static void copyFile(File source, File target, TaskListener listener) throws IOException {
        // Opening either stream may fail at first. Those failures are swallowed here, and each
        // null stream gets one retry below after a storage-access grant.
        FileInputStream input = null;
        try {
            input = new FileInputStream(source);
        } catch (Exception e) {}
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(target);
        } catch (Exception e) {}
        try {
            // The retry constructors are unguarded, so a second failure surfaces as an
            // IOException. If a stream is still null and no retry was possible, nothing is copied
            // and no exception is raised.
            if (input == null && StorageAccess.canUseStorageAccess()) {
                StorageAccess.grantReadAccess(source);
                input = new FileInputStream(source);
            }
            if (output == null && StorageAccess.canUseStorageAccess()) {
                StorageAccess.grantWriteAccess(target);
                output = new FileOutputStream(target);
            }
            if (input != null && output != null) {
                copyStream(input, output, listener);
            }
        } finally {
            // Output is flushed and closed before input, and only streams that were actually
            // opened are closed.
            if (output != null) {
                output.flush();
                output.close();
            }
            if (input != null) {
                input.close();
            }
        }
    }

    public static long copyStream(final InputStream input, final OutputStream output, TaskListener listener) throws IOException {
        long progress = 0;
        int n;
        // Copies in 100 KiB (102400-byte) chunks and flushes after each write, so reported
        // progress matches bytes handed to the stream.
        final byte[] buffer = new byte[1024 * 100];
        while (-1 != (n = input.read(buffer))) {

            output.write(buffer, 0, n);
            output.flush();

            progress += n;
            // The stop check comes after the chunk is written, so a stop still leaves that chunk
            // in the output and in the returned count. onEvent receives the chunk size and the
            // running total.
            if (listener == null) continue;
            if (listener.shouldStop()) return progress;

            listener.onEvent(n, progress, null);
        }
        return progress;
    }

    public static void writeText(File file, String text, Context context) {
        // IOExceptions are rethrown unchecked
        try {
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(file);
            } catch (Exception e) {}

            try {
                if (output == null && StorageAccess.canUseStorageAccess()) {
                    StorageAccess.grantWriteAccess(file);
                    output = new FileOutputStream(file);
                }
                if (output != null) {
                    // getBytes encodes with the platform default charset.
                    output.write(text.getBytes());
                }

            } catch (IOException e) {
                // Caught only to be rethrown. Other exceptions are printed and not propagated.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        throw e;
                    }
                }
            }
        } catch (Throwable e) {
            // Every throwable, checked IOExceptions included, is thrown on unchanged through
            // rethrowUnchecked, even though writeText declares no exceptions.
            throw rethrowUnchecked(e);
        }
    }

    public static boolean isRoot(File currentDir) {
        // compareTo compares path strings, so only a path spelled / matches, and /sdcard/.. does
        // not.
        return currentDir.compareTo(new File("/")) == 0;
    }

    public static boolean isSameOrAncestor(File dir, File target) {
        // Walks upward by path text with no canonicalisation, and a dir equal to target also
        // counts. A relative path stops once getParentFile returns null.
        while (dir != null) {
            if (dir.compareTo(target) == 0) return true;
            dir = dir.getParentFile();
        }
        return false;
    }

    public static File makeUniqueDirectory(File newDir) {
        // The result of createDirectory is not checked, so the returned file may not exist.
        File f = findUniqueFile(newDir);
        createDirectory(f);
        return f;
    }

    public static String uniquePath(String path) {
        File f = new File(path);
        File file = findUniqueFile(f);
        return file.getPath();
    }

    // Appends " 2", " 3", ... to the name until no such file exists
    public static File findUniqueFile(File file) {
        // The suffix is applied to the original file each time rather than stacked. For an
        // existing a.txt the candidates are a 2.txt, then a 3.txt, and so on.
        int i = 1;
        File f = file;
        while (f.exists()) {
            i++;
            f = getChildFile(file, " " + String.valueOf(i));
        }
        return f;
    }

    public static int countItems(File[] files) {
        int n = 0;
        for (File file : files) {
            n += countEntries(file);
        }
        return n;
    }

    public static int countEntries(File file) {
        // A file counts 1, and a directory counts itself plus everything inside it. An unreadable
        // directory, or a path that is neither file nor directory, counts 1. Example: a folder
        // with two files and an empty subfolder gives 4.
        int count = 0;
        if (file.isFile()) {
            count = 1;
        } else {
            if (file.canRead()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        count += countEntries(f);
                    }
                }
            }
            count++;
        }
        return count;
    }

    public static File getDefaultAppFolder() {
        return getAppFolder(true);
    }

    public static File getAppFolder(Boolean createFolder) {
        File storage = getStorageRoot();
        // The folder sits directly under the storage root and is named after the app, followed by
        // " Files".
        File appFolder = new File(storage, AppApplication.getAppName() + " Files");

        if (createFolder) createDirectory(appFolder);
        return appFolder;
    }

    public static File getTempDir() {
        File appFolder = getDefaultAppFolder();
        // The app folder is created first, since createDirectory uses mkdir, which makes only the
        // last path element.
        File tempDir = new File(appFolder, "Temp");
        createDirectory(tempDir);
        return tempDir;
    }

    public static void clearAppData() {
        Environment.getExternalStorageDirectory();
        // Passing false means a missing app folder is not created just to be deleted.
        File appFolder = FileUtils.getAppFolder(false);
        if (appFolder.exists()) {
            FileUtils.deleteAny(appFolder);
        }
    }

    public static File getChildFile(File parent, String nameSuffix) {
        // Returns a path in the same directory as parent, with nameSuffix inserted before the
        // extension.
        String newPath = buildUniqueName(parent, nameSuffix);
        return new File(newPath);
    }

    public static Boolean containsDirectory(File[] files) {
        for (File f : files) {
            if (f.isDirectory()) return true;
        }
        return false;
    }

    public static String getLowerExtension(String path) {
        return getExtension(path).toLowerCase(Locale.getDefault());
    }

    public static long getDefaultLimit() {
        // 10 MiB, which is 10485760 bytes.
        return 10 * 1024 * 1024;
    }

    public static boolean isImageExtension(String ext) {
        // Matches exact strings, so callers pass a lower-cased extension without its dot.
        return ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg") || ext.equals("gif");
    }

    public static boolean isApkExtension(String ext) {
        return ext.equals("apk");
    }

    public static boolean isVideoExtension(String ext) {
        return ext.equals("mp4");
    }

    public static boolean isMediaFile(File file) {
        // Lower-casing first makes the check case-insensitive. apk and mp4 files count as media
        // here, along with images.
        String ext = getLowerExtension(file.getName());
        return isImageExtension(ext) || isApkExtension(ext) || isVideoExtension(ext);
    }

    public static String getBaseName(String name) {
        String fileName = getFileName(name);
        int p = fileName.lastIndexOf('.');
        // p > 0 keeps a leading dot as part of the name: a.tar.gz gives a.tar, while .profile
        // stays .profile. Any directory part is dropped first by getFileName.
        return (p > 0) ? fileName.substring(0, p) : fileName;
    }

    public static String getLowerExtension(File f) {
        return getExtension(f).toLowerCase(Locale.getDefault());
    }

    public static String joinPath(String path1, String path2) {
        // Separators are trimmed at the seam so exactly one joins the parts: /sd/ and /a give
        // /sd/a.
        return StringUtils.trimTrailing(path1, File.separatorChar) + File.separator + StringUtils.trimLeading(path2, File.separatorChar);
    }
    public static void moveFile(File from, File to, TaskListener listener) {
        // The rename is tried only when both parent directories are writable, and its result is
        // not checked. The storage-access move runs only if the target still does not exist
        // afterwards.
        if (from.getParentFile().canWrite() && to.getParentFile().canWrite()) {
            from.renameTo(to);
        }

        if (!to.exists() && StorageAccess.canUseStorageAccess()) {
            StorageAccess.moveWithStorageAccess(from, to);
        }
        // The listener is notified once per call, whether or not either move worked.
        if (listener != null) listener.onEvent(1, 1, from.getName());
    }

    public static long getTotalSize(File[] files) {
        long size = 0;
        for (File f : files) {
            // Each element is sized recursively by getSize, and unreadable entries add nothing.
            size += getSize(f);
        }
        return size;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked (Throwable exception) throws T {
        // The cast to T is erased at run time, and T is inferred as an unchecked type at the call
        // site. So the original exception is thrown as is, with no throws clause. The
        // RuntimeException return type only lets callers write throw for flow analysis.
        throw (T)exception;
    }

    public static Boolean deleteAny(File file) {
        try {
            // A path that does not exist counts as deleted.
            if (!file.exists()) return true;
            if (file.isDirectory()) {
                return deleteDirectory(file);
            } else {
                return deleteFile(file);
            }
        } catch (Exception e) {
            Log.v("deleteFile", e.toString());
            return false;
        }
    }

    public static Boolean deletePath(String path) {
        if (path == null) return false;
        try {
            return deleteAny(new File(path));
        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean deleteDirectory(File targetLocation) {
        // Also works on plain files, because deleteFiles deletes a non-directory path directly.
        return deleteFiles(targetLocation, null);
    }

    public static Boolean deleteFile(File file) {
        try {

            // A missing file counts as deleted. When File.delete fails, the storage-access
            // deletion decides the result if it is available.
            if (!file.exists()) return true;
            if (file.delete()) {
                return true;
            }
            if (StorageAccess.canUseStorageAccess()) {
                return StorageAccess.deleteWithStorageAccess(file);
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    public static File getRootDir() {
        return new File("/");
    }

    public static String getParentPath(String path) {
        try {
            File f = new File(path);
            // File.getParent gives null for a name with no parent, such as a. A null path throws
            // inside File, so the method returns an empty string.
            if (f != null) return f.getParent();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getNameOrEmpty(File f) {
        return (f == null) ? "" : f.getName();
    }

    public static String getFileName(String path) {
        String fileName = "";
        try {
            // A null path gives an empty string. Otherwise only the last name element is kept, so
            // /sd/a.txt gives a.txt.
            fileName =  (path == null) ? "" : new File(path).getName();
        } catch (Exception e) {
            ;
        }
        return fileName;
    }

    public static File getStorageRoot() {
        File storage;
        // Mounted primary storage wins. Failing that comes the first volume path, and then /.
        if (StorageUtils.isStorageMounted()) {
            storage = Environment.getExternalStorageDirectory();
        } else {
            String first = StorageUtils.getFirstVolumePath();
            storage = (first != null) ? new File(first) : FileUtils.getRootDir();
        }
        return storage;
    }

    public static File getStorageRootOrDefault() {
        // Prefers the first volume from StorageUtils, then mounted external storage, then /.
        // getStorageRoot checks in the other order.
        File storage = StorageUtils.getFirstVolume();
        if (storage == null) {
            storage = StorageUtils.isStorageMounted() ?
                    Environment.getExternalStorageDirectory() : FileUtils.getRootDir();
        }
        return storage;
    }

    public static long getFileSize(String path) {
        long fileSize = 0;
        try {
            // File.length gives 0 for a missing file, so missing and empty files look the same
            // here.
            if (path != null) fileSize = new File(path).length();
        } catch (Exception e) {

        }
        return fileSize;
    }

    public static Boolean createPath(String path) {
        if (path == null) return false;
        try {
            return createDirectory(new File(path));
        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean createDirectory(File newDir) {
        try {
            if (newDir.exists()) return true;
            // mkdir creates only the last element, so the parent must already exist.
            if (newDir.mkdir()) {
                return true;
            } else if (StorageAccess.canUseStorageAccess()) {
                StorageAccess.createDirectoryWithAccess(newDir);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static long getSize(File targetLocation) {
        long n = 0;
        try {
            // On an interrupted thread, no further entries are added, so a cancelled FileInfoTask
            // gets a partial sum. An exception is logged and ends this level with what it had
            // summed.
            if (targetLocation.canRead() && !Thread.currentThread().isInterrupted()) {
                if (targetLocation.isFile()) {
                    n += targetLocation.length();
                } else {
                    File[] listFiles = targetLocation.listFiles();
                    if (listFiles != null) {
                        for (File i : listFiles) {
                            n += getSize(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.v("FileUtils", e.toString());
        }
        return n;
    }

    // Returns the number of subdirectories (not counting dir itself), files and the total size
    public static Long[] getDirectoryStats(File dir) {
        // Counters are reset before each walk. directoryCount includes dir itself, hence the minus
        // one: a folder with two subfolders and three files gives {2, 3, size}, and a plain file
        // gives 0 directories.
        directoryCount = 0;
        fileCount = 0;
        totalSize = 0;
        accumulateStats(dir);
        return new Long[]{directoryCount > 0 ? directoryCount - 1: 0, fileCount, totalSize};
    }
    private static void accumulateStats(File file) {

        // Entries that are neither file nor directory, such as a path that vanished during the
        // walk, count as files with no size. Once the thread is interrupted, directories are
        // skipped and left uncounted.
        if (file.isFile()) {
            totalSize += file.length();
            fileCount++;
        } else if (file.isDirectory()) {
            if (!Thread.currentThread().isInterrupted()) {
                directoryCount++;
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File i : listFiles) {
                        accumulateStats(i);
                    }
                }
            }
        } else {
            fileCount++;
        }


    }

    public static boolean isInaccessible(File file) {
        // True only when both read and write are denied, so a read-only file is not inaccessible.
        return !file.canRead() && !file.canWrite();
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean[] getPermissions(File f) {
        // Index 0 is read, 1 is write, 2 is execute. Execute stays false where the platform
        // reports no execute support.
        boolean[] permissions = new boolean[3];
        permissions[0] = f.canRead();
        permissions[1] = f.canWrite();

        if (AndroidVersion.isExecutePermissionSupported()) {
            permissions[2] = f.canExecute();
        } else {
            permissions[2] = false;
        }
        return permissions;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getPermissionString(File f) {
        // Builds a Unix-like string: a readable, non-writable, executable directory gives dr-x.
        // Without execute support only three characters are produced.
        StringBuffer sbuf = new StringBuffer(4);
        if (f.isDirectory()) {
            sbuf.append("d");
        } else {
            sbuf.append("-");
        }
        if (f.canRead()) {
            sbuf.append("r");
        } else {
            sbuf.append("-");
        }
        if (f.canWrite()) {
            sbuf.append("w");
        } else {
            sbuf.append("-");
        }
        if (AndroidVersion.isExecutePermissionSupported()) {
            if (f.canExecute()) {
                sbuf.append("x");
            } else {
                sbuf.append("-");
            }
        }
        return sbuf.toString();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getPermissionDescription(File f) {
        StringBuffer sbuf = new StringBuffer();
        // Produces localised words separated by spaces. A writable but unreadable file yields a
        // leading space, and a file with no permissions yields an empty string.
        if (f.canRead()) {
            sbuf.append(AppApplication.getAppContext().getString(R.string.readable));
        }
        if (f.canWrite()) {
            sbuf.append(" ");
            sbuf.append(AppApplication.getAppContext().getString(R.string.writable));
        }

        if (AndroidVersion.isExecutePermissionSupported()) {
            if (f.canExecute()) {
                sbuf.append(" ");
                sbuf.append(AppApplication.getAppContext().getString(R.string.executable));
            }
        }
        return sbuf.toString();
    }
}
