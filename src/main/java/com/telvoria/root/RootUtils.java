/*
 * Runs shell commands as root through the "su" command that a rooted device has.
 */
package com.telvoria.root;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RootUtils {

    /**
     * Runs the command through "su -c". Returns its output, or null when su is missing or the
     * command exits with an error.
     */
    public static String runAsRoot(String command) {
        try {
            Process process = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream input = process.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return process.waitFor() == 0 ? output.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Quotes a path for the shell: a'b becomes 'a'\''b'. */
    public static String quote(String path) {
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * Asks su for a root shell. With checkUid the shell must also report user id 0.
     */
    public static boolean gainRootAccess(boolean checkUid) {
        String output = runAsRoot("id");
        if (output == null) {
            return false;
        }
        return !checkUid || output.contains("uid=0");
    }
}
