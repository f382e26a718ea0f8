/*
 * Fixed server settings: asset web root path, buffer size and chunk size.
 */
package com.telvoria.server;

public class ServerConfig {

    public static String getWebRootPath() {
        return  "httpserver/webappfiles";
    }

    public static int getBufferSize() {
        return 10240;
    }

    public static int getChunkSize() {
        return 5120;
    }
}
