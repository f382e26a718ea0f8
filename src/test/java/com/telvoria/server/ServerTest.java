/*
 * Runs the Share tab's activity, whose server serves a temporary shared folder, and talks to it
 * over raw sockets on port 41491. Each request opens its own connection, and the answer is read
 * until the server closes it. Headers and body therefore arrive in one byte array, split at the
 * first blank line. Tests cover the page, listings, downloads, uploads, folder creation and
 * deletion, cookies and shutdown. Several also check that paths climbing out of the shared folder
 * are refused.
 */
package com.telvoria.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telvoria.preferences.AppPreferences;
import com.telvoria.usbsharp.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The Share tab's server, asked over a real socket on localhost as a browser would. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;
    private ActivityController<ShareActivity> share;

    /**
     * The folder is set before the activity starts, so the server uses it from its first request.
     */
    @Before
    public void startShareTab() throws Exception {
        root = temp.newFolder("shared");
        AppPreferences.setHttpServerDir(root);
        share = Robolectric.buildActivity(ShareActivity.class).setup();
    }

    @After
    public void leaveShareTab() {
        // Tearing the activity down stops the server, as the last test checks, so the next test
        // can start a new one on the same port.
        share.pause().stop().destroy();
    }

    /** Sends a raw request and returns the whole answer, which ends when the server closes. */
    static byte[] send(byte[] request) throws Exception {
        // With the timeout, a server that never answers or never closes makes the read fail after
        // ten seconds instead of hanging the test.
        try (Socket socket = new Socket("127.0.0.1", 41491)) {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(request);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until end of stream, because the server closing the socket is what marks the
            // end of the answer.
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
            }
            return answer.toByteArray();
        }
    }

    static String send(String request) throws Exception {
        return new String(send(request.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    static String get(String path) throws Exception {
        return send("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n");
    }

    /**
     * Content-Length counts UTF-8 bytes, not characters, so non-ASCII bodies are announced with
     * the right size.
     */
    static String post(String path, String headers, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return send("POST " + path + " HTTP/1.1\r\nHost: localhost\r\n" + headers
                + "Content-Length: " + bytes.length + "\r\n\r\n" + body);
    }

    static String body(String answer) {
        // The server ends its headers with a bare blank line, so the body starts after the first
        // two newlines. With none found, indexOf gives -1 and everything from index 1 is returned.
        return answer.substring(answer.indexOf("\n\n") + 2);
    }

    private File write(String path, String content) throws Exception {
        File file = new File(root, path);
        // Creates missing parents, so nested paths work; names starting with '../' land in the
        // temporary folder outside the shared one.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void rootGivesThePageAndAFolderGivesItsListingSortedWithoutHiddenFiles() throws Exception {
        String page = get("/");
        assertTrue(page.startsWith("HTTP/1.1 200 OK"));
        assertTrue(page.contains("Content-Type: text/html"));
        // The page carries the listing link the browser follows, with type=list and a location
        // parameter.
        assertTrue(page.contains("?type=list&location="));

        write("sub/big.txt", "0123456789");
        write("sub/small.txt", "0");
        write("sub/.hidden", "h");
        // Sort order 2 is size, as SettingsTest shows, so the one-byte file must come before the
        // ten-byte file.
        AppPreferences.setSortOrder(2);
        String listing = body(get("/?type=list&location=%2Fsub"));
        assertTrue(listing, listing.indexOf("'small.txt'") < listing.indexOf("'big.txt'"));
        // indexOf gives -1 for a missing name, so this check proves small.txt is really listed and
        // the order check above was not comparing two absences.
        assertTrue(listing.indexOf("'small.txt'") > 0);
        assertFalse(listing.contains(".hidden"));
        // The listing reports the folder's full path on the device, not the path from the URL.
        assertTrue(listing.contains("'dir':'" + new File(root, "sub").getPath()));
        // A location of '/..' climbs above the shared folder and gets an empty answer, with no
        // status line at all.
        assertEquals("", get("/?type=list&location=%2F.."));
    }

    @Test
    public void downloadGivesTheWholeFileAndRefusesPathsOutsideTheFolder() throws Exception {
        // Bytes counting 0 to 255 over and over make any lost or shifted byte show up in the array
        // comparison.
        byte[] content = new byte[30000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(new File(root, "data.bin"))) {
            out.write(content);
        }
        // No Host header is sent; the server answers without one.
        byte[] answer = send("GET /data.bin?type=file HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        // ISO-8859-1 maps each byte to one char, so the index found in this string is also the
        // body's byte offset in the answer.
        String head = new String(answer, 0, 200, StandardCharsets.ISO_8859_1);
        int start = head.indexOf("\n\n") + 2;
        assertTrue(head.contains("Content-Length: 30000"));
        assertArrayEquals(content, java.util.Arrays.copyOfRange(answer, start, answer.length));
        write("notes.txt", "hello");
        String text = get("/notes.txt?type=file");
        assertTrue(text.contains("Content-Type: text/plain"));
        assertEquals("hello", body(text));

        // The file really exists one level up, so the 404 shows the path was refused, not merely
        // missing.
        write("../secret.txt", "secret");
        String refused = get("/../secret.txt?type=file");
        assertTrue(refused.startsWith("HTTP/1.1 404"));
        assertFalse(refused.contains("secret"));

        // 3L << 30 is 3221225472, above Integer.MAX_VALUE (2147483647), so the length must be
        // handled as a long. setLength extends the file without the test writing the data.
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "big.bin"), "rw")) {
            big.setLength(3L << 30);
        }
        try (Socket socket = new Socket("127.0.0.1", 41491)) {
            // Only the first 100 bytes are read, so the body is never downloaded; closing the
            // socket ends the transfer.
            socket.getOutputStream().write("GET /big.bin?type=file HTTP/1.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            byte[] bigHead = new byte[100];
            new DataInputStream(socket.getInputStream()).readFully(bigHead);
            assertTrue(new String(bigHead, StandardCharsets.ISO_8859_1).contains("Content-Length: 3221225472\n"));
        }
    }

    /** A form as the page sends it: a text field, the file, then the Upload button's field. */
    static String multipart(String boundary, String name, String content) {
        // Each field starts with '--' plus the boundary and a CRLF, and the last boundary gains a
        // trailing '--'. The file part sits between two ordinary fields, so the parser must skip
        // both.
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filename\"\r\n\r\n" + name + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: text/plain\r\n\r\n" + content + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"Upload\"\r\n\r\nSubmit Query\r\n"
                + "--" + boundary + "--\r\n";
    }

    @Test
    public void multipartAndRawUploadsWriteIntoTheFolderAskedWithUniqueNames() throws Exception {
        new File(root, "in").mkdir();
        String boundary = "----------UploadBoundary0123456789abcde";
        // The posted path names the target folder inside the shared one; the file keeps its form
        // name and its content, newline included.
        post("/in", "Content-Type: multipart/form-data; boundary=" + boundary + "\r\n", multipart(boundary, "up.txt", "uploaded\nlines"));
        assertEquals("uploaded\nlines", new String(Files.readAllBytes(new File(root, "in/up.txt").toPath())));
        // A boundary of a different length checks that the parser takes it from the header rather
        // than assuming one size.
        String shorter = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        post("/in", "Content-Type: multipart/form-data; boundary=" + shorter + "\r\n", multipart(shorter, "ab.txt", "ab"));
        assertEquals("ab", new String(Files.readAllBytes(new File(root, "in/ab.txt").toPath())));
        // /none does not exist, so the write fails and the answer body names the exception.
        String failed = post("/none", "Content-Type: multipart/form-data; boundary=" + boundary + "\r\n", multipart(boundary, "up.txt", "x"));
        assertTrue(failed, body(failed).contains("FileNotFoundException"));

        // A raw upload sends the file as the whole body, named by X-File-Name. up.txt already
        // exists, so the server writes 'up 2.txt' and answers with the new listing.
        String listing = body(post("/in", "ajaxupload: 1\r\nX-File-Name: up.txt\r\n", "raw body"));
        assertEquals("raw body", new String(Files.readAllBytes(new File(root, "in/up 2.txt").toPath())));
        assertTrue(listing.contains("'up 2.txt'"));

        // The header name's case differs, which the canonical header names absorb; the encoded
        // '../..' name must not produce a file above the shared folder.
        post("/in", "Ajaxupload: 1\r\nX-File-Name: ..%2F..%2Fescape.txt\r\n", "x");
        assertFalse(new File(root.getParentFile(), "escape.txt").exists());
    }

    @Test
    public void foldersAreCreatedAndFilesDeletedInsideTheFolderOnly() throws Exception {
        // %3B is a semicolon, which separates the names, so one request makes two folders; an
        // empty detail means no failure was reported.
        String created = body(post("/?type=createdir", "", "names=" + "one%3Btwo"));
        assertTrue(new File(root, "one").isDirectory());
        assertTrue(new File(root, "two").isDirectory());
        assertTrue(created.contains("'detail':''"));
        assertTrue(created.contains("'one'"));

        // The answer is ignored; only the folder outside the shared one matters.
        body(post("/?type=createdir", "", "names=..%2Fout"));
        assertFalse(new File(root.getParentFile(), "out").exists());

        write("one/inner.txt", "x");
        write("gone.txt", "x");
        File outside = write("../keep.txt", "x");
        // %25 encodes '%', so after one decoding the third name is still '..%2Fkeep.txt'. The
        // outside file must survive, and the answer must mention 'keep.txt/'. 'one' is deleted
        // even though it holds a file.
        String deleted = body(post("/?type=delete", "", "f0=gone.txt&f1=one&f2=..%252Fkeep.txt"));
        assertFalse(new File(root, "gone.txt").exists());
        assertFalse(new File(root, "one").exists());
        assertTrue(outside.exists());
        assertTrue(deleted, deleted.contains("keep.txt/"));
    }

    @Test
    public void missingAssetGivesTheNotFoundPageAndTheFirstAnswerSetsTheSessionCookie() throws Exception {
        // A missing asset gets the 404 page, and a request without a session cookie is answered
        // with one.
        String missing = get("/nothing-here.js");
        assertTrue(missing.startsWith("HTTP/1.1 404"));
        assertTrue(missing.contains("404 Not found"));
        assertTrue(missing.contains("Set-Cookie: JSESSIONID="));

        // A request carrying JSESSIONID, whether first or later in the Cookie list, gets no new
        // cookie.
        String again = send("GET / HTTP/1.1\r\nCookie: JSESSIONID=ABC\r\n\r\n");
        assertFalse(again.contains("Set-Cookie"));
        assertFalse(send("GET / HTTP/1.1\r\nCookie: theme=dark; JSESSIONID=ABC\r\n\r\n").contains("Set-Cookie"));
    }

    @Test
    public void shareTabShowsTheUrlAndStopsTheServerWhenLeft() throws Exception {
        ViewGroup content = share.get().findViewById(android.R.id.content);
        String shown = ((TextView) content.getChildAt(0)).getText().toString();
        // Either the address with the port or the no-Wi-Fi message is accepted, depending on what
        // the environment reports.
        assertTrue(shown, shown.matches("http://[0-9.]+:41491") || shown.equals("No Wi-Fi connection"));

        // After destroy nothing listens on the port, so connecting is refused.
        share.pause().stop().destroy();
        try {
            get("/");
            throw new AssertionError("server still answers");
        } catch (ConnectException expected) {
        }
        // A fresh activity gives leaveShareTab something to close.
        share = Robolectric.buildActivity(ShareActivity.class).setup();
    }
}
