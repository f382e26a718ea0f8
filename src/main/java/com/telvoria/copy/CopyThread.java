package com.telvoria.copy;

import android.os.Message;

import com.telvoria.app.AppApplication;
import com.telvoria.file.FileUtils;
import com.telvoria.storage.StorageAccess;
import com.telvoria.usbsharp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Worker that counts the archive sizes and then extracts each archive into its own new directory.
 */
class CopyThread extends Thread
{
    volatile boolean cancelled = false;
    private File outputDir;
    String errorMessage = null;
    final CopyProgressController controller;

    CopyThread(CopyProgressController controller) {
        this.controller = controller;
    }

    /**
     * Method to extract data from a zip file.
     * @param file zip file
     * @param targetDir directory to which the files will be extracted
     * @return always true; failures are reported through the error message
     */
    private boolean extractZip(File file, File  targetDir) {
        FileOutputStream output = null;
        BufferedOutputStream bos = null;
        BufferedInputStream inputStream = null;
        ZipFile zipfile = null;

        String childDir = FileUtils.getBaseName(file.getName());
        String outputDirectory = FileUtils.joinPath(targetDir.getPath(), childDir);
        outputDir = new File(outputDirectory);
        // outputDir keeps the last archive's folder; that is what the listener receives.
        outputDir = FileUtils.makeUniqueDirectory(outputDir);

        try {
            // The first open may fail for lack of storage permission; zipfile stays null and is
            // retried below.
            zipfile = new ZipFile(file);
        } catch (Exception e) {
            // retried below after granting storage access
        }

        try {
            if (zipfile == null) {
                if (StorageAccess.canUseStorageAccess()) {
                    StorageAccess.grantReadAccess(file);
                    zipfile = new ZipFile(file);
                }
            }

            if (zipfile != null) {
                Enumeration entries = zipfile.entries();
                byte[] buffer = null;
                // entries must stay inside the output directory
                String outputPath = outputDir.getCanonicalPath() + File.separator;

                while (entries.hasMoreElements() && !cancelled) {
                    // getting Zip entries
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    // file name
                    String entryName = entry.getName();
                    // file
                    File entryFile = new File(outputDir, entryName);
                    // Entries whose resolved path leaves the output directory are skipped, for
                    // example "../x".
                    if (!entryFile.getCanonicalPath().startsWith(outputPath)) {
                        continue;
                    }
                    // parent directory
                    // Creates the directory named by this abstract pathname, including any necessary but nonexistent parent directories.
                    // Note that if this operation fails it may have succeeded in creating some of the necessary parent directories.
                    entryFile.getParentFile().mkdirs();
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                    }

                    if (!entry.isDirectory()) {
                        // read the data from the input stream
                        inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
                        //create a buffer for the data
                        if (buffer == null) {
                            buffer = new byte[CopyProgressController.BUFFER_SIZE];
                        }
                        //Creates a file output stream to write to the file represented by the specified File object.
                        output = new FileOutputStream(entryFile);
                        //create the buffered stream for output
                        bos = new BufferedOutputStream(output, CopyProgressController.BUFFER_SIZE);

                        int read;
                        while ((read = inputStream.read(buffer, 0, CopyProgressController.BUFFER_SIZE)) != -1) {
                            // cancelled

                            if (cancelled) {
                                // Cancelling stops the current entry's copy and leaves a partial
                                // file; the outer loop then exits.
                                errorMessage = AppApplication.getAppContext().getString(R.string.opertion_canceled);
                                break;
                            }
                            //write data to file
                            bos.write(buffer, 0, read);

                            // update the amount of data read
                            controller.copiedBytes += read;
                            // Counts write calls, not bytes, so with 1024-byte reads an update
                            // goes out about every 100 KB.
                            controller.bytesSinceUpdate += 1;

                            if (controller.bytesSinceUpdate >= 100) {
                                // update only every 100th time
                                controller.bytesSinceUpdate = 0;
                                // get the message
                                Message msg = controller.handler.obtainMessage(CopyProgressController.MSG_PROGRESS,
                                        controller.copiedBytes, 0, entryName);

                                // send the message
                                controller.handler.sendMessage(msg);
                            }
                        }

                        // end the buffered stream
                        if (bos != null) {
                            // Streams are closed and nulled per entry so the finally block does
                            // not close them twice.
                            try {
                                bos.flush();
                                bos.close();
                                bos = null;
                            } catch (Exception e) {
                                errorMessage = e.toString();
                            }
                        }

                        // end the input stream
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                                inputStream = null;
                            } catch (Exception e) { }
                        }

                        // close the file output stream
                        if (output != null) {
                            try {
                                output.flush();
                                output.close();
                                output = null;
                            } catch (Exception e) { }
                        }
                    }
                }
            } else {
                errorMessage = AppApplication.getAppContext().getString(R.string.Opertion_failed);
            }
        } catch (Exception e) {
            // Any error stops this archive; the message is kept and later archives still run.
            errorMessage = e.toString();
        } finally {
            // make sure input stream is closed when exception occurs
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (Exception e) { }
            }

            // end the input stream
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) { }
            }

            // close the file output stream
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (Exception e) { }
            }

            // close the zip file
            if (zipfile != null) {
                try {
                    zipfile.close();
                    zipfile = null;
                } catch (Exception e) { }
            }
        }

        // The return value carries no result; callers must read errorMessage.
        return true;
    }
    /**
     * Method to count the total bytes of all files.
     */
    private void countBytes() {
        // reset total bytes
        controller.totalBytes = 0;

        for (File file: controller.sourceFiles) {
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(file.getPath());
                Enumeration<? extends ZipEntry> e = zipfile.entries();

                while (e.hasMoreElements()) {
                    // cancel check
                    if (cancelled) {
                        errorMessage = AppApplication.getAppContext().getString(R.string.opertion_canceled);
                        break;
                    }

                    // get the file size
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    // get the file(directory is also a file) size
                    long fileSize = entry.getSize();

                    // only entries with a known positive size are counted
                    if (fileSize > 0)
                        controller.totalBytes += fileSize;

                }

            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                        zipfile = null;
                    } catch (Exception e) { }
                }
            }
        }

        // get the message
        Message msg = controller.handler.obtainMessage(CopyProgressController.MSG_MAX,
                (int) controller.totalBytes, 0, "");
        // send the message
        controller.handler.sendMessage(msg);
    }
    // get decompression output directory
    public File getOutputDir() {
        return outputDir;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Main executing method of the decompression thread.
     */
    @Override
    public void run() {
        // count total number of bytes
        countBytes();

        // extract each file in the list
        for (File file: controller.sourceFiles) {
            // check if operation was cancelled
            if (cancelled)
                break;

            // start extracting files.
            extractZip(file, controller.targetDir);
        }

        // get the message
        Message msg = controller.handler.obtainMessage(CopyProgressController.MSG_DONE);

        // send the message
        controller.handler.sendMessage(msg);
    }
}
