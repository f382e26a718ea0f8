/*
 * Orders File objects by lower-cased extension, then by lower-cased name, in a direction set by
 * the options' reverseOrder flag.
 */
package com.telvoria.file;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

class FileExtensionComparator implements Comparator {
    final FileLister options;
    FileExtensionComparator(FileLister options) {
        this.options = options;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByFileExtension((File) lhs, (File) rhs);
    }

    public int compareByFileExtension(File f1, File f2) {
        if (options.reverseOrder) {
            File temp = f1;
            f1 = f2;
            f2 = temp;
        }
        // Using f2 as the first operand inverts the order, and the swap above cancels that
        // inversion. With reverseOrder false, lhs a.txt and rhs b.zip compare zip with txt and
        // give a positive result, so extensions run Z to A. With reverseOrder true they run A to
        // Z.
        File file1 = f2;
        File file2 = f1;

        String ext1 = FileUtils.getLowerExtension(file1);
        String ext2 = FileUtils.getLowerExtension(file2);
        if (ext1.equals(ext2)) {
            return file1.getName().toLowerCase(Locale.getDefault()).compareTo(file2.getName().toLowerCase(Locale.getDefault()));
        } else {
            return ext1.compareTo(ext2);
        }
    }
}
