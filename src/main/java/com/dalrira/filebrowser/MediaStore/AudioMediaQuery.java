/*
 * Decides which audio files the FileQuery walk keeps. folders() names the subfolders to walk under
 * each volume root, or null for the whole volume. accepts() first drops files under an excluded
 * folder, then keeps only what FileTypeChecker classes as audio. The two factories pair the lists,
 * so normal recordings are the recorder folders minus any call subfolder, and phone records walk
 * only the call folders.
 */
package com.dalrira.filebrowser.MediaStore;

import android.os.Environment;

import com.dalrira.filebrowser.util.FileTypeChecker;

import java.io.File;

/**
 * Audio files on the storage. The recording folders and the phone-call recording folders are
 * listed here so the audio tabs and DeviceUtil agree on them.
 */
public class AudioMediaQuery extends FileQuery {
    // Folders of the sound recorder apps, relative to a volume root.
    public static final String[] RECORD_DIRS = {"Recordings", "Recorder", "Sounds", "MIUI/sound_recorder", "Record"};
    // Folders of the phone-call recorders, relative to a volume root.
    public static final String[] PHONE_RECORD_DIRS = {"Recordings/Call", "MIUI/sound_recorder/call_rec", "PhoneRecord", "CallRecordings", "Record/Call"};

    /**
     * Null walks every volume in full; both arrays are held as given, not copied.
     */
    private final String[] folders;
    private final String[] excluded;

    /** All audio on the storage. */
    public AudioMediaQuery() {
        this(null, null);
    }

    /** Audio inside folders only, leaving out the files inside excluded (both relative to a volume root). */
    public AudioMediaQuery(String[] folders, String[] excluded) {
        this.folders = folders;
        this.excluded = excluded;
    }

    /** Normal recordings: the recorder folders without the phone-call ones. */
    public static AudioMediaQuery normalRecords() {
        return new AudioMediaQuery(RECORD_DIRS, PHONE_RECORD_DIRS);
    }

    public static AudioMediaQuery phoneRecords() {
        // No exclusions: every audio file under the call folders counts.
        return new AudioMediaQuery(PHONE_RECORD_DIRS, null);
    }

    /** True when the primary storage has one of the phone-call recording folders. */
    public static boolean hasPhoneRecordDir() {
        File root = Environment.getExternalStorageDirectory();
        // Only the primary storage is probed, not the other volumes that queryFiles walks.
        for (String dir : PHONE_RECORD_DIRS) {
            if (new File(root, dir).isDirectory()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String[] folders() {
        return folders;
    }

    @Override
    protected boolean accepts(File file) {
        if (excluded != null) {
            String path = file.getAbsolutePath();
            for (String dir : excluded) {
                // A plain substring test on the absolute path, so the folder may sit at any depth.
                // With excluded "Recordings/Call", "/storage/emulated/0/Recordings/Call/a.mp3"
                // contains "/Recordings/Call/" and is dropped, while
                // "/storage/emulated/0/Recordings/Callback/a.mp3" is kept.
                if (path.contains("/" + dir + "/")) {
                    return false;
                }
            }
        }
        return FileTypeChecker.getType(file) == FileTypeChecker.AUDIO;
    }
}
