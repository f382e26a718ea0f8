/*
 * Callback run when a row's checkbox is tapped, with the item and its new checked state.
 */
package com.telvoria.filemanager;

public interface SelectionListener {

    void onSelectionChanged(FileListItem fi, Boolean selected);
}
