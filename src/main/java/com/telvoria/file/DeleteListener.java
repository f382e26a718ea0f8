/*
 * Told whether a delete ran to the end or was cancelled.
 */
package com.telvoria.file;

public interface DeleteListener {

	void onDeleted();
	
	void onCancelled();
}
