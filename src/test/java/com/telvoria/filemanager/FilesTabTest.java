/*
 * Robolectric tests that drive the file browser activity through its list, toolbar, title spinner,
 * dialogs, search box, edit mode, picker intents and refresh broadcasts, and then check which
 * names the list shows. Each test first builds a small tree under the shared home folder with the
 * base class helpers, then starts the browser, sometimes with an intent. Listing runs in the
 * background, so actions that reload the list are usually followed by waitForList before names()
 * is read. Two tests instead hold the queued AsyncTask work and run it only after the activity is
 * destroyed.
 */
package com.telvoria.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvoria.preferences.AppPreferences;
import com.telvoria.usbsharp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesTabTest extends BrowserTestBase {

    /**
     * The name ".secret" stays out of the list until the show_hidden_files_folders preference is
     * true and the list is reloaded. The expected order puts "a.pdf" before the folder "docs", so
     * position 1 in the list is the folder.
     */
    @Test
    public void listsFoldersAndFilesWithIconNameAndDetailAndHidesHiddenFiles() throws Exception {
        dir("docs");
        file("a.pdf", "pdf");
        file(".secret", "x");
        start();
        assertEquals(Arrays.asList("a.pdf", "docs"), names());

        View pdf = row("a.pdf");
        assertEquals("a.pdf", ((TextView) pdf.findViewById(R.id.textView_file)).getText());
        // For a.pdf, the detail line ends in the permission text "-rw-".
        assertTrue(((TextView) pdf.findViewById(R.id.textView_detail)).getText().toString().endsWith("-rw-"));
        // getCreatedFromResId reports the resource the row's drawable was inflated from, so this
        // checks the chosen icon rather than the pixels.
        assertEquals(R.drawable.pdf, shadowOf(((ImageView) pdf.findViewById(R.id.imageView_file)).getDrawable())
                .getCreatedFromResId());
        assertEquals(R.drawable.folder, ((FileListItem) list().getItemAtPosition(1)).getIconResId());

        // commit() writes the preference synchronously, so the reload that follows already sees
        // the new value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(browser).edit()
                .putBoolean("show_hidden_files_folders", true).commit();
        browser.reloadList();
        waitForList();
        assertTrue(names().contains(".secret"));
    }

    /**
     * Walks into home/one/two by taps, then returns by four routes: the back button, the title
     * spinner, the system back press, and both the home button and the home menu item.
     */
    @Test
    public void tapsEnterFoldersAndBackHomeAndSpinnerGoBack() throws Exception {
        file("one/two/deep.txt", "x");
        start();
        tap("one");
        tap("two");
        assertEquals(Arrays.asList("deep.txt"), names());

        click(R.id.button_back);
        assertEquals(new File(home, "one"), browser.currentDir);
        assertEquals(Arrays.asList("two"), names());

        tap("two");
        Spinner spinner = browser.findViewById(R.id.spinnerTitle);
        // Spinner entry 0 is the folder now shown. Selecting entry 2 from "two" lands on home, two
        // levels up, so the entries run outward from the current folder: 0 two, 1 one, 2 home.
        assertEquals("two", spinner.getItemAtPosition(0));
        // The listener is called directly with position 2 and id 2, and no row view is needed.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        waitForList();
        assertEquals(home, browser.currentDir);

        tap("one");
        browser.onBackPressed();
        waitForList();
        assertEquals(home, browser.currentDir);

        tap("one");
        click(R.id.homeBtn);
        assertEquals(home, browser.currentDir);
        tap("one");
        menu(R.id.home);
        assertEquals(home, browser.currentDir);
    }

    @Test
    public void leavingAFolderStillBeingListedListsTheNewOneAndClosingMidListingIsQuiet() throws Exception {
        file("one/inner.txt", "x");
        file("top.txt", "x");
        start();
        int i = names().indexOf("one");
        list().performItemClick(row("one"), i, i);
        browser.onBackPressed();
        waitForList();
        assertEquals(home, browser.currentDir);
        assertEquals(Arrays.asList("one", "top.txt"), names());

        // Queued AsyncTask work goes into held instead of running, so the listing for "one" starts
        // only after the activity is destroyed. Running it and idling the main looper must not
        // throw, and that is the only check here.
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        list().performItemClick(row("one"), i, i);
        controller.pause().stop().destroy();
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAtTheRootAsksToExit() throws Exception {
        // The browser is started at the filesystem root "/". A back press there shows an "Exit"
        // dialog rather than going up.
        start(new Intent().putExtra("PARAMETER_FILEPATH_STRING", "/"));
        browser.onBackPressed();
        assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void listByDialogStoresTheOrderAndTheOrderButtonFlipsIt() throws Exception {
        // The sizes are 10, 5 and 1 bytes. The default name order is a, b, c, while sorting by
        // size gives c, a, b.
        file("b.txt", "0123456789");
        file("a.txt", "01234");
        file("c.txt", "0");
        start();
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), names());

        click(R.id.iconsBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("List by", shadowOf(dialog).getTitle());
        // Dialog item 2 stores sort order 2 and lists by ascending size: c.txt (1 byte), a.txt
        // (5), b.txt (10). The order button then reverses this to b, a, c and shows the descending
        // icon.
        shadowOf(dialog).clickOnItem(2);
        waitForList();
        assertEquals(2, AppPreferences.getSortOrder());
        assertEquals(Arrays.asList("c.txt", "a.txt", "b.txt"), names());

        click(R.id.asc_desc_sort);
        assertEquals(Arrays.asList("b.txt", "a.txt", "c.txt"), names());
        ImageView order = browser.findViewById(R.id.asc_desc_sort);
        assertEquals(R.drawable.order_desc_style, shadowOf(order.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchListsMatchesInSubfoldersAndCloseListsTheFolderAgain() throws Exception {
        file("notes.txt", "x");
        file("sub/more notes.md", "x");
        file("sub/other.txt", "x");
        start();
        menu(R.id.search_files);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.searchLayout).getVisibility());

        EditText box = browser.findViewById(R.id.search);
        box.setText("NOTES");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitForList();
        assertEquals(Arrays.asList("more notes.md", "notes.txt"), names());

        // Picking "List by" item 0 while results are shown keeps the result list and does not
        // switch back to the folder.
        click(R.id.iconsBtn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForList();
        assertEquals(Arrays.asList("more notes.md", "notes.txt"), names());

        // Submitting an empty query lists the folder itself again, not an empty result.
        box.setText("");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitForList();
        assertEquals(Arrays.asList("notes.txt", "sub"), names());

        box.setText("other");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitForList();
        assertEquals(Arrays.asList("other.txt"), names());
        // The cancel button restores the folder list and hides the search bar.
        click(R.id.cancelSearch);
        assertEquals(Arrays.asList("notes.txt", "sub"), names());
        assertEquals(View.GONE, browser.findViewById(R.id.searchLayout).getVisibility());
    }

    @Test
    public void editModeSelectsRowsAndShowsTheOperationsThatFit() throws Exception {
        file("a.txt", "a");
        file("b.txt", "b");
        start();
        Button edit = browser.findViewById(R.id.editButton);
        click(R.id.editButton);
        assertEquals("Done", edit.getText());
        assertEquals(View.GONE, browser.findViewById(R.id.copyBtn).getVisibility());

        View row = row("a.txt");
        // Position 0 is a.txt because the list is sorted by name.
        list().performItemClick(row, 0, 0);
        assertTrue(((CheckBox) row.findViewById(R.id.CheckBox01)).isChecked());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.copyBtn).getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.renameBtn).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.newfolderBtn).getVisibility());

        // Select all toggles: the first click selects both files and the second clears them.
        click(R.id.selectAllBtn);
        assertEquals(2, browser.fileAdapter.getSelectedFiles().size());
        assertEquals(View.GONE, browser.findViewById(R.id.renameBtn).getVisibility());
        click(R.id.selectAllBtn);
        assertEquals(0, browser.fileAdapter.getSelectedFiles().size());

        CheckBox box = row("b.txt").findViewById(R.id.CheckBox01);
        // Tapping the checkbox itself also adds that file to the selection.
        box.performClick();
        assertEquals(1, browser.fileAdapter.getSelectedFiles().size());

        click(R.id.editButton);
        assertEquals("Edit", edit.getText());
        assertEquals(0, browser.fileAdapter.getSelectedFiles().size());
    }

    @Test
    public void aPickAFileIntentOpensThePickerWhichReturnsTheTappedFileAndBackCancels() throws Exception {
        File picked = file("pick.txt", "x");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0).activityInfo;
        assertEquals(FileManagerActivity.class.getName(), found.name);
        assertTrue(found.exported);
        start(pick);
        LinearLayout bar = browser.findViewById(R.id.linearLayout_paste);
        // Checks every child of the bar, so any button added there later must also be hidden in
        // picker mode.
        for (int i = 0; i < bar.getChildCount(); i++) {
            int id = bar.getChildAt(i).getId();
            boolean shown = id == R.id.iconsBtn || id == R.id.homeBtn;
            assertEquals(shown ? View.VISIBLE : View.GONE, bar.getChildAt(i).getVisibility());
        }

        tap("pick.txt");
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(Uri.fromFile(picked), shadowOf(browser).getResultIntent().getData());
        assertTrue(browser.isFinishing());

        start(new Intent(Intent.ACTION_GET_CONTENT));
        browser.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
    }

    @Test
    public void folderPickerReturnsTheFolderShownOnDone() throws Exception {
        File sub = dir("sub");
        start(new Intent(Intent.ACTION_GET_CONTENT).setData(Uri.fromFile(home))
                .putExtra("PARAMETER_TYPE", PickerMode.PickerFolder.ordinal()));
        tap("sub");
        Button done = browser.findViewById(R.id.editButton);
        assertEquals("Done", done.getText());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(Uri.fromFile(sub), shadowOf(browser).getResultIntent().getData());
    }

    @Test
    public void refreshBroadcastsReloadTheFolderShownAndSelectTheNamedFile() throws Exception {
        start();
        file("new.txt", "x");
        MediaScanner.sendRefreshPath(browser, new File(home, "elsewhere").getPath());
        waitForList();
        assertEquals(0, names().size());

        MediaScanner.sendSelectPath(browser, new File(home, "new.txt").getPath());
        waitForList();
        assertEquals(Arrays.asList("new.txt"), names());

        file("newer.txt", "x");
        MediaScanner.sendRefreshPath(browser, home.getPath());
        waitForList();
        assertEquals(Arrays.asList("new.txt", "newer.txt"), names());
    }
}
