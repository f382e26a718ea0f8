/*
 * Runs the FileBrowserActivity screen unchanged; onCreate only calls the superclass.
 */
package com.telvoria.filemanager;

import android.os.Bundle;

public class FileManagerActivity extends FileBrowserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
