// Stand-in for part of the ad service's SDK (the real ad SDK can't be had here).
package com.millennialmedia.android;

import org.apache.http.HttpResponse;

import java.io.InputStream;

class ap {
    /** The stand-in fetches no ads: there is no response. */
    HttpResponse a(String url) {
        return null;
    }

    static String a(InputStream input) {
        return null;
    }
}
