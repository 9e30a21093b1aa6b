/*
 * A stateless FileHelper, shared by the whole process, does recursive work on java.io.File: walk
 * reports each plain file to a Visitor, sizeOf sums lengths, and delete removes bottom-up while
 * counting bytes. getHelper ignores its context and always returns the same helper.
 */
package com.dalrira.android.cleaner.storage.utils;

import android.content.Context;

import com.dalrira.android.cleaner.storage.data.ScanSettings;

import java.io.File;

/**
 * File walking, sizing and deleting for the scanner.
 */
public class StorageUtils {
    private static final FileHelper HELPER = new FileHelper();

    public static FileHelper getHelper(Context context) {
        return HELPER;
    }

    public interface Visitor {
        void onFile(File file);
    }

    public static class FileHelper {
        /** Visits every file under root, skipping folders ScanSettings leaves out. */
        public void walk(File root, ScanSettings settings, Visitor visitor) {
            walk(root, settings, visitor, 0);
        }

        private void walk(File dir, ScanSettings settings, Visitor visitor, int depth) {
            File[] files = dir.listFiles();
            // A folder that cannot be listed gives null and is skipped; root is depth 0, so with
            // max depth 2 files in root and in folders up to two levels below it are reported,
            // while a folder three levels down is not listed.
            if (files == null || depth > settings.getMaxDepth()) {
                return;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    if (!settings.isSkipped(f)) {
                        // Skipped folders are not entered, so nothing under them is visited.
                        walk(f, settings, visitor, depth + 1);
                    }
                } else {
                    visitor.onFile(f);
                }
            }
        }

        /** Total bytes of a file or folder. */
        public long sizeOf(File file) {
            if (!file.isDirectory()) {
                // A missing path also lands here and counts 0, as File.length gives.
                return file.length();
            }
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += sizeOf(f);
                }
            }
            return size;
        }

        /** Deletes a file or folder; returns the bytes freed. */
        public long delete(File file) {
            long freed = 0;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // Children go first because a folder can only be removed once it is empty;
                        // the folder's own delete result does not change the count.
                        freed += delete(f);
                    }
                }
                file.delete();
                return freed;
            }
            long length = file.length();
            // A file counts its length only when the delete succeeded, and the length is read
            // first because a file that is gone reports 0.
            return file.delete() ? length : 0;
        }
    }
}
