/*
 * Checks the request-line parser and the query helpers directly, without a server.
 */
package com.telvoria.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvoria.url.UrlUtils;

import org.junit.Test;

import java.util.HashMap;

public class HttpParsingTest {

    @Test
    public void firstLineIsTheRequestLineAndLaterOnesAreHeadersWithCanonicalNames() {
        // One parser takes lines in order: the first is read as the request line and every later
        // one as a header.
        RequestLineParser parser = new RequestLineParser();
        parser.parse("POST /a%20b/?type=delete HTTP/1.1");
        assertTrue(parser.isRequestLine());
        assertEquals("POST", parser.getMethod());
        assertEquals("/a%20b/?type=delete", parser.getUrl());

        // Header names are rewritten in capitalised words, and values are trimmed.
        parser.parse("content-LENGTH:  12 ");
        assertFalse(parser.isRequestLine());
        assertEquals("Content-Length", parser.getHeaderName());
        assertEquals("12", parser.getHeaderValue());

        // Only the first colon splits, so colons inside the value survive.
        parser.parse("Cookie: a=b; JSESSIONID=x:y");
        assertEquals("a=b; JSESSIONID=x:y", parser.getHeaderValue());
    }

    @Test
    public void queryParametersAreDecodedAndPairsWithoutValueLeftOut() {
        // 'flag' has no '=' and '=v' has no name, so only two pairs remain.
        HashMap params = UrlUtils.parseQueryParams("/x?type=list&location=%2Fsub%20dir&flag&=v");
        assertEquals("list", params.get("type"));
        assertEquals("/sub dir", params.get("location"));
        assertEquals(2, params.size());
        assertEquals("/x", UrlUtils.stripQueryAndFragment("/x?type=file#top"));
    }
}
