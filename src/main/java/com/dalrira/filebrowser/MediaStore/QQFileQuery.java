/*
 * Walks the received-files folders in QQ_DIRS on every volume and accepts every non-hidden file
 * there. The kind a tab shows therefore comes only from the FileFilter it passes to queryFiles,
 * such as one of the four constants.
 */
package com.dalrira.filebrowser.MediaStore;

import com.dalrira.filebrowser.util.FileTypeChecker;

import java.io.File;
import java.io.FileFilter;

/**
 * Files received through QQ, in QQ's received-files folders. The filters pick the tabs' kinds.
 */
public class QQFileQuery extends FileQuery {
    public static final String[] QQ_DIRS = {"Tencent/QQfile_recv", "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"};

    public static final FileFilter IMAGES = FileQuery.ofType(FileTypeChecker.IMAGE);
    public static final FileFilter VIDEOS = FileQuery.ofType(FileTypeChecker.VIDEO);
    public static final FileFilter APKS = FileQuery.ofType(FileTypeChecker.APK);
    public static final FileFilter DOCUMENTS = FileQuery.ofType(FileTypeChecker.DOCUMENT);

    @Override
    protected String[] folders() {
        return QQ_DIRS;
    }

    @Override
    protected boolean accepts(File file) {
        // Any file in these folders qualifies; narrowing is left to the filter.
        return true;
    }
}
