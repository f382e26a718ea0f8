/*
 * Robolectric tests of FileLister. They check the order each of its four sort modes gives, and the
 * recursive name search with the hidden-files setting off and on. Files are made in a temporary
 * folder with chosen sizes and modification times, so every mode gives a different order.
 */
package com.telvoria.file;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.telvoria.app.AppApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Makes parent folders first, so names like "sub/x" work, then writes size zero bytes and sets
     * the time in milliseconds.
     */
    private File make(String name, int size, long modified) throws Exception {
        File file = new File(temp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    /**
     * Reduces the listing to names, keeping its order, so assertions compare the order exactly.
     */
    private static List<String> names(ArrayList files) {
        List<String> names = new ArrayList<String>();
        for (Object f : files) {
            names.add(((File) f).getName());
        }
        return names;
    }

    @Test
    public void sortModesOrderByNameDateSizeAndType() throws Exception {
        make("b.zip", 1, 3000000);
        make("a.txt", 3, 1000000);
        make("c.doc", 2, 2000000);
        FileLister lister = new FileLister(temp.getRoot());
        // One row per mode from 0 to 3. Mode 0 sorts by name. Mode 1 sorts by time, oldest first
        // (1000000, 2000000, 3000000). Mode 2 sorts by size, smallest first (1, 2, 3 bytes). Mode
        // 3 sorts by extension (doc, txt, zip).
        String[][] expected = {
                {"a.txt", "b.zip", "c.doc"},
                {"a.txt", "c.doc", "b.zip"},
                {"b.zip", "c.doc", "a.txt"},
                {"c.doc", "a.txt", "b.zip"},
        };
        for (int mode = 0; mode < 4; mode++) {
            lister.setSortMode(mode);
            assertEquals("mode " + mode, Arrays.asList(expected[mode]), names(lister.getFiles()));
        }
    }

    @Test
    public void recursiveSearchMatchesNamesAndTheHiddenSettingFiltersDotFiles() throws Exception {
        make("Report.txt", 1, 1000);
        make("sub/old report.md", 1, 1000);
        make("sub/.report", 1, 1000);
        make("other.txt", 1, 1000);
        // With the setting not yet stored, the search ignores case, reaches into sub, skips
        // other.txt and leaves out the dot file.
        assertEquals(Arrays.asList("old report.md", "Report.txt"),
                names(new FileLister(temp.getRoot(), true, null, "report").listFilesRecursive()));

        // Stored in the default shared preferences; commit writes it before the next listing,
        // which then includes .report.
        PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()).edit()
                .putBoolean("show_hidden_files_folders", true).commit();
        assertEquals(Arrays.asList(".report", "old report.md", "Report.txt"),
                names(new FileLister(temp.getRoot(), true, null, "report").listFilesRecursive()));
    }
}
