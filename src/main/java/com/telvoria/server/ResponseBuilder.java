/*
 * Turns one HttpRequest into an HttpResponse carrying a name, size, status and open input stream.
 * build stores the request and runs prepareResponse, which picks the bundled index page for
 * listings, a file under rootDir for file requests, or a bundled web asset for other paths; any
 * IOException switches to the bundled 404 page. The builder also owns a lazily opened output
 * stream used by writeBytes, and closeStreams releases both streams and resets them.
 */
package com.telvoria.server;

import android.content.res.AssetFileDescriptor;

import com.telvoria.storage.StorageAccess;
import com.telvoria.app.AppApplication;
import com.telvoria.file.FileUtils;
import com.telvoria.url.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseBuilder {
    private InputStream stream;
    private FileEntry info;
    private int statusCode;
    private String statusText;
    private File rootDir;
    private HttpRequest request;
    private FileOutputStream outputStream;

    public ResponseBuilder(File rootDir) {
        this.rootDir = rootDir;
    }

    public HttpResponse build(HttpRequest request) {
        this.request = request;
        prepareResponse();
        return new HttpResponse(info, statusCode, statusText, stream);
    }

    protected void prepareResponse() {
        info = new FileEntry();
        try {
            // A directory request that is not a listing opens no stream yet still ends with status
            // 200.
            if (request.isListing()) {
                openIndex();
            } else if (!request.isDirectory()) {
                if (request.isFileRequest()) openFile();
                else openRequestedPath();
            }

            statusCode = 200;
            statusText = "OK";
        } catch (IOException e) {
            sendNotFound();
        }
    }

    protected void openAsset(String path) throws IOException {
        InputStream stream = AppApplication.getAssetManager().open(path);

        // The size is what available() reports, the bytes readable without blocking.
        int size =  stream.available();
        this.stream = stream;
        this.info.setName(FileUtils.getFileName(path));
        this.info.setSize(size);
    }

    public void writeBytes(byte data[], String folder, int size) throws IOException {
        // The second call returns the same cached stream, so both calls act on one file.
        openOutputStream(folder).write(data, 0, size);
        openOutputStream(folder).flush();
    }



    protected FileOutputStream openOutputStream(String path) throws FileNotFoundException {
        // Once opened, the stream is reused and path is ignored until closeStreams resets it to
        // null.
        if (outputStream == null) {
            try {
                //Get file handler
                outputStream = new FileOutputStream(path);
            } catch (Exception ex) {
            }

            // Retries once after asking StorageAccess for write access; a stream that is still
            // null becomes a FileNotFoundException.
            if (outputStream == null && StorageAccess.canUseStorageAccess()) {

                StorageAccess.grantWriteAccess(new File(path));

                try {
                    outputStream= new FileOutputStream(path);
                } catch (Exception ex) {
                }
            }
            if (outputStream == null) {
                throw new FileNotFoundException(path);
            }
        }

        return outputStream;
    }

    protected void openIndex() throws IOException {
        String indexPath = FileUtils.joinPath(ServerConfig.getWebRootPath(), "index.html");

        openAsset(indexPath);
    }

    protected void openFile() throws FileNotFoundException {
        // Plain string concatenation: rootDir /srv with path /docs/a.txt?x=1 gives
        // /srv/docs/a.txt.
        File file = new File(rootDir + UrlUtils.stripQueryAndFragment(request.getPath()));

        boolean inside;
        try {
            inside = isInsideDirectory(new File(String.valueOf(rootDir)), file);
        } catch (IOException e) {
            inside = false;
        }
        // Paths that escape rootDir, such as /../x, or whose canonical form cannot be found, are
        // reported as not found, which prepareResponse turns into a 404.
        if (!inside) {
            throw new FileNotFoundException(request.getPath());
        }

        if (!file.canRead() && StorageAccess.canUseStorageAccess()) {
            StorageAccess.grantReadAccess(file);
        }

        this.stream = new FileInputStream(file);
        this.info.setName(file.getName());
        this.info.setSize(file.length());

    }

    private static boolean isInsideDirectory(File base, File file) throws IOException {
        // Canonical forms resolve .. and links before comparing. Appending the separator keeps
        // sibling names out: base /srv/root gives prefix /srv/root/, which /srv/root2/x does not
        // match.
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) return true;
        if (!basePath.endsWith(File.separator)) basePath += File.separator;
        return filePath.startsWith(basePath);
    }

    protected void openRequestedPath() throws IOException {
        String requestedPath = UrlUtils.stripQueryAndFragment(request.getPath());

        // These paths are looked up in the app's bundled assets under the web root, not on disk
        // under rootDir.
        openAsset(FileUtils.joinPath(ServerConfig.getWebRootPath(), requestedPath));

    }

    public void close() {
        closeStreams();
    }

    public void closeStreams() {
        try {
            if (outputStream != null) {
                // Flushing first and nulling afterwards lets the next openOutputStream call open a
                // fresh file.
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception e) {
        }

        try {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } catch (Exception e) {
        }
    }


    public void sendNotFound() {
        try {
            // The page is read from the asset 404.html.amr but reported as 404.html with that
            // asset's length; if opening fails, none of these fields change.
            AssetFileDescriptor fd = AppApplication.getAssetManager().openFd(ServerConfig.getWebRootPath() + "/404.html.amr");

            info.setName("404.html");
            info.setSize(fd.getLength());

            stream = fd.createInputStream();
            statusCode = 404;
            statusText = "NOT FOUND";
        } catch (IOException e) { }
    }
}
