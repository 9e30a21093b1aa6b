/*
 * Singleton helper that builds every cleaner notice from one shared builder and posts it by id,
 * creating the notice channel on first use on Android O and later. Each space notice key and each
 * file-count type gets its own id derived from a base, so posting the same key again replaces the
 * earlier notice while different keys stand side by side. The storage strip is ongoing and is
 * updated in place under ID_STORAGE until cancelStorage removes it.
 */
package com.dalrira.android.cleaner.storage.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalrira.android.cleaner.storage.R;
import com.dalrira.android.cleaner.storage.model.NotifyToolStorage;
import com.dalrira.android.cleaner.utils.AppLog;

/**
 * Posts the cleaner's notices on one channel: the ongoing storage strip, the space notices (by
 * notice key 16 to 21), the file-count notice (type 6 Tencent, 7 QQ) and the app-cache notice.
 */
public class CleanerNotifier {
    private static final String TAG = "CleanerNotifier";
    public static final String CHANNEL_ID = "cleaner_notice";
    // Id 1 is the cleaner service's foreground notice.
    public static final int ID_STORAGE = 1014;
    /**
     * Space and app-cache notices use this plus the notice key, so keys 16 to 21 post as ids 1016
     * to 1021.
     */
    public static final int ID_SPACE_BASE = 1000;
    /**
     * File-count notices use this plus the type: type 7 posts as 1107.
     */
    public static final int ID_FILE_COUNT_BASE = 1100;

    private static CleanerNotifier sInstance;

    /**
     * synchronized so concurrent first calls still create a single instance; it holds no state, so
     * each call works with the context passed in.
     */
    public static synchronized CleanerNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new CleanerNotifier();
        }
        return sInstance;
    }

    public void notifyStorage(Context context, NotifyToolStorage storage) {
        // setOnlyAlertOnce lets repeated updates of the strip refresh without alerting again; the
        // progress bar shows the percent out of 100.
        NotificationCompat.Builder builder = builder(context, storage.getName(), storage.getDesc())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSubText(context.getString(R.string.notice_storage_percent, storage.getPercent()))
                .setProgress(100, storage.getPercent(), false);
        post(context, ID_STORAGE, builder);
    }

    public void cancelStorage(Context context) {
        manager(context).cancel(ID_STORAGE);
    }

    /** valueText is the measured value, e.g. "85%", "620MB" or a count. */
    public void notifySpace(Context context, String valueText, int noticeKey) {
        int title;
        int text;
        // Keys 16 to 20 pick their own texts; any other key, 21 included, uses the general space
        // texts.
        switch (noticeKey) {
            case 16:
                title = R.string.notice_memory_title;
                text = R.string.notice_memory_text;
                break;
            case 17:
                title = R.string.notice_storage_title;
                text = R.string.notice_storage_text;
                break;
            case 18:
                title = R.string.notice_large_file_title;
                text = R.string.notice_large_file_text;
                break;
            case 19:
                title = R.string.notice_photo_title;
                text = R.string.notice_photo_text;
                break;
            case 20:
                title = R.string.notice_apk_title;
                text = R.string.notice_apk_text;
                break;
            default:
                title = R.string.notice_space_title;
                text = R.string.notice_space_text;
                break;
        }
        // valueText fills the title's format argument while the text takes none; the id keeps each
        // key in its own slot, so key 19 posts as 1019.
        post(context, ID_SPACE_BASE + noticeKey, builder(context,
                context.getString(title, valueText), context.getString(text)));
    }

    public void notifyFileCount(Context context, int count, int type) {
        // Types 6 and 7 have their own wording; any other type uses the new-files text.
        int text = type == 6 ? R.string.notice_tencent_files
                : type == 7 ? R.string.notice_qq_files : R.string.notice_new_files;
        post(context, ID_FILE_COUNT_BASE + type, builder(context,
                context.getString(R.string.notice_file_count, count), context.getString(text)));
    }

    public void notifyAppCache(Context context, String appName, int noticeKey, String packageName) {
        AppLog.info(TAG, "notifyAppCache " + packageName);
        // Shares the space id range, so an app-cache notice and a space notice with the same key
        // replace each other.
        post(context, ID_SPACE_BASE + noticeKey, builder(context,
                context.getString(R.string.notice_app_cache_title, appName),
                context.getString(R.string.notice_app_cache_text)));
    }

    private NotificationCompat.Builder builder(Context context, String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.storage)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        // A tap opens the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent the notice is still posted, only without a tap action.
        if (launch != null) {
            // Request code 0 is shared by all notices, so FLAG_UPDATE_CURRENT keeps one
            // PendingIntent that follows the latest launch intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    private void post(Context context, int id, NotificationCompat.Builder builder) {
        AppLog.info(TAG, "post id=" + id);
        manager(context).notify(id, builder.build());
    }

    private NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created the first time any notice goes through here and reused after
        // that; below O the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notice_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }
}
