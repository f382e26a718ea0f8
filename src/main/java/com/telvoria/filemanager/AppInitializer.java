/*
 * Maps lower-case file extensions to drawable icon ids in one static map shared by all callers.
 * populateIcons must run before lookups are useful; until then, and for any extension not listed,
 * getIconForExtension returns the unknown icon.
 */
package com.telvoria.filemanager;

import com.telvoria.usbsharp.R;

import java.util.HashMap;

public class AppInitializer {

    /**
     * Capacity 60 rounds up to a 64-slot table, and 64 × 0.9 gives a resize threshold of 57, so
     * the 56 entries that populateIcons puts fit without rehashing.
     */
    private static final HashMap<String, Integer> iconMap = new HashMap<String, Integer>(60, 0.9f);

    public static int getIconForExtension(String ext) {
        // The lookup is exact and case-sensitive: "jpg" gives the image icon but "JPG" falls back
        // to unknown, as does a null extension, since no null key is ever put.
        Integer id = iconMap.get(ext);
        return (id != null) ? id : R.drawable.unknown;
    }

    /**
     * Calling it again only overwrites entries with the same values. Several extensions share one
     * icon; for example, all ten audio formats map to the audio drawable.
     */
    public static void populateIcons() {
        iconMap.put("psd", R.drawable.psd);

        iconMap.put("ppt", R.drawable.ppt);
        iconMap.put("pptx", R.drawable.ppt);

        iconMap.put("doc", R.drawable.doc);
        iconMap.put("docx", R.drawable.doc);

        iconMap.put("xls", R.drawable.xls);
        iconMap.put("xlsx", R.drawable.xlsx);
        iconMap.put("ods", R.drawable.ods);
        iconMap.put("odt", R.drawable.odt);

        iconMap.put("mp3", R.drawable.audio);
        iconMap.put("wma", R.drawable.audio);
        iconMap.put("aif", R.drawable.audio);
        iconMap.put("m4a", R.drawable.audio);
        iconMap.put("m4p", R.drawable.audio);
        iconMap.put("mid", R.drawable.audio);
        iconMap.put("midi", R.drawable.audio);
        iconMap.put("aac", R.drawable.audio);
        iconMap.put("ogg", R.drawable.audio);
        iconMap.put("wav", R.drawable.audio);

        iconMap.put("mp4", R.drawable.video);
        iconMap.put("3gp", R.drawable.video);
        iconMap.put("webm", R.drawable.video);
        iconMap.put("flv", R.drawable.video);
        iconMap.put("rmvb", R.drawable.video);
        iconMap.put("rm", R.drawable.video);
        iconMap.put("wmv", R.drawable.video);
        iconMap.put("avi", R.drawable.video);
        iconMap.put("mov", R.drawable.video);
        iconMap.put("mpg", R.drawable.video);
        iconMap.put("m4v", R.drawable.video);

        iconMap.put("bmp", R.drawable.image);
        iconMap.put("gif", R.drawable.image);
        iconMap.put("jpg", R.drawable.image);
        iconMap.put("png", R.drawable.image);
        iconMap.put("jpeg", R.drawable.image);
        iconMap.put("tiff", R.drawable.image);

        iconMap.put("apk", R.drawable.appicon);

        iconMap.put("zip", R.drawable.zip);

        iconMap.put("gzip", R.drawable.archive);
        iconMap.put("jar", R.drawable.archive);
        iconMap.put("7z", R.drawable.archive);

        iconMap.put("rar", R.drawable.rar);

        iconMap.put("gz", R.drawable.archive);
        iconMap.put("deb", R.drawable.archive);

        iconMap.put("txt", R.drawable.txt);

        iconMap.put("pdf", R.drawable.pdf);

        iconMap.put("otf", R.drawable.font);
        iconMap.put("ttf", R.drawable.font);

        iconMap.put("c", R.drawable.c);
        iconMap.put("h", R.drawable.h);
        iconMap.put("cpp", R.drawable.cpp);
        iconMap.put("hpp", R.drawable.hpp);

        iconMap.put("xml", R.drawable.xml);
        iconMap.put("yml", R.drawable.yml);

        iconMap.put("htm", R.drawable.html);
        iconMap.put("html", R.drawable.html);
    }
}
