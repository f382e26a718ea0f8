/*
 * One row of the file list: the file and the icon drawn for it.
 */
package com.telvoria.filemanager;

import java.io.File;

public class FileListItem {

    private File file;
    private int iconResId;

    public FileListItem(File file, int iconResId) {
        this.file = file;
        this.iconResId = iconResId;
    }

    public File getFile() {
        return file;
    }

    public int getIconResId() {
        return iconResId;
    }
}
