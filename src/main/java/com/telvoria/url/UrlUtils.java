/*
 * Static helpers that trim query and fragment parts from request paths, parse a query string into
 * a name-to-value map, and URL-decode values as UTF-8; null input becomes an empty string except
 * in parseQueryParams.
 */
package com.telvoria.url;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Pattern;

public class UrlUtils {

    public static String stripQuery(String url) {
        if (url== null) { url = "";  }
        else {
            Integer queryPosition = url.indexOf("?");
            // A ? at position 0 is kept, so ?a=1 comes back unchanged.
            if ((queryPosition != -1) && queryPosition != 0) {
                url = url.substring(0, queryPosition);
            }
        }
        return url;
    }

    public static String stripFragment(String url) {
        if (url== null) { url = "";  }
        else {
            Integer fragmentPosition = url.indexOf("#");
            if ((fragmentPosition != -1) && fragmentPosition != 0) {
                url = url.substring(0, fragmentPosition);
            }
        }
        return url;
    }


    public static String stripQueryAndFragment(String url) {
        // Query first: /a/b.txt?x=1#top becomes /a/b.txt, which has no # left to strip.
        return stripFragment(stripQuery(url));
    }


    public static HashMap parseQueryParams(String url) {
        if (url == null) { return null; }

        Integer queryPosition = url.indexOf("?");
        String query = url;

        // Without a ?, the whole string is parsed as the query.
        if (queryPosition != -1) {
            query = query.substring(queryPosition+1);
        }

        HashMap map = null;
        String paramArray[] = query.split(Pattern.quote("&"));

        // Only a string made of & separators alone yields no parts, and then null is returned.
        if (paramArray.length == 0) return map;
        map = new HashMap();

        for (String param: paramArray) {

            String pair[] = param.split("=", -1);
            // Limit -1 keeps empty values: a=1&b=&c gives a to 1 and b to empty, while c and x=y=z
            // have the wrong part count and are dropped.
            if (pair.length != 2) continue;

            String name = pair[0].trim();
            String value = urlDecode(pair[1].trim());
            if (name.length() != 0) {
                map.put(name, value);
            }

        }

        return map;

    }

    public static String urlDecode (String url) {

        if (url == null) {
            url = "";
        } else {
            try {
                // URLDecoder also turns + into a space; on failure the undecoded text is returned.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return url;
    }
}
