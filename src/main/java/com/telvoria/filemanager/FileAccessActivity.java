/*
 * Shows the owner's read, write and execute access of one file as three checkable list rows and
 * applies the chosen set. onCreate reads the path and refresh flag from the intent, records the
 * current access in originalPermissions and checks the matching rows. The save menu item calls
 * applyPermissions, which packs the checks into one octal-style digit for StorageAccess. Back
 * compares the rows with the recorded values and asks before leaving if any differ.
 */
package com.telvoria.filemanager;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvoria.app.AndroidVersion;
import com.telvoria.file.FileUtils;
import com.telvoria.storage.StorageAccess;
import com.telvoria.util.StringUtils;
import com.telvoria.usbsharp.R;

import java.io.File;

public class FileAccessActivity extends ListActivity {

    private File targetFile;
    /**
     * Access at start-up, in row order read, write, execute; hasPermissionChanges compares the
     * rows against it.
     */
    private Boolean[] originalPermissions = { false, false, false };
    /**
     * Read from the PARAMETER_IS_REFRESH extra; when set, applying broadcasts a refresh of the
     * file's parent directory.
     */
    private Boolean needsRefresh = false;

    private void close() {
        this.finish();
    }

    /**
     * Does nothing, and does not close, when no file path was given. With read and execute
     * checked, the digit is 4 + 1 = 5.
     */
    final void applyPermissions() {
        if (targetFile != null) {
            SparseBooleanArray checked = this.getListView().getCheckedItemPositions();
            // read = 4, write = 2, execute = 1
            int ownerPermission = 0;
            if (checked.valueAt(0)) {
                ownerPermission += 4;
            }
            if (checked.valueAt(1)) {
                ownerPermission += 2;
            }
            if (checked.valueAt(2)) {
                ownerPermission += 1;
            }

            StorageAccess.setPermission(targetFile, ownerPermission);
            // getParentFile is null for the root, which has no parent to refresh.
            if (targetFile.getParentFile() != null && needsRefresh) {
                MediaScanner.sendRefreshPath(this, targetFile.getParent());
            }

            close();
        }
    }

    /**
     * Returns true as soon as any row differs from the value recorded in onCreate.
     */
    private Boolean hasPermissionChanges() {
        SparseBooleanArray checked = this.getListView().getCheckedItemPositions();
        for (int i = 0; i < checked.size(); ++i) {
            if (checked.valueAt(i) != originalPermissions[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!hasPermissionChanges()) {
            close();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                getString(R.string.ask_to_save_changes))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.ok),
                    new FileAccessRetryListener(this))
                .setNegativeButton(R.string.cancel,
                    new FileAccessCloseListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * The annotation permits canExecute, which needs API level 9 (Gingerbread); the runtime check
     * below keeps older devices at false.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        String filepath = i.getStringExtra("PARAMETER_FILEPATH_STRING");
        needsRefresh = getIntent().getBooleanExtra("PARAMETER_IS_REFRESH", false);

        if (!StringUtils.isEmpty(filepath)) {
            targetFile = new File(filepath);
        }

        String[] options = new String[] { getString(R.string.readable),
                getString(R.string.writable), getString(R.string.executable) };

        // Row positions 0, 1 and 2 are the same indices that originalPermissions and
        // applyPermissions use.
        this.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, options));

        ListView list = this.getListView();
        list.setItemsCanFocus(false);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new FileAccessItemClickListener(this));

        // The title is the name followed by the parent path ending in '/', for example "notes.txt
        // /data/"; a file with an empty name, such as the root, is titled "/".
        if (targetFile != null) {
            String title = FileUtils.getNameOrEmpty(targetFile);
            if (StringUtils.isEmpty(title)) {
                title = "/";
            } else {
                if (targetFile.getParentFile() != null) {
                    title = title + " " + StringUtils.ensureSuffix(targetFile.getParent(), "/");
                }
            }
            this.setTitle(title);

            originalPermissions[0] = targetFile.canRead();
            originalPermissions[1] = targetFile.canWrite();
            if (AndroidVersion.isExecutePermissionSupported()) {
                originalPermissions[2] = targetFile.canExecute();
            } else {
                originalPermissions[2] = false;
            }

            list.setItemChecked(0, originalPermissions[0]);
            list.setItemChecked(1, originalPermissions[1]);
            list.setItemChecked(2, originalPermissions[2]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_access_option, menu);
        return true;
    }

    /**
     * Always returns true; ids other than save and cancel are ignored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.save_file:
                this.applyPermissions();
                break;

            case R.id.cancel:
                close();
                break;
        }

        return true;
    }
}
