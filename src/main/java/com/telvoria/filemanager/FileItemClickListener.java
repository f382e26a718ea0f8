/*
 * Decides what a tap on a browser row does. A row that cannot be opened without root raises an
 * access-denied dialog. In edit mode the tap toggles the row's check box, and a folder tap enters
 * that folder. In picker mode a file is returned only when picking files. Otherwise the file name
 * chooses, in order, the video player, the music player, the zip extract dialog, the text/image
 * viewer or the system opener.
 */
package com.telvoria.filemanager;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telvoria.activity.IntentHelper;
import com.telvoria.file.FileUtils;
import com.telvoria.file.OpenFileActivity;
import com.telvoria.server.MimeTypes;
import com.telvoria.root.RootManager;
import com.telvoria.musicplayer.PlayMusicActivity;
import com.telvoria.usbsharp.R;
import com.telvoria.video.PlayVideoActivity;

import java.util.ArrayList;

/**
 * 点击列表项时进入目录或打开文件
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileBrowserActivity browser;

    FileItemClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // The tapped position indexes the browser's fileItems directly, so that list must be in
        // the same order as the adapter rows.
        FileListItem item = (FileListItem) browser.fileItems.get(index);
        if (FileUtils.isInaccessible(item.getFile()) && !RootManager.isRootEnabled()) {
            new AlertDialog.Builder(browser)
                    .setTitle(browser.getString(R.string.access_denied))
                    .setMessage(browser.getString(R.string.cant_open_dir, item.getFile().getName()))
                    .show();
        } else {
            if (browser.isEditing()) {
                // The row view is the item's LinearLayout; its check box is flipped first, and the
                // new state is then passed to onSelectionChanged.
                LinearLayout itemLayout = (LinearLayout) view;
                CheckBox fileSelector = itemLayout.findViewById(R.id.CheckBox01);
                fileSelector.setChecked(!fileSelector.isChecked());
                browser.onSelectionChanged(item, fileSelector.isChecked());
            } else {
                if (item.getFile().isDirectory()) {
                    // The scroll position is saved before navigating, so it can be restored when
                    // the user returns to this folder.
                    browser.saveScrollPosition();
                    browser.navigateTo(item.getFile());
                } else {
                    if (browser.isPickerMode()) {
                        // In folder picker mode a file tap does nothing, so only folders can be
                        // entered.
                        if (browser.pickerMode == PickerMode.PickerFile) {
                            browser.finishWithResult(item.getFile());
                        }
                    } else {
                        String fileName = item.getFile().getName();
                        // The MIME type comes from the file name alone and is used only by the
                        // editable check below.
                        String mimeType = MimeTypes.getMimeTypeByPath(fileName);
                        if (FileTypes.isVideoFile(fileName)) {
                            // 选择为视频文件
                            if (browser.hasSearchQuery()) {
                                ArrayList videoList = browser.getArchiveFilePaths();
                                IntentHelper.startWithStringListExtra("PARAMETER_LIST", videoList, "PARAMETER_FILEPATH_STRING", item.getFile().getPath(), PlayVideoActivity.class, browser);
                            } else {
                                IntentHelper.startWithStringExtra("PARAMETER_FILEPATH_STRING", item.getFile().getPath(), PlayVideoActivity.class, browser);
                            }
                        } else if (FileTypes.isAudioFile(fileName)) {
                            IntentHelper.startWithStringExtra("PARAMETER_FILEPATH_STRING", item.getFile().getPath(), PlayMusicActivity.class, browser);
                        } else if (FileTypes.isZipFile(fileName)) {
                            // The tapped zip becomes the only selection, and the extract dialog acts on it.
                            browser.clearSelection();
                            browser.selectItem(item);
                            browser.showExtractDialog();
                        } else if (FileTypes.isEditableFile(fileName, mimeType)) {
                            ArrayList documents = browser.getMatchingFilePaths();
                            IntentHelper.startWithStringListExtra("PARAMETER_LIST", documents, "PARAMETER_FILEPATH_STRING", item.getFile().getPath(), OpenFileActivity.class, browser);
                        } else {
                            // Any other file type is passed to IntentHelper.openFile.
                            IntentHelper.openFile(item.getFile(), browser);
                        }
                    }
                }
            }
        }
    }
}
