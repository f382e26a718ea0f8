/*
 * Receives the broadcasts built by MediaScanner and refreshes the FileBrowser it was given, but
 * only when PARAMETER_IS_REFRESH is present; its value is not read. A path extra refreshes only if
 * it equals the current directory. A select-path extra first selects the file, and only when the
 * current directory is its parent. With neither extra, it always refreshes. The refresh is posted
 * to the browser's Handler through ToastUtils.postRefresh.
 */
package com.telvoria.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvoria.util.ToastUtils;

import java.io.File;

public class RefreshReceiver extends BroadcastReceiver {

    private FileBrowser fileManager;

    public RefreshReceiver(FileBrowser fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("PARAMETER_IS_REFRESH")) {
            if (intent.hasExtra("PARAMETER_FILEPATH_STRING")) {
                String filepath = intent.getStringExtra("PARAMETER_FILEPATH_STRING");
                File path = new File(filepath);
                if (fileManager.getCurrentDir().equals(path)) {
                    ToastUtils.postRefresh(fileManager.getHandler());
                }
            } else if (intent.hasExtra("PARAMETER_SELECTPATH_STRING")) {
                String filepath = intent.getStringExtra("PARAMETER_SELECTPATH_STRING");
                File path = new File(filepath);
                if (fileManager.getCurrentDir().equals(path.getParentFile())) {
                    fileManager.selectFile(path);
                    ToastUtils.postRefresh(fileManager.getHandler());
                }
            } else {
                ToastUtils.postRefresh(fileManager.getHandler());
            }
        }
    }
}
