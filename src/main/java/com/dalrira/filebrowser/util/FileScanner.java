/*
 * Static file helpers for the GIF and recent-file screens. listFiles and filterFiles pick the GIFs
 * of one folder, scan collects matching files from a whole tree and can be stopped through its
 * AsyncTask, and groupByDay turns a list into per-day groups of FileItem.
 */
package com.dalrira.filebrowser.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dalrira.filebrowser.helper.ViewStateHelper;
import com.dalrira.filebrowser.model.FileItem;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Reads files from the storage for the GIF and recent lists. */
public class FileScanner {

    /** The files (not folders) of a folder named relative to the storage root, e.g. "/OS/File Browser/GIF". */
    public static ArrayList<File> listFiles(Context context, String path) {
        ArrayList<File> files = new ArrayList<>();
        File[] list = new File(Environment.getExternalStorageDirectory(), path).listFiles();
        // listFiles gives null for a missing or unreadable folder, which here yields an empty
        // list.
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** The GIF files of the given list. */
    public static Collection<File> filterFiles(ArrayList<File> files) {
        ArrayList<File> gifs = new ArrayList<>();
        for (File file : files) {
            if (isGif(file)) {
                gifs.add(file);
            }
        }
        return gifs;
    }

    public static boolean isGif(File file) {
        // Only the name counts, in any case: "A.GIF" matches, but a GIF without the extension does
        // not.
        return file.getName().toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * Walks the folder tree and adds the files the filter accepts; hidden folders are skipped.
     * Stops early once the given task is cancelled.
     */
    public static void scan(File dir, FileFilter filter, List<File> out, AsyncTask<?, ?, ?> task) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            // Checked before each entry, so a cancel stops the walk quickly, and the files already
            // found stay in out.
            if (task != null && task.isCancelled()) {
                return;
            }
            if (file.isDirectory()) {
                // Hidden folders are not entered, but hidden files still reach the filter.
                if (!file.isHidden()) {
                    scan(file, filter, out, task);
                }
            } else if (filter.accept(file)) {
                out.add(file);
            }
        }
    }

    /** Sorts the files newest first and splits them into one group per calendar day. */
    public static List<List<FileItem>> groupByDay(ArrayList<File> files) {
        // Sorts the caller's list in place. A new group starts whenever the day differs from the
        // file before, so each day gets one group only if the sort keeps its files together; two
        // files of one day and one of the next give two groups.
        ViewStateHelper.sortFiles(files);
        List<List<FileItem>> groups = new ArrayList<>();
        String lastDay = null;
        for (File file : files) {
            String day = dayOf(file.lastModified());
            if (!day.equals(lastDay)) {
                groups.add(new ArrayList<FileItem>());
                lastDay = day;
            }
            groups.get(groups.size() - 1).add(new FileItem(file));
        }
        return groups;
    }

    /** The day of a time, as the group title shows it. */
    public static String dayOf(long time) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe; the day
        // follows the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
