/*
 * Checks FileUtils naming rules and the texts FileMessages builds, using files in a temporary
 * folder but no screen.
 */
package com.telvoria.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvoria.filemanager.FileMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void uniqueNamesCountUpBeforeTheExtension() throws Exception {
        File a = temp.newFile("a.tar.gz");
        // Only the last extension is split off: "a.tar.gz" becomes "a.tar" + " 2" + ".gz", and
        // once that name exists the count moves on to 3.
        assertEquals("a.tar 2.gz", FileUtils.findUniqueFile(a).getName());
        temp.newFile("a.tar 2.gz");
        assertEquals("a.tar 3.gz", FileUtils.findUniqueFile(a).getName());
        File dir = FileUtils.makeUniqueDirectory(temp.newFolder(".cfg"));
        // A leading dot does not start an extension, so " 2" goes at the end of ".cfg".
        assertEquals(".cfg 2", dir.getName());
        // Repeated separators at the join collapse: "/a//" and "//b" give "/a/b".
        assertEquals("/a/b", FileUtils.joinPath("/a//", "//b"));
        // The extension comes from the last path part only, and "file" has no dot, although its
        // folder name does.
        assertEquals("", FileUtils.getExtension("x.d/file"));
    }

    @Test
    public void messagesNameOneFileCountSeveralAndListDeniedPaths() {
        // An empty list gives an empty text, one file is named without its folder, and several are
        // counted.
        assertEquals("", FileMessages.deleteConfirmMessage(new ArrayList()));
        assertEquals("Delete a.txt?", FileMessages.deleteConfirmMessage(new ArrayList(Arrays.asList(new File("/x/a.txt")))));
        assertEquals("Delete these 3 items?",
                FileMessages.deleteConfirmMessage(new ArrayList(Arrays.asList(new File("a"), new File("b"), new File("c")))));
        // Each denied path is named with a trailing slash and joined with ";" after the prefix.
        assertEquals("Access denied:a/;b/",
                FileMessages.pathListMessage(new ArrayList(Arrays.asList(new File("/r/a"), new File("/r/b")))));
        // A missing file, like an empty array, gives null, meaning there is nothing to report.
        assertNull(FileMessages.unreadableFilesMessage(new File[] {new File("/no/such/file")}));
        assertNull(FileMessages.unwritableParentsMessage(new File[0]));
    }
}
