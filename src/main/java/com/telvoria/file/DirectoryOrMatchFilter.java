/*
 * Decides which entries FileLister lists. Inaccessible entries drop out when showFolders is off,
 * and hidden ones drop out unless includeHidden is set. Remaining folders pass, and files must
 * match both the extension map and the name substring when those are set.
 */
package com.telvoria.file;

import com.telvoria.filemanager.FileTypes;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

 class DirectoryOrMatchFilter implements FileFilter {
	 final FileLister options;

	DirectoryOrMatchFilter(FileLister options1) {
		options = options1;
	}

	@Override
	public boolean accept(File file) {
		Boolean showFolders = options.showFolders;

		if (!showFolders && FileUtils.isInaccessible(file)) return false;

		if (!options.includeHidden && file.isHidden()) return false;

		if (file.isDirectory()) return true;
		Boolean matches = true;

		if (options.extensions != null) matches = matches && FileTypes.matchesFilter(file.getName(), options.extensions);

		// Both sides are lowercased, so a filter of "Rep" matches "annual_report.txt".
		if (options.nameFilter != null) matches = matches && file.getName().toLowerCase(Locale.US).indexOf(options.nameFilter.toLowerCase(Locale.US)) != -1;

		return matches;
	}
}
