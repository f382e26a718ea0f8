/*
 * Static checks that classify files by lower-cased extension or by MIME type. Each extension set
 * is a HashMap rebuilt on every call and tested with containsKey. The size checks compare
 * FileUtils.getFileSize with getDefaultLimit, so a file above that limit is never treated as small
 * text or a small image.
 */
package com.telvoria.filemanager;

import com.telvoria.file.FileUtils;
import com.telvoria.server.MimeTypes;
import com.telvoria.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * [静态方法]用于判断不同种类的文件格式
 */
public class FileTypes {

    /**
     * Matches only when the lower-cased extension is mp4 or 3gp, so "Clip.MP4" counts and
     * "clip.mkv" does not.
     */
    public static Boolean isVideoFile(String path) {
        Boolean result = false;
        String extension = FileUtils.getLowerExtension(path);
        HashMap videoExtensions = videoExtensions();
        if (videoExtensions.containsKey(extension)) {
            result = true;
        }
        return result;
    }

    public static HashMap videoExtensions() {
        HashMap result = new HashMap();
        result.put("mp4", "");
        result.put("3gp", "");
        return result;
    }

    /**
     * 是否音频文件 <br>
     * Is music file
     */
    public static Boolean isAudioFile(String path) {
        Boolean result = false;
        String extension = FileUtils.getLowerExtension(path);
        HashMap audioExtensions = audioExtensions();
        if (audioExtensions.containsKey(extension)) {
            result = true;
        }
        return result;
    }

    /**
     * 小文本文件是不是，文件类型不对或者文件太大都返回false<br>
     * Function to get to if the file is a small text file, or it's
     * too big or the type is not correct
     */
    public static Boolean isSmallTextFile(String path, String mimeType) {
        Boolean result = false;
        // An empty or null MIME type is looked up from the path, and a null lookup result becomes
        // "", so indexOf below never receives null.
        if (StringUtils.isEmpty(mimeType)) {
            mimeType = StringUtils.nullToEmpty(MimeTypes.getMimeTypeByPath(path));
        }
        // indexOf equal to 0 is a prefix test: "text/plain" passes and "application/text" does
        // not.
        if (mimeType.indexOf("text/") == 0) {
            // A size equal to the limit still counts as small; only files strictly larger than the
            // limit are rejected.
            if (FileUtils.getFileSize(path) > FileUtils.getDefaultLimit()) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 小图片文件是否<br>
     * Function to get to if the file is a
     * small image file, or it's too big or the type is not correct
     */
    public static Boolean isSmallImageFile(String path, String mimeType) {
        Boolean result = false;
        // Applies the same rule as the text check, with "image/" as the required prefix.
        if (!StringUtils.isEmpty(mimeType)) {
            if (mimeType.indexOf("image/") == 0) {
                if (FileUtils.getFileSize(path) > FileUtils.getDefaultLimit()) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } else {
            mimeType = StringUtils.nullToEmpty(MimeTypes.getMimeTypeByPath(path));
            if (mimeType.indexOf("image/") == 0) {
                if (FileUtils.getFileSize(path) > FileUtils.getDefaultLimit()) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * Oversize files return false before any MIME lookup; otherwise the small text check runs
     * first, then the small image check.
     */
    public static Boolean isEditableFile(String path, String mimeType) {
        Boolean result;
        if (FileUtils.getFileSize(path) > FileUtils.getDefaultLimit()) {
            result = false;
        } else {
            result = isSmallTextFile(path, mimeType);
            if (!result) {
                result = isSmallImageFile(path, mimeType);
                if (!result) {
                    // Falls back to true when getExtension returns empty, so a small file with no
                    // extension and no text or image MIME type is still editable.
                    if (FileUtils.getExtension(path).equals("")) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    public static HashMap zipExtensions() {
        HashMap map = new HashMap();
        map.put("zip", "");
        return map;
    }

    public static HashMap audioExtensions() {
        HashMap map = new HashMap();
        map.put("mp3", "");
        map.put("aac", "");
        map.put("amr", "");
        map.put("ogg", "");
        map.put("m4a", "");
        map.put("wav", "");
        map.put("mid", "");
        return map;
    }

    public static Boolean isZipFile(String path) {
        Boolean result = false;
        String extension = FileUtils.getLowerExtension(path);
        HashMap zipExtensions = zipExtensions();
        if (zipExtensions.containsKey(extension)) {
            result = true;
        }
        return result;
    }

    /**
     * An empty list returns true. Otherwise the first entry that lacks a zip extension, or that is
     * a directory such as a folder named "x.zip", makes the result false.
     */
    public static Boolean allZipFileList(ArrayList list) {
        Boolean result = true;
        for (File f : (ArrayList<File>) list) {
            if (!isZipFile(f.getName())) {
                result = false;
                break;
            }
            if (f.isDirectory()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Applies the same test as allZipFileList, over an array.
     */
    public static Boolean allZipFileArray(File[] list) {
        Boolean result = true;
        for (File f : list) {
            if (!isZipFile(f.getName())) {
                result = false;
                break;
            }
            if (f.isDirectory()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * A null filter map accepts every path; otherwise the lower-cased extension must be one of the
     * map's keys.
     */
    public static Boolean matchesFilter(String filePath, HashMap filters) {
        if (filters == null) {
            return true;
        }
        String extension = FileUtils.getLowerExtension(filePath);
        return filters.containsKey(extension);
    }
}
