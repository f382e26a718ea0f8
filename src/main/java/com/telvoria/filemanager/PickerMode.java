/*
 * Four picker modes: none, file, folder, and file or folder.
 */
package com.telvoria.filemanager;

public enum PickerMode {
	PickerNone,
	PickerFile,
	PickerFolder,
	PickerFileOrFolder;
}
