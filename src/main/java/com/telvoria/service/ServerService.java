/*
 * Wraps one HttpServer on fixed port 41491 whose root directory comes from app preferences, and
 * offers start, stop and a root-directory refresh around it. getServerUrl builds the address
 * clients use from the device's site-local IP, falling back to the localized no_wifi string.
 */
package com.telvoria.service;

import com.telvoria.app.AppApplication;
import com.telvoria.preferences.AppPreferences;
import com.telvoria.server.HttpServer;
import com.telvoria.util.StringUtils;
import com.telvoria.usbsharp.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ServerService {

    HttpServer server;
    private int port;


    public ServerService() {
        this.port = 41491;
        // The directory is read once here; updateRootDir has to be called to pick up a changed
        // preference.
        server = new HttpServer(this.port, AppPreferences.getHttpServerDir());
    }

    public Boolean stopServer(Boolean force) {
        if (server != null) {
            return server.stop(force);
        }
        return true;
    }

    public void updateRootDir() {
        if (server != null) {
            server.setRootDir(AppPreferences.getHttpServerDir());
        }
    }

    public Boolean isRunning() {
        // Reports whether any client session exists, not whether the socket is listening.
        return server.hasSessions();
    }

    public void startServer() {
        try {
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Returns the last site-local, non-loopback address found
    protected String getLocalIpAddress() {
        String address = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {

                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();) {

                    InetAddress inetAddress = enumIpAddress.nextElement();
                    // With no match the result stays the empty string, which getServerUrl treats
                    // as blank.
                    if (!inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                        address = inetAddress.getHostAddress().toString();
                    }
                }
            }

        } catch (SocketException ex) {
            // sneakyThrow rethrows the SocketException unchecked; getServerUrl's catch turns it
            // into the no_wifi text.
            throw sneakyThrow(ex);
        }

        return address;
    }

    public String getServerUrl() {

        String url;
        try {
            String ip = getLocalIpAddress();
            if (StringUtils.isBlank(ip)) {
                url = AppApplication.getAppContext().getString(R.string.no_wifi);
            } else {
                url = "http://" + ip + ":" + this.port;
            }
        } catch (Exception e) {
            url = AppApplication.getAppContext().getString(R.string.no_wifi);
        }
        return url;

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
