/*
 * Cancel button of the search progress dialog; it stops the file lister first and then the task.
 */
package com.telvoria.filemanager;

import android.content.DialogInterface;

/**
 * 显示文件查找结果时点击取消查找
 */
class SearchCancelListener implements DialogInterface.OnClickListener {
    final SearchTask searchTask;

    SearchCancelListener(SearchTask searchTask) {
        this.searchTask = searchTask;
    }

    public void onClick(DialogInterface dialog, int id) {
        // searcher stays null until doInBackground creates it. Its flag lets a running listing
        // stop, and cancel(true) makes the task finish through onCancelled.
        if (searchTask.searcher != null) {
            searchTask.searcher.setCancelled(true);
        }
        searchTask.cancel(true);
    }
}
