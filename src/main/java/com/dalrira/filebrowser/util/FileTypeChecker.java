/*
 * Maps a file to one of the type codes by its lower-cased extension, using a table built once;
 * directories are FOLDER before any lookup.
 */
package com.dalrira.filebrowser.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sorts files into kinds by extension, and tells which rows show a size.
 */
public class FileTypeChecker {

    public static final int OTHER = 0;
    public static final int FOLDER = 1;
    public static final int IMAGE = 2;
    public static final int AUDIO = 3;
    public static final int VIDEO = 4;
    public static final int DOCUMENT = 5;
    public static final int APK = 6;
    public static final int ARCHIVE = 7;

    /**
     * Written once, fully built, under the class lock; volatile lets getType read it without
     * locking.
     */
    private static volatile Map<String, Integer> types;

    /** Builds the extension table once; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (types != null) {
            return;
        }
        Map<String, Integer> map = new HashMap<>();
        put(map, IMAGE, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
        put(map, AUDIO, "mp3", "wav", "aac", "amr", "flac", "ogg", "m4a", "mid", "wma");
        put(map, VIDEO, "mp4", "3gp", "mkv", "avi", "mov", "rmvb", "flv", "wmv", "webm");
        put(map, DOCUMENT, "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "html", "xml", "wps");
        put(map, APK, "apk");
        put(map, ARCHIVE, "zip", "rar", "7z", "tar", "gz");
        types = map;
    }

    private static void put(Map<String, Integer> map, int type, String... exts) {
        for (String ext : exts) {
            map.put(ext, type);
        }
    }

    public static int getType(File file) {
        if (file.isDirectory()) {
            return FOLDER;
        }
        // init ignores its context, so the table is built here on first use even when nobody
        // called init.
        init(null);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The text after the last dot decides: "Photo.JPG" is IMAGE, "a.tar.gz" is ARCHIVE, and
        // "README" and "name." are OTHER.
        Integer type = dot < 0 ? null : types.get(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? OTHER : type;
    }

    /** Rows of visible files and folders show their size; hidden ones don't. */
    public static boolean accepts(File file) {
        // False for null, for missing files and for names starting with a dot.
        return file != null && file.exists() && !file.getName().startsWith(".");
    }
}
