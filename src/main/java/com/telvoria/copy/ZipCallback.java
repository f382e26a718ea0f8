/*
 * Receives the archive file, a success flag and an optional message when zipping ends.
 */
package com.telvoria.copy;

import java.io.File;

public interface ZipCallback {
    void onZipFinished(File f,Boolean success, String msg);
}
