/*
 * Lists the entries of a folder, either its direct children or its whole tree, as File objects or
 * path strings, and sorts them. DirectoryOrMatchFilter drops entries by the hidden, access,
 * extension and name settings. showHidden then decides whether folders themselves go into the
 * result, and sortMode picks the comparator. setCancelled and thread interruption stop recursive
 * walks early, and display settings are read from AppPreferences in the constructor.
 */
package com.telvoria.file;

import com.telvoria.preferences.AppPreferences;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class FileLister {

	FileFilter fileFilter;
	FilenameFilter filenameFilter;
	private File directory;
	/**
	 * Extension map passed to FileTypes.matchesFilter; null means files aren't filtered by
	 * extension.
	 */
	HashMap extensions;
	/**
	 * Decides whether folders themselves are added to a result; files are added either way.
	 */
	private Boolean showHidden = true;
	/**
	 * Case-insensitive substring that file names must contain, and in recursive walks listed
	 * folder names too; null turns it off.
	 */
	String nameFilter;

	Boolean showFolders;
	/**
	 * 1 sorts by date, 2 by size and 3 by extension; negative values leave the list unsorted, and
	 * any other value sorts by name.
	 */
	private int sortMode;

	Boolean includeHidden;
	Boolean reverseOrder;
	/**
	 * Read by the recursive walks before each entry; a walk that sees it returns what it has found
	 * so far.
	 */
	private Boolean cancelled;

	public FileLister(File directory1) {
		// Shows folders and applies no extension or name filter, with reverseOrder true.
		this(directory1, true, null, null);
	}

	public FileLister(File directory1, Boolean showHidden1,HashMap extensions1, String nameFilter1) {
		this(directory1, showHidden1, extensions1, nameFilter1, true);
	}

	public FileLister(File directory1, Boolean showHidden1, HashMap extensions1,String nameFilter1, Boolean reverseOrder1) {
		// Most of these defaults are overwritten below; the filters are created here and read the
		// fields each time they run, so later field values apply.
		sortMode = 0;
		extensions = null;
		nameFilter = null;
		showFolders = true;
		includeHidden = false;
		reverseOrder = true;
		cancelled = false;
		fileFilter = new DirectoryOrMatchFilter(this);
		filenameFilter = new FileNameFilter(this);
		directory = directory1;
		showHidden = showHidden1;
		extensions = extensions1;
		// An empty name filter counts as no filter.
		if (nameFilter1 != null && nameFilter1.equals("")) {
			nameFilter1 = null;
		}
		nameFilter = nameFilter1;
		includeHidden = AppPreferences.isHiddenFilesShown();
		showFolders = AppPreferences.isProtectedFolderShown();
		reverseOrder = reverseOrder1;
	}

	private void addFilesRecursive(File directory1, ArrayList files) {
		File[] children = directory1.listFiles(fileFilter);

		if (children == null) { return; }

		for (Integer i = 0; i < children.length; i++) {

			// Checked per entry so a cancel stops the walk; the break leaves only this level, and
			// each outer level checks again at its next entry.
			if (cancelled || Thread.currentThread().isInterrupted()) {
				break;
			}

			if (children[i].isDirectory()) {

				if (showHidden) {
					if (nameFilter != null) {

						// Here the folder name is matched under the default locale, while files
						// were already matched by DirectoryOrMatchFilter under the US locale.
						if (children[i].getName().toLowerCase(Locale.getDefault()).indexOf(nameFilter.toLowerCase(Locale.getDefault())) != -1) {
							files.add(children[i]);
						}
					}
					else
					{
						files.add(children[i]);
					}
				}
				// The walk descends whether or not the folder itself was added, so files inside an
				// unmatched folder still appear.
				addFilesRecursive(children[i], files);
			} else {
				files.add(children[i]);
			}
		}
	}

	
	private void sortFiles(ArrayList files)
	{
		if (sortMode < 0) return;

		switch (sortMode) {
		default:
			// Although default comes first, it only catches values other than 1, 2 and 3.
			Collections.sort(files, new FileNameComparator(this));
			break; 

		case 1: 
			Collections.sort(files, new DateComparator(this));
			break;

		case 2: 
			Collections.sort(files, new SizeComparator(this));
			break;


		case 3: 
			Collections.sort(files, new FileExtensionComparator(this));
			break;
		}
	}
	
	/**
	 * Same walk as addFilesRecursive, but it collects path strings and matches folder names under
	 * the US locale.
	 */
	private void addPathsRecursive(File directory1, ArrayList filepaths) {
		File[] children = directory1.listFiles(fileFilter);

		if (children == null) {
			return;
		}

		for (Integer i = 0; i < children.length; i++) {
			if (cancelled || Thread.currentThread().isInterrupted()) return;
			if (!children[i].isDirectory()) {
				filepaths.add(children[i].getPath());
				continue;
			}
			if (showHidden) {

				if (nameFilter != null) {

					if (children[i].getName().toLowerCase(Locale.US).indexOf(nameFilter.toLowerCase(Locale.US)) != -1) {
						filepaths.add(children[i].getPath());
					}
				}
				else
				{
					filepaths.add(children[i].getPath());
				}
			}

			addPathsRecursive(children[i], filepaths);
		}
	}
	
	
	/**
	 * Sorts path strings with comparators that take String, using the same sortMode values as
	 * sortFiles.
	 */
	private void sortPaths(ArrayList files)
	{
		if (sortMode < 0) return;

		switch (sortMode) {
		default:
			Collections.sort(files, new NameComparator(this));
			break; 

		case 1: 
			Collections.sort(files, new FileDateComparator(this));
			break;

		case 2: 
			Collections.sort(files, new FileSizeComparator(this));
			break;

		case 3: 
			Collections.sort(files, new PathExtensionComparator(this));
			break;
		}
	}

	// lists the direct children of the directory through the file filter, unsorted
	private File[] listChildren()
	{
		return directory.listFiles(fileFilter);

	}

	public ArrayList getFiles() {
		ArrayList files = new ArrayList();

		File children[] = listChildren();
		// An unreadable folder returns an empty list without sorting.
		if (children != null) {
			for (File f : children) {
				if (showHidden || !f.isDirectory()) {
					files.add(f);
				}
			}
		}
		else return files;

		sortFiles(files);

		return files;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public void setCancelled(Boolean cancelled) {
		this.cancelled = cancelled;
	}

	public ArrayList getFilePaths() {
		ArrayList filepaths = new ArrayList();

		File[] children = listChildren();

		if (children != null)
		for (File child : children)
		{
			if (showHidden || !child.isDirectory()) {
				filepaths.add(child.getPath());
			}
		}
		else return filepaths;

		sortPaths(filepaths);

		return filepaths;
	}

	public ArrayList listFilesRecursive() {
		ArrayList files = new ArrayList();
		addFilesRecursive(directory, files);

		// A cancelled walk returns its partial list unsorted.
		if (!cancelled) 
			sortFiles(files);
		
		return files;
	}

	public ArrayList listPathsRecursive() {
		ArrayList filepaths = new ArrayList();
		addPathsRecursive(directory, filepaths);
		sortPaths(filepaths);
		return filepaths;
	}
}
