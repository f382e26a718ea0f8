/*
 * Before each test a fresh "home" folder is made and stored as the explorer folder, so start opens
 * the activity on it. Helpers build files there, then drive the screen as a user would, by
 * tapping, long-pressing, selecting in edit mode and clicking buttons or menu items. After each
 * step that may start a listing they wait for the listing task to end, and only then read the
 * names off the ListView. start must run before any row helper, since they all use browser.
 */
package com.telvoria.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.telvoria.Idle;
import com.telvoria.preferences.AppPreferences;
import com.telvoria.usbsharp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Starts the Files tab on a folder the test makes and reads the list off the screen. */
public abstract class BrowserTestBase {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Made anew for each test by the TemporaryFolder rule, so no files carry over.
     */
    protected File home;
    /**
     * controller and browser stay null until start sets them.
     */
    protected ActivityController<FileManagerActivity> controller;
    protected FileManagerActivity browser;

    @Before
    public void makeHome() throws IOException {
        home = temp.newFolder("home");
        AppPreferences.setExplorerDir(home);
    }

    /**
     * The path may name subfolders, which are created; the content is written as UTF-8 and
     * replaces any earlier file.
     */
    protected File file(String path, String content) throws IOException {
        File file = new File(home, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected File dir(String path) {
        File dir = new File(home, path);
        dir.mkdirs();
        return dir;
    }

    protected FileManagerActivity start(Intent intent) throws InterruptedException {
        // setup drives the activity through its lifecycle up to resumed, which starts the first
        // listing; waitForList then lets it finish.
        controller = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
        browser = controller.get();
        waitForList();
        return browser;
    }

    protected FileManagerActivity start() throws InterruptedException {
        return start(new Intent());
    }

    protected ListView list() {
        return browser.findViewById(R.id.listView1);
    }

    /** Lets the listing task finish and its result reach the list. */
    protected void waitForList() throws InterruptedException {
        // Idle.until runs the main looper between checks and fails after 10 seconds.
        Idle.until(() -> {
            try {
                // listTask is private in FileBrowserActivity, so reflection reads it. A null task
                // means no listing has started; FINISHED means its result has already been posted
                // to the list.
                Field task = FileBrowserActivity.class.getDeclaredField("listTask");
                task.setAccessible(true);
                AsyncTask listTask = (AsyncTask) task.get(browser);
                return listTask == null || listTask.getStatus() == AsyncTask.Status.FINISHED;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    protected List<String> names() {
        List<String> names = new ArrayList<String>();
        // Names come in the adapter's order, and each item is a FileListItem.
        for (int i = 0; i < list().getCount(); i++) {
            names.add(((FileListItem) list().getItemAtPosition(i)).getFile().getName());
        }
        return names;
    }

    protected View row(String name) {
        // The name must be listed, since indexOf gives -1 otherwise. The view is built fresh from
        // the adapter, not taken from the screen.
        int i = names().indexOf(name);
        return list().getAdapter().getView(i, null, list());
    }

    /** Taps a row as the list would. */
    protected void tap(String name) throws InterruptedException {
        int i = names().indexOf(name);
        // Position and id are both the index, so the adapter's ids are taken to match positions.
        list().performItemClick(row(name), i, i);
        waitForList();
    }

    /** Long-presses a row and returns the context menu's item; the menu acts on that row. */
    protected MenuItem longPress(String name, int itemId) {
        int i = names().indexOf(name);
        ContextMenuBuilder menu = new ContextMenuBuilder(browser);
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row(name), i, i);
        // Set before onCreateContextMenu, so every item the activity adds carries this row as its
        // menu info.
        menu.setCurrentMenuInfo(info);
        browser.onCreateContextMenu(menu, list(), info);
        return menu.findItem(itemId);
    }

    protected void select(String... rows) throws InterruptedException {
        // Edit mode is entered only once. Within it a tap marks a row instead of opening it, which
        // the copy and delete tests rely on.
        if (!browser.isEditing()) {
            click(R.id.editButton);
        }
        for (String name : rows) {
            int i = names().indexOf(name);
            // Unlike tap, no wait follows each selection.
            list().performItemClick(row(name), i, i);
        }
    }

    protected void click(int id) throws InterruptedException {
        browser.findViewById(id).performClick();
        waitForList();
    }

    protected void menu(int id) throws InterruptedException {
        // Goes through the activity's options menu handling, as a press on the menu item would.
        shadowOf(browser).clickMenuItem(id);
        waitForList();
    }
}
