/*
 * Parses one line of an HTTP request head: the request line ("GET /a?b=1 HTTP/1.1") or a header
 * line ("Name: value"), whose name is kept in one case.
 */
package com.telvoria.server;

public class RequestLineParser {

    private boolean requestLine;
    private String method;
    private String url;
    private String headerName;
    private String headerValue;

    /** The first line parsed is the request line; every later one is a header. */
    public void parse(String line) {
        requestLine = method == null;
        if (requestLine) {
            String[] parts = line.trim().split(" +");
            method = parts[0];
            url = parts.length > 1 ? parts[1] : "/";
        } else {
            int colon = line.indexOf(':');
            headerName = normalizeName(colon < 0 ? line.trim() : line.substring(0, colon).trim());
            headerValue = colon < 0 ? "" : line.substring(colon + 1).trim();
        }
    }

    /** Header names are case-insensitive: "content-length" is kept as "Content-Length". */
    private static String normalizeName(String name) {
        StringBuffer buffer = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean wordStart = i == 0 || name.charAt(i - 1) == '-';
            buffer.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
        }
        return buffer.toString();
    }

    public boolean isRequestLine() {
        return requestLine;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }
}
