/*
 * Orders path strings by file name, ignoring case, for FileLister path lists.
 */
package com.telvoria.file;

import java.util.Comparator;
import java.util.Locale;

 class NameComparator implements Comparator {
	 final FileLister options;

	NameComparator(FileLister options1) {
		options = options1;
	}

	public int compareByName(String fp1, String fp2) {
		if (options.reverseOrder)
		{
			String temp = fp1;
			fp1 = fp2;
			fp2 = temp;
		}
		
		// Without reverseOrder this is descending, so "b.txt" comes before "a.txt"; with
		// reverseOrder the swap makes it ascending.
		return FileUtils.getFileName(fp2).toLowerCase(Locale.US)
				.compareTo(FileUtils.getFileName(fp1).toLowerCase(Locale.US));
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareByName((String) obj, (String) obj1);
	}
}
