/*
 * Orders path strings by the length of the files they name: largest first by default, smallest
 * first with reverseOrder. A missing file counts as length 0, since File.length returns 0 for it.
 */
package com.telvoria.file;

import java.io.File;
import java.util.Comparator;

class FileSizeComparator implements Comparator {
    final FileLister options;
    FileSizeComparator(FileLister options) {
        this.options = options;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySize((String) lhs, (String) rhs);
    }

    public int compareBySize(String p1, String p2) {
        File f1, f2;
        if (options.reverseOrder) {
            f1 = new File(p1);
            f2 = new File(p2);
        } else {
            f1 = new File(p2);
            f2 = new File(p1);
        }
        return f1.length() == f2.length() ? 0 : f1.length() > f2.length() ? 1 : -1;
    }

}
