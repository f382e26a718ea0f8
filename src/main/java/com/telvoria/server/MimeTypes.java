/*
 * Maps file extensions to MIME types through Android's MimeTypeMap. getMimeType and
 * getMimeTypeOrDefault always return a value, falling back to the given default,
 * application/octet-stream for getMimeType, when the extension is empty or unknown.
 * getMimeTypeByExtension and getMimeTypeByPath instead return "" for an unknown extension and null
 * for a null one.
 */
package com.telvoria.server;

import android.webkit.MimeTypeMap;

import com.telvoria.file.FileUtils;

import java.util.Locale;

/**
 * MIME types based on Android webkit.MimeTypeMap.
 */
public class MimeTypes {

    public static String getMimeType(String path) {
        return MimeTypes.getMimeTypeOrDefault(path, "application/octet-stream");
    }

    public static String getMimeTypeOrDefault(String path, String defaultValue) {
        String extension;
        
        extension = FileUtils.getExtension(path);
        // Lower-cased before the lookup: if getExtension yields "MP3", the lookup uses "mp3".
        extension = extension.toLowerCase(Locale.ROOT);
        
        if (extension.length() != 0) {
            MimeTypeMap singleton;
            String mimeType;
            
            singleton = MimeTypeMap.getSingleton();
                
            mimeType = singleton.getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                defaultValue = mimeType;
            }
        }
        return defaultValue;
    }
    
    public static String getMimeTypeByExtension(String extension) {
        String mimeType;
        
        mimeType = null;
        
        if (extension != null) {
            MimeTypeMap singleton;
            
            extension = extension.toLowerCase(Locale.US);
            singleton = MimeTypeMap.getSingleton();
            
            mimeType = singleton.getMimeTypeFromExtension(extension);
            
            if (mimeType == null) {
                mimeType = "";
            }
        }
        return mimeType;
    }
    
    public static String getMimeTypeByPath(String path) {
        String extension;
        
        extension = FileUtils.getExtension(path);
        
        return MimeTypes.getMimeTypeByExtension(extension);
    }
}
