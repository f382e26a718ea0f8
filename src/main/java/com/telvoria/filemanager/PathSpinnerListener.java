/*
 * Turns a choice in the path spinner into navigation by removing segments from the end of the
 * current path.
 */
package com.telvoria.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.telvoria.util.StringUtils;

import java.io.File;

/**
 * 点击顶部路径显示栏定位当前路径
 */
class PathSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FileBrowserActivity browser;

    PathSpinnerListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // 找回路径坐标
        String[] paths = browser.currentDir.getPath().split(File.separator, -1);
        // The position counts levels up from the current folder. For "/storage/emulated/0" the
        // split gives "", "storage", "emulated" and "0". Position 1 keeps three parts, which gives
        // "/storage/emulated".
        int newPathLength = paths.length - pos;
        // 创建新的路径
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < newPathLength; i++) {
            if (i > 0) {
                sb.append(File.separator);
            }
            sb.append(paths[i]);
        }
        String newPath = sb.toString();
        // When only the leading empty part remains, the joined path is "", so the root "/" is used
        // instead.
        if (StringUtils.isEmpty(newPath)) {
            newPath = File.separator;
        }
        File nextFile = new File(newPath);
        // Choosing position 0, the current folder itself, rebuilds the same path and causes no
        // navigation.
        if (!nextFile.equals(browser.currentDir)) {
            browser.navigateTo(nextFile);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
