/*
 * Holds one server reply: the status code and text, the entry being served and its body stream,
 * which is wrapped once in a DataInputStream for reading. The content length is the entry's size,
 * or 0 without an entry. close shuts the wrapper and then the raw stream and clears both, so
 * calling it again does nothing.
 */
package com.telvoria.server;

import java.io.DataInputStream;
import java.io.InputStream;

public class HttpResponse {

    private InputStream stream;
    private DataInputStream dataStream;
    private int statusCode;
    private String statusText;
    private FileEntry info;
    private Boolean keepAlive;
    private int bytesRead;

    public HttpResponse(FileEntry info, int statusCode, String statusText, InputStream stream) {
        this.stream = stream;
        this.info = info;
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.bytesRead = 0;
        this.keepAlive = true;

        // A null stream leaves dataStream null, so getDataStream returns null for a reply without
        // a body.
        if (this.stream != null) {
            dataStream = new DataInputStream(this.stream);
        }
    }

    /**
     * Unlike computeContentLength this does not check info, so it needs a response built with an
     * entry.
     */
    public String getName() {
        return this.info.getName();
    }

    public DataInputStream getDataStream() {
        return dataStream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Protected so a subclass can report another length; getContentLength always goes through it.
     */
    protected long computeContentLength() {
        return (info != null ? info.getSize() : 0);
    }

    public long getContentLength() {
        return computeContentLength();
    }


    /**
     * Each close has its own catch, so a failure on the wrapper still lets the raw stream be
     * closed.
     */
    public void close() {
        try {
            if (dataStream != null) {
                dataStream.close();
                dataStream = null;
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

}
