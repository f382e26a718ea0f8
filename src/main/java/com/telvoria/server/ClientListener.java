/*
 * Callbacks from ClientHandler: one before a listing is served, and one when its thread finishes.
 */
package com.telvoria.server;

public interface ClientListener {
    public void onClientStarted(ClientHandler client);
    public void onClientFinished(ClientHandler client);
}
