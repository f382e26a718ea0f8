/*
 * Serves connections on a fixed port from a background thread and keeps one ClientHandler per
 * accepted socket. start opens the ServerSocket and launches AcceptLoopTask, whose thread runs
 * listen and loops on accept, adding each new socket's handler to the shared sessions list. The
 * ClientListener callbacks keep that list current and stop other sessions that carry a duplicate
 * session id. stop closes every session and the socket, then waits for the accept thread to end.
 * All changes to sessions and to the socket happen while holding the server's own monitor.
 */
package com.telvoria.server;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

public class HttpServer implements ClientListener {

    private ServerSocket serverSocket;
    private int port;
    private Thread serverThread;
    protected File rootDir;
    /**
     * Raw list of ClientHandler objects, guarded by this server's monitor.
     */
    private ArrayList sessions;

    public HttpServer(int port, File rootDir) {
        this.sessions = new ArrayList();
        this.rootDir = rootDir;
        this.port = port;
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }

    public Boolean hasSessions() {
        return (sessions.size() > 0);
    }

    public void start() {
        synchronized (this) {
            try {
                // A second call while the socket is open does nothing, so only one accept thread
                // runs per open socket.
                if (serverSocket == null || serverSocket.isClosed()) {
                    // If binding throws, serverSocket keeps its null or closed value, so a later
                    // start tries again.
                    serverSocket = new ServerSocket(this.port);
                    serverThread = new Thread(new AcceptLoopTask(this));
                    serverThread.start();
                }
            } catch (Exception e) {
            }

        }
    }

    protected void listen() {
        try {
            // When stop closes the socket, accept throws, which ends this loop here and lets the
            // accept thread finish so stop's join can return.
            if (serverSocket.isBound()) acceptConnections();
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }

    protected void acceptConnections() throws IOException {
        while (true) {
            createSession(serverSocket.accept());
        }
    }

    protected void createSession(Socket socket) {
        synchronized (this) {
            // The handler gets the root directory current at this moment, so setRootDir only
            // affects connections accepted afterwards.
            ClientHandler handler = new ClientHandler(socket, rootDir, this);
            sessions.add(handler);
        }
    }

    @Override
    public void onClientStarted(ClientHandler session) {
        synchronized (this) {
            // Stop any other session that shares this session's id
            for (int i=sessions.size()-1; i>=0; i--) {
                ClientHandler otherSession = (ClientHandler) sessions.get(i);

                if (!otherSession.equals(session)) {
                    if (session.getSessionId().equals(otherSession.getSessionId())) {
                        otherSession.stop();
                    }
                }
            }

        }
    }

    @Override
    public void onClientFinished(ClientHandler session) {
        synchronized (this) {
            sessions.remove(session);

            if (sessions.size() == 0) {
                Log.v(getClass().getName(), "onRemoveCurrentSession 0");
            }
        }
    }

    private void closeAllSessions() {
        if (sessions.size() == 0) return;

        synchronized (this) {
            Iterator it = sessions.iterator();
            while(it.hasNext()) {
                ClientHandler session = (ClientHandler) it.next();
                session.stop();
            }
            sessions.clear();
        }
    }


    public Boolean stop(Boolean force) {
        try {
            Thread acceptThread;
            synchronized (this) {
                // Without force, any existing session makes stop refuse and return false, leaving
                // the socket and thread running.
                if (!force && hasSessions()) return false;

                closeAllSessions();
                if (serverSocket != null) {
                    if (!serverSocket.isClosed()) {
                        serverSocket.close();
                    }

                    serverSocket = null;
                }
                acceptThread = serverThread;
                serverThread = null;
            }
            // Joined outside the lock, which the accept thread may be waiting for in createSession.
            if (acceptThread != null) {
                acceptThread.join();
            }
            return true;
        } catch (Exception e) {
        }
        return true;
    }
}
