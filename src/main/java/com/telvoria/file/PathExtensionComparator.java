/*
 * Orders path strings by lower-cased extension, then by lower-cased file name, mirroring the
 * File-based extension comparator.
 */
package com.telvoria.file;

import java.util.Comparator;
import java.util.Locale;

class PathExtensionComparator implements Comparator {
    final FileLister options;
    PathExtensionComparator(FileLister options) {
        this.options = options;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByPathExtension((String) lhs, (String) rhs);
    }

    public int compareByPathExtension(String p1, String p2) {
        if (options.reverseOrder) {
            String temp = p1;
            p1 = p2;
            p2 = temp;
        }
        // Comparing p2 first gives Z-to-A order without reverseOrder, and the swap above undoes
        // it. For p1 a.txt and p2 b.zip, zip is compared with txt, and the positive result puts
        // a.txt last.
        String path1 = p2;
        String path2 = p1;

        String ext1 = FileUtils.getLowerExtension(path1);
        String ext2 = FileUtils.getLowerExtension(path2);
        if (ext1.equals(ext2)) {
            return FileUtils.getFileName(path1).toLowerCase(Locale.getDefault()).compareTo(FileUtils.getFileName(path2).toLowerCase(Locale.getDefault()));
        } else {
            return ext1.compareTo(ext2);
        }

    }

}
