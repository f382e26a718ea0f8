/*
 * Orders File objects by name, ignoring case through default-locale lower-casing. Because f2 is
 * compared against f1, names run Z to A without reverseOrder and A to Z with it.
 */
package com.telvoria.file;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

class FileNameComparator implements Comparator {
    final FileLister options;
    FileNameComparator(FileLister options) {
        this.options = options;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByFileName((File) lhs, (File) rhs);
    }

    public int compareByFileName(File f1, File f2) {
        if (options.reverseOrder) {
            File temp = f1;
            f1 = f2;
            f2 = temp;
        }
        return f2.getName().toLowerCase(Locale.getDefault()).compareTo(f1.getName().toLowerCase(Locale.getDefault()));
    }
}
