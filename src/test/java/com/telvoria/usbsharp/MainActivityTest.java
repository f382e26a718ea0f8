/*
 * Launches the main activity from a launcher intent and checks the labels of its three tabs. It
 * then starts the Files tab's activity itself and confirms that this activity lists a file placed
 * in the explorer folder.
 */
package com.telvoria.usbsharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvoria.Idle;
import com.telvoria.filemanager.FileListItem;
import com.telvoria.filemanager.FileManagerActivity;
import com.telvoria.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Starts the app from its launcher intent and prints what the first screen shows (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsThreeTabsAndTheFilesTabListsTheExplorerFolder() throws Exception {
        // Storage is reported as mounted so the explorer folder is usable; the file is created
        // before launch, so the first listing already includes it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File home = AppPreferences.getExplorerDir();
        new File(home, "notes.txt").createNewFile();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.telvoria.usbsharp");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        // Robolectric keeps a TabActivity's tabs as specs and starts no tab activity by itself.
        TabHost tabHost = main.getTabHost();
        String[] labels = {"Files", "Share", "Settings"};
        for (String label : labels) {
            // Tabs are found by tag, which is 'tab' plus the label, and the label is read from the
            // indicator view's title.
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag("tab" + label);
            TextView title = shadowOf(spec).getIndicatorAsView().findViewById(R.id.title);
            System.out.println("Tab: " + title.getText());
            assertEquals(label, title.getText());
        }

        // The Files tab's content is an intent, which the test uses to start that activity itself.
        Intent filesTab = shadowOf(shadowOf(tabHost).getSpecByTag("tabFiles")).getContentAsIntent();
        assertEquals(FileManagerActivity.class.getName(), filesTab.getComponent().getClassName());
        Activity files = Robolectric.buildActivity(FileManagerActivity.class, filesTab).setup().get();
        ListView list = files.findViewById(R.id.listView1);
        // The list fills asynchronously, so the test waits for at least one entry before reading
        // items.
        Idle.until(() -> list.getCount() > 0);
        System.out.println("Files tab: " + home);
        boolean listed = false;
        // Every entry is printed, and the test only needs notes.txt to be among them.
        for (int i = 0; i < list.getCount(); i++) {
            File file = ((FileListItem) list.getItemAtPosition(i)).getFile();
            System.out.println("  " + file.getName());
            listed |= file.getName().equals("notes.txt");
        }
        assertTrue(listed);
    }
}
