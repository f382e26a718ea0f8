/*
 * Receives the output directory once extraction finishes, through one method on success and the
 * other on failure.
 */
package com.telvoria.copy;

import java.io.File;

public interface CopyListener {
    public void onCopySuccess(File outputDir);
    public void onCopyFailure(File outputDir);
}
