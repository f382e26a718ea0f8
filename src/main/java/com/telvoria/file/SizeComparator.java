/*
 * Orders File objects by length for FileLister, largest first, unless reverseOrder swaps the
 * arguments.
 */
package com.telvoria.file;

import java.io.File;
import java.util.Comparator;

  class SizeComparator implements Comparator {
	 final FileLister options;

	SizeComparator(FileLister options1) {
		options = options1;
	}

	public int compareBySize(File file1, File file2) {
		
		
		if (options.reverseOrder)
		{
			File temp = file1;
			file1 = file2;
			file2 = temp;
		}
		
		// Lengths 10 for file1 and 50 for file2 give 1, so the larger file2 sorts first.
		return file2.length() != file1.length() ? 
				file2.length() > file1.length() ? 1 : -1 : 0;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareBySize((File) obj, (File) obj1);
	}
}
