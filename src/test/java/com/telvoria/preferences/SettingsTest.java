/*
 * Drives the settings screen under Robolectric. Each test taps a preference by its key, lets the
 * main looper run, then checks both the preference's title or summary and the value AppPreferences
 * reports. Activity results, dialogs and started intents are captured or faked through Robolectric
 * shadows instead of real screens. AppPreferences is read through static calls, so a value written
 * in one step is read back later in the same test. openSettings must run first so that settings is
 * set.
 */
package com.telvoria.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.telvoria.Idle;
import com.telvoria.file.FileLister;
import com.telvoria.file.FileUtils;
import com.telvoria.filemanager.FileManagerActivity;
import com.telvoria.filemanager.PickerMode;
import com.telvoria.root.RootManager;
import com.telvoria.usbsharp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<PreferencesSettingActivity> controller;
    private PreferencesSettingActivity settings;

    @Before
    public void openSettings() {
        // setup() runs create, start and resume; idling the main looper then lets work posted
        // during startup finish before any test reads a preference.
        controller = Robolectric.buildActivity(PreferencesSettingActivity.class).setup();
        settings = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks a preference up by its key; a wrong key gives null, and the caller then fails with a
     * NullPointerException.
     */
    private Preference pref(String key) {
        return settings.getPreferenceScreen().findPreference(key);
    }

    /**
     * Clicks as the framework would, then idles the looper so any dialog or activity start the
     * click posts is visible to the next assertion.
     */
    private void tap(String key) {
        pref(key).performClick(settings.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void folderPickersStoreTheChosenFolderAndACancelChangesNothing() throws Exception {
        // The served folder is the only child of the temporary root, which is why the picker below
        // waits for exactly one list entry.
        File served = temp.newFolder("served");
        AppPreferences.setHttpServerDir(temp.getRoot());
        tap("httpserver_default_dir");
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        // 1000 is the request code for the server folder picker, and 1001, further down, is the
        // one for the explorer folder.
        assertEquals(1000, asked.requestCode);
        assertEquals(FileManagerActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The picker mode travels as an enum ordinal; the -1 default makes a missing extra fail
        // the comparison.
        assertEquals(PickerMode.PickerFolder.ordinal(), asked.intent.getIntExtra("PARAMETER_TYPE", -1));

        // Launches the real picker with the captured intent; its list fills asynchronously, so the
        // test waits until the one entry, the served folder, appears.
        FileManagerActivity picker = Robolectric.buildActivity(FileManagerActivity.class, asked.intent).setup().get();
        Idle.until(() -> ((android.widget.ListView) picker.findViewById(R.id.listView1)).getCount() == 1);
        // The edit button returns the folder the picker is showing, here the root it was started
        // in, as the result's data URI.
        picker.findViewById(R.id.editButton).performClick();
        assertEquals(Uri.fromFile(temp.getRoot()), shadowOf(picker).getResultIntent().getData());
        Intent pickedServed = new Intent().setData(Uri.fromFile(served));
        // Feeds a chosen folder back as the picker's answer; the preference stores it and shows
        // its path as the summary.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, pickedServed);
        assertEquals(served, AppPreferences.getHttpServerDir());
        assertEquals(served.getPath(), pref("httpserver_default_dir").getSummary());

        File explored = temp.newFolder("explored");
        tap("fileexplorer_default_dir");
        asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1001, asked.requestCode);
        // A cancel with null data must leave the stored explorer folder as it was.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertNotEquals(explored, AppPreferences.getExplorerDir());
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(explored)));
        assertEquals(explored, AppPreferences.getExplorerDir());
        assertEquals(explored.getPath(), pref("fileexplorer_default_dir").getSummary());

        // Once a stored folder is deleted, the getters stop returning it: the explorer falls back
        // to the storage root, and the server falls back to the storage root or its default.
        explored.delete();
        assertEquals(FileUtils.getStorageRoot(), AppPreferences.getExplorerDir());
        served.delete();
        assertEquals(FileUtils.getStorageRootOrDefault(), AppPreferences.getHttpServerDir());
    }

    @Test
    public void sortOrderIsStoredAndNamedAndAnUnknownIdFallsBackToTheFirstName() {
        ListPreference sort = (ListPreference) pref("File_field_orderBy");
        // With nothing stored, the order summary is the first name.
        assertEquals("Name", sort.getSummary());
        tap("File_field_orderBy");
        // Item 2 is the third entry, and that index is what getSortOrder stores; ServerTest relies
        // on 2 meaning size.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Size", sort.getSummary());
        assertEquals(2, AppPreferences.getSortOrder());
        // 7 has no name, so the lookup returns the first one instead of failing.
        assertEquals("Name", AppPreferences.getSortOrderName(7));
    }

    @Test
    public void hiddenCheckboxChangesWhatIsListed() throws Exception {
        temp.newFile(".hidden");
        temp.newFile("shown");
        // FileLister reads the hidden-files preference when it lists, so before the tap only
        // 'shown' counts and afterwards both files do.
        assertEquals(1, new FileLister(temp.getRoot()).getFiles().size());
        tap("show_hidden_files_folders");
        assertTrue(((CheckBoxPreference) pref("show_hidden_files_folders")).isChecked());
        assertEquals(2, new FileLister(temp.getRoot()).getFiles().size());
    }

    @Test
    public void rootCheckboxGainsRootThroughSuAndReportsItsStatus() {
        CheckBoxPreference root = (CheckBoxPreference) pref("gain_root_access");
        assertTrue(root.isEnabled());
        assertEquals("Gain root access", root.getTitle());
        // Root is off at the start, so the checkbox offers to gain it.
        assertFalse(RootManager.isRootEnabled());

        // Checking the box turns root on and relabels the box; unchecking it restores the original
        // title.
        tap("gain_root_access");
        assertTrue(root.isChecked());
        assertEquals("Root access", root.getTitle());
        assertEquals("The device is rooted", root.getSummary());
        assertTrue(RootManager.isRootEnabled());

        tap("gain_root_access");
        assertFalse(root.isChecked());
        assertEquals("Gain root access", root.getTitle());

        // The box is forced on, then message 100 is delivered to the activity's handler; after
        // that the box must be unchecked.
        root.setChecked(true);
        settings.callbackHandler.sendEmptyMessage(100);
        ShadowLooper.idleMainLooper();
        assertFalse(root.isChecked());
    }

    @Test
    public void contactUsSendsTheEmailAndVersionShowsTheVersionName() {
        // The summary shows the app's version name.
        assertEquals("1.0", pref("app_version").getSummary());
        tap("contact_us");
        // The started intent carries the mail intent in EXTRA_INTENT, so the test unwraps it
        // before checking.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        String uri = email.getData().toString();
        // The URI must name both recipients separated by a semicolon and a percent-encoded subject
        // before the body; the body holds the encoded form of 'SDK:'.
        assertTrue(uri, uri.startsWith("mailto:support@mail.example;feedback@mail.example?subject=USB%20Sharp&body="));
        assertTrue(uri.contains("SDK%3A"));
    }

    @Test
    public void exitAsksAndOkEndsTheApp() {
        // The exit menu item only asks. The process is killed after OK, which ShadowProcess
        // records instead of ending the test JVM.
        shadowOf(settings).clickMenuItem(R.id.exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit USB Sharp?", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
