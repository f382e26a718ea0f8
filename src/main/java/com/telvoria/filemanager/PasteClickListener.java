/*
 * Pastes the browser's pending files into its current folder after checking write access. The work
 * is done through CopyMoveDialog, which copies or moves according to isCopyMode.
 */
package com.telvoria.filemanager;

import android.view.View;

import com.telvoria.file.CopyMoveDialog;
import com.telvoria.file.FileUtils;
import com.telvoria.storage.StorageAccess;
import com.telvoria.util.ToastUtils;
import com.telvoria.usbsharp.R;

import java.io.File;

/**
 * 把选中的文件粘贴到当前目录
 */
class PasteClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    PasteClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        if (StorageAccess.canUseStorageAccess() || browser.currentDir.canWrite()) {
            File[] filesToCopy = browser.getPendingFiles();
            for (File f : filesToCopy) {
                // If any pending file fails the isSameOrAncestor check against the current folder,
                // the whole paste stops with a toast before anything is copied.
                if (FileUtils.isSameOrAncestor(browser.currentDir, f)) {
                    ToastUtils.showShortToast(R.string.cannot_cpy_to_child);
                    return;
                }
            }
            CopyMoveDialog copyDlg = new CopyMoveDialog(browser, browser, browser.isCopyMode);
            copyDlg.startCopy(browser.currentDir, filesToCopy);
            // The selection is cleared as soon as the copy starts, and the action buttons are
            // refreshed to match.
            browser.selectedFiles = null;
            browser.refreshActionButtons();
        } else {
            ToastUtils.showShortToast(browser.getString(R.string.access_denied_write_parameter, FileUtils.getNameOrEmpty(browser.currentDir)));
        }
    }
}
