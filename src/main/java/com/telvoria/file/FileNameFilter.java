/*
 * FilenameFilter counterpart of DirectoryOrMatchFilter. It builds the File from folder and name,
 * then applies the same access, hidden, folder, extension and name-substring checks.
 */
package com.telvoria.file;

import com.telvoria.filemanager.FileTypes;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

 class FileNameFilter implements FilenameFilter {
	 final FileLister options;

	FileNameFilter(FileLister options1) {
		options = options1;
	}

	@Override
	public boolean accept(File dir, String name) {
		Boolean showFolders = options.showFolders;

		File file = new File(dir, name);
		if (!showFolders && FileUtils.isInaccessible(file)) return false;

		if (!options.includeHidden && file.isHidden()) return false;

		if (file.isDirectory()) return true;

		Boolean matches = true;

		if (options.extensions != null) 
			matches = matches && FileTypes.matchesFilter(name, options.extensions);

		if (options.nameFilter != null) {
			// For example, a filter of "Rep" accepts "annual_report.txt", since both sides are
			// lowercased first.
			matches = matches && name.toLowerCase(Locale.US).indexOf(options.nameFilter.toLowerCase(Locale.US)) != -1;
		}

		return matches;
	}
}
