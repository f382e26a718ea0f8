/*
 * Orders File objects by last-modified time for FileLister, newest first, unless reverseOrder
 * swaps the arguments and gives oldest first.
 */
package com.telvoria.file;

import java.io.File;
import java.util.Comparator;

 class DateComparator implements Comparator {
	 final FileLister options;

	DateComparator(FileLister options1) {
		options = options1;
	}

	public int compareByDate(File file1, File file2) {
		
		if (options.reverseOrder)
		{
			File temp = file1;
			file1 = file2;
			file2 = temp;
		}
		
		// Times 100 for file1 and 200 for file2 give 1, so file1 sorts after the newer file2.
		return file2.lastModified() != file1.lastModified() ? 
				file2.lastModified() > file1.lastModified() ? 1 : -1 : 0;
		
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareByDate((File) obj, (File) obj1);
	}
}
