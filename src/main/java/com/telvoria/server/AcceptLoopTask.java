/*
 * Runs the given server's endless accept loop on whatever thread executes it.
 */
package com.telvoria.server;

class AcceptLoopTask implements Runnable {

    final HttpServer server;

    AcceptLoopTask(HttpServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        server.listen();
    }
}
