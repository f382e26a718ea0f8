/*
 * Builds user-facing strings for file operations from string resources. The three access-denied
 * messages share one shape: they filter the given files, join the names with ";" and prefix the
 * access_denied text plus ":". They return null when there is nothing to report.
 * deleteConfirmMessage instead picks its wording by the size of the list.
 */
package com.telvoria.filemanager;

import com.telvoria.app.AppApplication;
import com.telvoria.file.FileUtils;
import com.telvoria.util.StringUtils;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 显示文件操作过程中产生的各种提示消息
 */
public class FileMessages {

    public static String deleteConfirmMessage(ArrayList deletedFiles) {
        String result = "";
        // Example: an empty list gives "". A list holding only report.txt formats
        // ask_to_delete_string_para with "report.txt". A list of three files formats
        // ask_to_delete_int_para with 3.
        if (deletedFiles.size() == 0) {
            result = "";
        } else if (deletedFiles.size() == 1) {
            File f = (File) deletedFiles.get(0);
            result = String.format(AppApplication.getAppContext().getString(R.string.ask_to_delete_string_para), f.getName());
        } else {
            result = String.format(AppApplication.getAppContext().getString(R.string.ask_to_delete_int_para), deletedFiles.size());
        }
        return result;
    }

    /**
     * 文件操作失败后的提示消息
     */
    public static String unwritableParentsMessage(File[] items) {
        if (items == null
                || items.length == 0) {
            return null;
        }
        ArrayList errorFiles = null;
        for (File f : items) {
            // Only files whose parent folder is not writable are reported. For files a and b where
            // only b's parent is read-only, the result is the access_denied text followed by ":b".
            if (f.getParentFile().canWrite()) {
                continue;
            }
            // The list is created only when the first entry is reported, so a null list means
            // every parent was writable and the method returns null.
            if (errorFiles == null) {
                errorFiles = new ArrayList();
            }
            errorFiles.add(FileUtils.getNameOrEmpty(f));
        }
        String result = null;
        if (errorFiles != null) {
            result = StringUtils.join(errorFiles, ";");
        }
        if (result != null) {
            result = AppApplication.getAppContext().getString(R.string.access_denied) + ":" + result;
        }
        return result;

    }

    /**
     * Unlike the other two messages, every given path is reported, and ensureSuffix adds a
     * trailing "/" to each name.
     */
    public static String pathListMessage(ArrayList paths) {
        if (paths == null
                || paths.size() == 0) {
            return null;
        }
        ArrayList accessedFiles = new ArrayList();
        for (File f : (ArrayList<File>) paths) {
            accessedFiles.add(StringUtils.ensureSuffix(FileUtils.getNameOrEmpty(f), "/"));
        }
        String result = null;
        if (accessedFiles != null) {
            result = StringUtils.join(accessedFiles, ";");
        }
        if (result != null) {
            result = AppApplication.getAppContext().getString(R.string.access_denied) + ":" + result;
        }
        return result;
    }

    /**
     * 扫描文件显示不可读取时提示
     */
    public static String unreadableFilesMessage(File[] listFiles) {
        if (listFiles == null
                || listFiles.length == 0) {
            return null;
        }
        ArrayList errorFiles = null;
        for (File f : listFiles) {
            // Missing files and readable files are skipped, so only files that exist but cannot be
            // read are named.
            if (!f.exists() || f.canRead()) {
                continue;
            }
            if (errorFiles == null) {
                errorFiles = new ArrayList();
            }
            errorFiles.add(FileUtils.getNameOrEmpty(f));
        }
        String result = null;
        if (errorFiles != null) {
            result = StringUtils.join(errorFiles, ";");
        }
        if (result != null) {
            result = AppApplication.getAppContext().getString(R.string.access_denied) + ":" + result;
        }
        return result;
    }
}
