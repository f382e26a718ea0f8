/*
 * Orders path strings by the modification time of the files they name: newest first by default,
 * oldest first when the options set reverseOrder.
 */
package com.telvoria.file;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator {
    final FileLister options;
    FileDateComparator(FileLister options) {
        this.options = options;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDate((String) lhs, (String) rhs);
    }

    public int compareByDate(String p1, String p2) {
        File f1, f2;
        // Without reverseOrder the operands are swapped, so p1 dated 100 and p2 dated 200 give 1,
        // which places p1 after the newer p2.
        if (options.reverseOrder) {
            f1 = new File(p1);
            f2 = new File(p2);
        } else {
            f1 = new File(p2);
            f2 = new File(p1);
        }
        return f1.lastModified() == f2.lastModified() ? 0 : f1.lastModified() > f2.lastModified() ? 1 : -1;
    }
}
