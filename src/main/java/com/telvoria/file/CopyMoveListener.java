/*
 * Receives the outcome of a copy or move and the thread's last destination.
 */
package com.telvoria.file;

import java.io.File;

public interface CopyMoveListener {

	void onSuccess(Boolean isCopy, File copiedTo);
	void onCancel(Boolean isCopy, File canceledFile);
}
