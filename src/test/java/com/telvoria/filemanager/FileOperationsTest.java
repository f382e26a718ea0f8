/*
 * End-to-end Robolectric tests of the Files tab. Each test builds files under home, drives the
 * screen through BrowserTestBase, then checks the disk together with the listed names or the
 * dialog and toast texts. Work that finishes off the main thread is awaited with Idle.until on a
 * visible result, such as a name appearing or a toast text. Activities the browser starts are not
 * launched by Robolectric, so the tests build them from the recorded intents.
 */
package com.telvoria.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvoria.Idle;
import com.telvoria.file.FileUtils;
import com.telvoria.usbsharp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest extends BrowserTestBase {

    /**
     * Reads the whole file as UTF-8 text.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Runs the main looper after the click so the work the button posts is done before the test
     * checks.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newFolderDialogCreatesAndRefusesAnExistingName() throws Exception {
        start();
        click(R.id.newfolderBtn);
        // The dialog's view is taken to be the EditText for the name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("made");
        ok(dialog);
        waitForList();
        assertTrue(new File(home, "made").isDirectory());
        assertEquals(Arrays.asList("made"), names());

        click(R.id.newfolderBtn);
        // Confirming with the name left empty makes nothing, so the list stays the same.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        waitForList();
        assertEquals(Arrays.asList("made"), names());

        click(R.id.newfolderBtn);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("made");
        ok(dialog);
        // A name already taken shows this toast and no second folder appears.
        assertEquals("A folder or file with this name already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newTextFileIsWrittenAndRenamedWithNewContent() throws Exception {
        start();
        click(R.id.newtextBtn);
        // The browser only records the intent, so the test builds EditTextActivity from it itself.
        Intent create = shadowOf(browser).getNextStartedActivity();
        assertEquals(EditTextActivity.class.getName(), create.getComponent().getClassName());
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, create).setup().get();
        shadowOf(editor).clickMenuItem(R.id.save_file);
        // Saving without a name shows this toast and writes nothing.
        assertEquals("A name is required", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.filename)).setText("memo");
        ((EditText) editor.findViewById(R.id.extension)).setText("txt");
        ((EditText) editor.findViewById(R.id.contentTextView)).setText("hello");
        // The name and extension fields join with a dot: "memo" and "txt" give memo.txt.
        shadowOf(editor).clickMenuItem(R.id.save_file);
        assertEquals("hello", read(new File(home, "memo.txt")));
        assertTrue(editor.isFinishing());
        waitForList();
        assertEquals(Arrays.asList("memo.txt"), names());

        // Rename on a file's context menu opens the editor on that file.
        MenuItem rename = longPress("memo.txt", R.id.file_rename);
        assertTrue(rename.isVisible());
        browser.onContextItemSelected(rename);
        Intent modify = shadowOf(browser).getNextStartedActivity();
        editor = Robolectric.buildActivity(EditTextActivity.class, modify).setup().get();
        EditText content = editor.findViewById(R.id.contentTextView);
        // The editor loads the content after setup, so the test waits until it shows "hello"
        // before editing.
        Idle.until(() -> content.getText().toString().equals("hello"));
        ((EditText) editor.findViewById(R.id.filename)).setText("renamed");
        content.setText("changed");
        // Back with unsaved changes asks first; confirming writes the new content under the new
        // name, keeps the extension and removes memo.txt.
        editor.onBackPressed();
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new File(home, "memo.txt").exists());
        assertEquals("changed", read(new File(home, "renamed.txt")));
    }

    @Test
    public void copyAndCutPasteFilesAndFoldersWithUniqueNames() throws Exception {
        file("a.txt", "A");
        file("d/inner.txt", "I");
        dir("to");
        start();
        select("a.txt", "d");
        click(R.id.copyBtn);
        // Copy only marks the selection, and the paste button appears for the next step.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.pasteBtn).getVisibility());
        tap("to");
        click(R.id.pasteBtn);
        // Paste finishes later, so the test waits until both the file and the folder are listed.
        Idle.until(() -> names().size() == 2);
        assertEquals("A", read(new File(home, "to/a.txt")));
        // The folder is copied with its contents.
        assertEquals("I", read(new File(home, "to/d/inner.txt")));

        // Inside "to", pasting a.txt onto itself makes "a 2.txt" instead of overwriting.
        select("a.txt");
        click(R.id.copyBtn);
        click(R.id.pasteBtn);
        Idle.until(() -> names().size() == 3);
        assertEquals("A", read(new File(home, "to/a 2.txt")));

        // Back in home, pasting d inside d is refused with a toast.
        click(R.id.button_back);
        select("d");
        click(R.id.copyBtn);
        tap("d");
        click(R.id.pasteBtn);
        assertEquals("A folder cannot be pasted into itself or its subfolder", ShadowToast.getTextOfLatestToast());

        click(R.id.button_back);
        select("a.txt");
        // Cut followed by paste moves the file, so it is gone from home.
        click(R.id.cutBtn);
        tap("d");
        click(R.id.pasteBtn);
        Idle.until(() -> names().contains("a.txt"));
        assertFalse(new File(home, "a.txt").exists());
        assertEquals("A", read(new File(home, "d/a.txt")));

        // A new a.txt with other content, cut into d where a.txt already exists, becomes "a
        // 2.txt", and the first file keeps "A".
        file("a.txt", "B");
        click(R.id.button_back);
        select("a.txt");
        click(R.id.cutBtn);
        tap("d");
        click(R.id.pasteBtn);
        Idle.until(() -> names().contains("a 2.txt"));
        assertEquals("A", read(new File(home, "d/a.txt")));
        assertEquals("B", read(new File(home, "d/a 2.txt")));

        select("a.txt");
        click(R.id.cutBtn);
        // Earlier pastes left this same toast, so it is cleared before the wait.
        ShadowToast.reset();
        // Still inside d, cutting a.txt and pasting it into the same folder reports success and
        // leaves the list unchanged.
        click(R.id.pasteBtn);
        Idle.until(() -> "Operation succeeded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("a 2.txt", "a.txt", "inner.txt"), names());
    }

    @Test
    public void deleteAsksThenDeletesFilesAndFoldersRecursively() throws Exception {
        file("a.txt", "A");
        file("d/e/inner.txt", "I");
        file("keep.txt", "K");
        start();
        select("a.txt", "d");
        click(R.id.deleteBtn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The question counts the selected items, and the folder counts as one item although it
        // holds more.
        assertEquals("Delete these 2 items?", shadowOf(ask).getMessage());
        ok(ask);
        // d is removed with its nested folder e, and keep.txt stays.
        Idle.until(() -> names().equals(Arrays.asList("keep.txt")));
        assertFalse(new File(home, "d").exists());
        assertFalse(new File(home, "a.txt").exists());

        MenuItem delete = longPress("keep.txt", R.id.file_delete);
        browser.onContextItemSelected(delete);
        // A single item is named in the question; it is not confirmed here.
        assertEquals("Delete keep.txt?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void zipPutsTheSelectionInOneArchiveAndASecondGetsAUniqueName() throws Exception {
        file("a.txt", "A");
        file("d/inner.txt", "I");
        start();
        select("a.txt", "d");
        click(R.id.archiveBtn);
        // The archive is named after the first selected item, "a", and placed beside it.
        Idle.until(() -> names().contains("a.zip"));
        List<String> entries = new ArrayList<String>();
        try (ZipFile zip = new ZipFile(new File(home, "a.zip"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(entry.getName());
            }
        }
        // Sorted so the order in which entries were written does not matter. Paths are relative to
        // home, and the folder's file is stored under "d/".
        Collections.sort(entries);
        assertEquals(Arrays.asList("a.txt", "d/inner.txt"), entries);

        browser.onContextItemSelected(longPress("a.txt", R.id.file_zip));
        // a.zip exists now, so zipping a.txt alone gives "a 2.zip".
        Idle.until(() -> names().contains("a 2.zip"));
    }

    @Test
    public void tappingAZipOrExtractHereUnpacksIntoItsOwnFolder() throws Exception {
        // Builds an archive with a single entry inside a subfolder.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(home, "pack.zip").toPath()))) {
            zip.putNextEntry(new ZipEntry("dir/x.txt"));
            zip.write("X".getBytes());
            zip.closeEntry();
        }
        start();
        // Tapping a zip opens a chooser whose first item extracts into a folder named after the
        // archive without ".zip".
        tap("pack.zip");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Extract here", shadowOf(choose).getItems()[0]);
        shadowOf(choose).clickOnItem(0);
        Idle.until(() -> names().contains("pack"));
        assertEquals("X", read(new File(home, "pack/dir/x.txt")));

        // The unzip item is shown for a zip. A second extraction finds "pack" taken and uses "pack
        // 2".
        MenuItem extract = longPress("pack.zip", R.id.file_unzip);
        assertTrue(extract.isVisible());
        browser.onContextItemSelected(extract);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Idle.until(() -> names().contains("pack 2"));
        assertEquals("X", read(new File(home, "pack 2/dir/x.txt")));
    }

    @Test
    public void shareSendsTheFilesAndNothingWhenTheFolderCannotBeZipped() throws Exception {
        File a = file("a.txt", "A");
        File b = file("b.png", "B");
        file("d/inner.txt", "I");
        start();
        select("a.txt", "b.png");
        menu(R.id.sharefile);
        // The send intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent several = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals("*/*", several.getType());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)),
                several.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // A plain file put where the app's Temp folder goes makes zipping the folder fail. The
        // result is a failure toast and no started activity, and the blocking file is removed
        // afterwards.
        File temp = new File(FileUtils.getDefaultAppFolder(), "Temp");
        FileUtils.deleteAny(temp);
        Files.write(temp.toPath(), new byte[0]);
        try {
            browser.onContextItemSelected(longPress("d", R.id.file_share));
            Idle.until(() -> "Operation failed".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, shadowOf(browser).getNextStartedActivity());
        } finally {
            temp.delete();
        }
    }

    @Test
    public void propertiesShowCountsForAFolderAndHideThemForAFile() throws Exception {
        file("d/one.txt", "12345");
        file("d/sub/two.txt", "67890");
        start();
        browser.onContextItemSelected(longPress("d", R.id.file_property));
        // The dialog may appear later than the call, so the test waits for its title.
        Idle.until(() -> "Properties".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        View view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(new File(home, "d").getPath(), ((TextView) view.findViewById(R.id.textView_name)).getText());
        // Counts include subfolders: sub is one folder, one.txt and two.txt are two files, and the
        // size is 5 + 5 = 10 bytes.
        assertEquals("1 folders, 2 files", ((TextView) view.findViewById(R.id.textView_contents)).getText());
        assertTrue(((TextView) view.findViewById(R.id.textView_size)).getText().toString().endsWith("(10 bytes)"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tap("d");
        browser.onContextItemSelected(longPress("one.txt", R.id.file_property));
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // A file has no contents row, and its access is shown as words.
        assertEquals(View.GONE, view.findViewById(R.id.textView_contents).getVisibility());
        assertEquals("Readable Writable", ((TextView) view.findViewById(R.id.textView_permissionValue)).getText());
    }

    @Test
    public void fileAccessWithRootSetsTheOwnersAccessThroughSu() throws Exception {
        File f = file("locked.txt", "L");
        start();
        // The access item stays hidden until root access is stored as gained.
        assertFalse(longPress("locked.txt", R.id.file_access).isVisible());

        PreferenceManager.getDefaultSharedPreferences(browser).edit().putBoolean("gain_root_access", true).commit();
        MenuItem access = longPress("locked.txt", R.id.file_access);
        assertTrue(access.isVisible());
        browser.onContextItemSelected(access);
        Intent open = shadowOf(browser).getNextStartedActivity();
        FileAccessActivity screen = Robolectric.buildActivity(FileAccessActivity.class, open).setup().get();
        ListView rows = screen.getListView();
        // Rows 0 to 2 stand for read, write and execute. The new file is writable, so row 1 starts
        // checked.
        assertTrue(rows.isItemChecked(1));
        rows.setItemChecked(1, false);
        rows.setItemChecked(2, true);
        screen.onBackPressed();
        // Back asks to apply. Confirming turns the owner's "rw-" into "r-x": write cleared,
        // execute set.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.isFinishing());
        assertEquals("r-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())).substring(0, 3));
    }
}
