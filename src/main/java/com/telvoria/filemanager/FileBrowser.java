/*
 * What RefreshReceiver needs from a browser: its Handler, its current directory, and a way to
 * select a file.
 */
package com.telvoria.filemanager;

import android.os.Handler;

import java.io.File;

public interface FileBrowser {

    Handler getHandler();

    File getCurrentDir();

    void selectFile(File file);

}
