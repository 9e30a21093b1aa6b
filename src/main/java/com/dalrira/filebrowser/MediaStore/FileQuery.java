/*
 * Collects matching files by walking folders on every mounted volume. queryFiles asks the subclass
 * for folders(), gets the roots from volumeRoots and walks each folder recursively. A file is kept
 * only when the subclass's accepts() and the caller's optional FileFilter both pass. Results may
 * be sorted newest first and are then turned into unique absolute paths. Nothing is cached, so
 * every call walks the disk again.
 */
package com.dalrira.filebrowser.MediaStore;

import android.content.Context;
import android.os.Environment;

import com.dalrira.filebrowser.util.FileTypeChecker;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds files on the mounted volumes by walking their folders. Subclasses give the folders and
 * which files belong.
 */
public abstract class FileQuery {

    // Folders to walk on each volume, relative to its root; null walks the whole volume.
    protected abstract String[] folders();

    /**
     * Decides per file whether it belongs; it is called only for non-hidden files, never for
     * folders.
     */
    protected abstract boolean accepts(File file);

    /**
     * Paths of the matching files that also pass filter (null = all), never null. newestFirst
     * sorts them by last change, newest first; otherwise they come in walk order.
     */
    public ArrayList<String> queryFiles(Context context, FileFilter filter, boolean newestFirst) {
        ArrayList<File> found = new ArrayList<>();
        String[] folders = folders();
        // Each folder name is resolved against every root, so a folder present on two volumes is
        // walked on both.
        for (File root : volumeRoots(context)) {
            if (folders == null) {
                walk(root, found, filter);
                continue;
            }
            for (String folder : folders) {
                walk(new File(root, folder), found, filter);
            }
        }
        if (newestFirst) {
            // Sorting works on the File objects before paths are de-duplicated; Collections.sort
            // is stable, so equal times keep walk order.
            Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        ArrayList<String> paths = new ArrayList<>(found.size());
        for (File f : found) {
            // Drops a path seen twice, as when two listed folders overlap; the first occurrence
            // keeps its place.
            if (!paths.contains(f.getAbsolutePath())) {
                paths.add(f.getAbsolutePath());
            }
        }
        return paths;
    }

    private void walk(File dir, List<File> out, FileFilter filter) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, so absent folders are simply
        // skipped.
        if (children == null) {
            return;
        }
        for (File f : children) {
            // Hidden files and folders are skipped.
            if (f.getName().startsWith(".")) {
                continue;
            }
            // Folders are always descended into; accepts and filter apply to files only.
            if (f.isDirectory()) {
                walk(f, out, filter);
            } else if (accepts(f) && (filter == null || filter.accept(f))) {
                out.add(f);
            }
        }
    }

    /** Roots of the mounted volumes: the primary storage, then the others found by the context. */
    public static List<File> volumeRoots(Context context) {
        List<File> roots = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        // A primary storage that is there counts as mounted, whatever state the host reports.
        if (primary != null && primary.isDirectory()) {
            roots.add(primary);
        }
        if (context != null) {
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // getExternalFilesDirs yields app folders such as
                // "/storage/sdcard1/Android/data/<package>/files", and cutting before
                // "/Android/data/" gives the volume root "/storage/sdcard1". A path without that
                // part (cut -1) or starting with it (cut 0) adds nothing.
                int cut = path.indexOf("/Android/data/");
                File root = cut > 0 ? new File(path.substring(0, cut)) : null;
                // The primary volume usually comes back here too and is skipped as equal. A root
                // lying inside one already listed is skipped, so its files are not walked twice.
                if (root != null && !roots.contains(root) && !isInside(root, roots)) {
                    roots.add(root);
                }
            }
        }
        return roots;
    }

    private static boolean isInside(File f, List<File> roots) {
        for (File r : roots) {
            // The added "/" keeps "/storage/sdcard1" from counting as inside "/storage/sd", and an
            // equal path does not count as inside.
            if (f.getAbsolutePath().startsWith(r.getAbsolutePath() + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Files of one FileTypeChecker kind. */
    public static FileFilter ofType(final int type) {
        return f -> FileTypeChecker.getType(f) == type;
    }
}
