/*
 * Decides when to post storage, memory, cleanup and scheduled file-count notifications through
 * CleanerNotifier, using the thresholds and intervals in SettingsManager's notice settings. The
 * storage path sums or reads available bytes and posts only when the value has moved more than
 * changeThreshold since the last post, which is kept in the shared static lastAvailableBytes.
 * checkNotifyTools runs a fixed-priority chain: a scheduled audio-file alarm, then memory use,
 * then scan results from CleanEventStore, then a second scheduled file query, then app caches. The
 * first check that posts ends the chain, so each call posts at most one of these notifications.
 */
package com.dalrira.filebrowser.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dalrira.android.cleaner.storage.data.CleanEventStore;
import com.dalrira.android.cleaner.storage.model.CleanEvent;
import com.dalrira.android.cleaner.storage.model.NotifyToolStorage;
import com.dalrira.android.cleaner.storage.utils.CleanerNotifier;
import com.dalrira.android.cleaner.storage.utils.DateUtils;
import com.dalrira.android.cleaner.utils.SettingsManager;
import com.dalrira.android.cleaner.utils.SizeUtils;
import com.dalrira.android.cleaner.utils.notice.NoticeItem;
import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.MediaStore.AudioMediaQuery;
import com.dalrira.filebrowser.MediaStore.QQFileQuery;
import com.dalrira.filebrowser.config.AppConfig;
import com.dalrira.filebrowser.data.DatabaseSource;
import com.dalrira.filebrowser.model.StorageInfo;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;
import com.dalrira.filebrowser.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class NotificationUtil {

    /**
     * 500 MB expressed in bytes; the storage notification is reposted only when available bytes
     * differ from lastAvailableBytes by more than this.
     */
    private static final int changeThreshold = SizeUtils.mbToBytes(500L);
    /**
     * -1 means no baseline yet, which makes the next storage refresh post unconditionally;
     * volatile so a reset from another thread is seen by the synchronized refresh.
     */
    public static volatile long lastAvailableBytes = -1;

    public static void refreshTencentNotification(Context context, int fileCount, int type) {
        LogUtil.log("NotificationUtil", "refreshTencentNotification, fileSize=" + fileCount
                + " state=" + type);
        // Nothing is posted when the file count is zero or negative.
        if (fileCount > 0) {
            CleanerNotifier.getInstance().notifyFileCount(context, fileCount, type);
        }
    }

    /**
     * Clearing the baseline forces the refresh below to post; if it still posts nothing (no
     * storage rows, or an exception), the existing storage notification is cancelled instead.
     */
    public static void resetStorageNotification() {
        lastAvailableBytes = -1;
        // Passing null makes the refresh load storage rows from the database.
        if (!refreshStorageNotification(null)) {
            cancelStorageNotification();
        }
    }

    public static void cancelStorageNotification() {
        CleanerNotifier.getInstance().cancelStorage(FilemgrApp.getAppContext());
    }

    public static boolean refreshStorageIfEnabled(List<StorageInfo> storageData) {
        // The feature is on when the notice item stored under key 14 has a value above zero;
        // otherwise nothing is refreshed and false is returned.
        SparseArray<NoticeItem> dataMap = SettingsManager.getInstance(FilemgrApp.getAppContext()).getNoticeSettings();
        NoticeItem baseNotify = dataMap.get(14);
        boolean isEnableNotify = baseNotify.getValue() > 0;
        return isEnableNotify ? refreshStorageNotification(storageData) : false;
    }

    /**
     * Synchronized so that comparing and updating lastAvailableBytes happens for one caller at a
     * time. Returns true only when a notification was posted; an unchanged value, an empty list or
     * any caught exception gives false.
     */
    public static synchronized boolean refreshStorageNotification(List<StorageInfo> storageData) {
        try {
            Context context = FilemgrApp.getAppContext();
            // A null or empty list falls back to the stored rows from DatabaseSource, so callers
            // may pass null.
            if (storageData == null || storageData.size() == 0) {
                DatabaseSource dbs = new DatabaseSource(context);
                storageData = dbs.queryStorageInfo();
            }

            LogUtil.log("NotificationUtil", "storageData.size=" + storageData.size());

            // In all-storage mode the available bytes of every mounted volume are summed;
            // otherwise only the first entry is used, whether mounted or not.
            if (AppConfig.instance.isShowAllStorage()) {
                if (storageData.size() > 0) {
                    long avalibleByte = 0;
                    for (int i = 0; i < storageData.size(); i++) {
                        StorageInfo si = storageData.get(i);
                        if (si.isMounted()) {
                            avalibleByte += si.getAvailableBytes();
                        }
                    }
                    // For example, with a baseline of 10,000 MB a reading of 9,600 MB differs by
                    // 400 MB and is only logged, while 9,400 MB differs by 600 MB, so it posts and
                    // becomes the new baseline.
                    if (lastAvailableBytes == -1 || Math.abs(lastAvailableBytes - avalibleByte) > changeThreshold) {
                        lastAvailableBytes = avalibleByte;
                        NotifyToolStorage storage = buildAllFilesNotifyStorage(context, storageData);
                        CleanerNotifier.getInstance().notifyStorage(context, storage);
                        return true;
                    } else {
                        LogUtil.log("NotificationUtil", "sLastAvalibleByte=" + lastAvailableBytes + " avalibleByte=" + avalibleByte);
                    }
                }
            } else {
                if (storageData.size() > 0) {
                    long avalibleByte = storageData.get(0).getAvailableBytes();
                    if (lastAvailableBytes == -1 || Math.abs(lastAvailableBytes - avalibleByte) > changeThreshold) {
                        lastAvailableBytes = avalibleByte;
                        NotifyToolStorage storage = buildVolumeNotifyStorage(context, storageData.get(0));
                        CleanerNotifier.getInstance().notifyStorage(context, storage);
                        return true;
                    } else {
                        LogUtil.log("NotificationUtil", "sLastAvalibleByte=" + lastAvailableBytes + " avalibleByte=" + avalibleByte);
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure, including from the database query or the notifier, is logged and turned
            // into a false return.
            exception.printStackTrace();
            LogUtil.log("NotificationUtil", "refreshNotifyToolStorageStrip Exception=" + exception.getMessage());
        }
        return false;
    }

    private static NotifyToolStorage buildVolumeNotifyStorage(Context context, StorageInfo storageInfo) {
        NotifyToolStorage storage = new NotifyToolStorage();
        MyStorageVolume volume = storageInfo.getVolume();
        // A name id of -1 means the volume has no string resource, so its user label is shown
        // instead.
        int nameId = volume.getName();
        storage.setName(nameId != -1 ?
                context.getResources().getString(nameId) : volume.mUserLabel);
        storage.setDesc(context.getResources().getString(R.string.storage_desc_2,
                storageInfo.getAvailableText(), storageInfo.getTotalText()));
        storage.setPercent(storageInfo.getPercent());
        LogUtil.log("NotificationUtil", "getNotifyToolStorage storagePercent=" + storageInfo.getPercent());
        return storage;
    }

    private static NotifyToolStorage buildAllFilesNotifyStorage(Context context, List<StorageInfo> storageData) {
        NotifyToolStorage storage = new NotifyToolStorage();
        int count = storageData.size();
        // Index 0 accumulates total bytes and index 1 available bytes, over mounted volumes only;
        // strs is read back by the same indexes, so the description shows available then total.
        long[] sizeInfos = new long[2];
        for (int i = 0; i < count; i++) {
            StorageInfo si = storageData.get(i);
            if (si.isMounted()) {
                sizeInfos[0] += si.getTotalBytes();
                sizeInfos[1] += si.getAvailableBytes();
            }
        }

        storage.setName(context.getResources().getString(R.string.all_files));
        StorageFormatter formatter = StorageFormatter.getInstance(context, false);
        String[] strs = formatter.formatSizes(sizeInfos);
        storage.setDesc(context.getResources().getString(R.string.storage_desc_2, strs[1], strs[0]));
        // Percent is available over total, matching the per-volume percent used in single-volume
        // mode.
        storage.setPercent(SizeUtils.percent(sizeInfos[1], sizeInfos[0]));
        LogUtil.log("NotificationUtil", "getNotifyToolStorage storagePercent=" + SizeUtils.percent(sizeInfos[1], sizeInfos[0]));
        return storage;
    }

    /**
     * The notice settings are read once and passed down so every check sees the same thresholds
     * and intervals.
     */
    public static void checkNotifyTools() {
        Context ctx = FilemgrApp.getAppContext();
        SparseArray<NoticeItem> noticeSet = SettingsManager.getInstance(ctx).getNoticeSettings();
        //检测腾讯定时提醒
        if (checkTencentAlarm(ctx)) return;
        //检测空间相关通知
        checkSpaceNotifications(ctx, noticeSet);
    }

    /**
     * The alarm counts as expired when its time has passed or lies more than the period ahead; for
     * example, with a 3-day period an alarm stored 5 days ahead is treated as expired and
     * recomputed.
     */
    private static boolean checkTencentAlarm(Context context) {
        long currentTime = System.currentTimeMillis();
        LogUtil.log("NotificationUtil", "refreshTencentAlarm, currentTime=" + currentTime);
        long alarmTime = SettingsManager.getInstance(context).getTencentAlarmTime();
        int periodDay = SettingsManager.getInstance(context).getTencentPeriodDays();
        // 86400000L is one day in milliseconds; the L suffix keeps the multiplication in long
        // arithmetic.
        boolean alarmTimeExpired = alarmTime < currentTime || (alarmTime  - currentTime) > (periodDay * 86400000L);
        if (alarmTimeExpired) {
            // The next alarm is stored before querying, so an expired alarm is rescheduled even
            // when no files are found and nothing is posted; when the clock setting is "close" the
            // stored time is 0, which is always in the past.
            long newAlarmTime = getTencentAlarmTime(context);
            SettingsManager.getInstance(context).setTencentAlarmTime(newAlarmTime);
            AudioMediaQuery mediaQuery = new AudioMediaQuery();
            ArrayList<String> result = mediaQuery.queryFiles(FilemgrApp.getAppContext(), null, false);
            if (result.size() > 0) {
                // Posts the number of matching audio files with type 6, which ends the
                // checkNotifyTools chain.
                CleanerNotifier.getInstance().notifyFileCount(context, result.size(), 6);
                return true;
            }
        }
        return false;
    }

    /**
     * Memory use is checked first under key 16; then the scan events are sorted by type and tried
     * in a fixed order: app cache for one specific package, large files, APKs, photos, storage,
     * the scheduled file query, and finally the remaining app caches.
     */
    private static void checkSpaceNotifications(Context context, SparseArray<NoticeItem> noticeSet) {
        //1、内存
        if(SettingsManager.getInstance(context).isNotifyDue("notify_space_memory_time", noticeSet.get(16).getInterval())) {
            //内存使用率条件判断
            int usedMemPercent = getMemoryUsedPercent(context);
            LogUtil.log("NotificationUtil", "checkSpaceMemory usedPercent=" + usedMemPercent);
            // Posts when used memory is at or above the threshold; a reading of 100 is shown as
            // "99%".
            if (usedMemPercent >= noticeSet.get(16).getValue()) {
                int showValue = usedMemPercent;
                if (usedMemPercent == 100) {
                    showValue = 99;
                }
                CleanerNotifier.getInstance().notifySpace(context, showValue + "%", 16);
                // Recording the post time makes isNotifyDue hold this check back until its
                // interval has passed again.
                SettingsManager.getInstance(context).saveNotifyTime("notify_space_memory_time");
                return;
            }
        }
        //2、查询扫描结果
        List<CleanEvent> list = CleanEventStore.getInstance().getAllEvents();
        //储存各项扫描结果
        CleanEvent storageEvent = null;
        CleanEvent largeFileEvent = null;
        CleanEvent photoEvent = null;
        CleanEvent apkEvent = null;
        List<CleanEvent> appCacheEventList = new ArrayList<>();
        List<CleanEvent> wechatCacheEventList = new ArrayList<>();
        //归类
        for(CleanEvent event : list) {
            // For the single-type events the last one in list order overwrites earlier ones, while
            // app-cache events are collected in full and split by package.
            if(event.getType() == CleanEvent.TYPE_STORAGE) {//存储分析
                storageEvent = event;
            } else if(event.getType() == CleanEvent.TYPE_LARGE_FILE) {//大文件
                largeFileEvent = event;
            } else if(event.getType() == CleanEvent.TYPE_PHOTO) {//无用照片
                photoEvent = event;
            } else if(event.getType() == CleanEvent.TYPE_APK) {//无用安装包
                apkEvent = event;
            } else if(event.getType() == CleanEvent.TYPE_APP_CACHE) {//App缓存
                // TextUtils.equals tolerates a null extra; events for this one package go to their
                // own list, which is checked ahead of the others.
                if(TextUtils.equals("com.tencent.mm", event.getExtra())) {//微信
                    wechatCacheEventList.add(event);
                } else {
                    appCacheEventList.add(event);
                }
            }
        }
        //依次判断每一项结果
        if(checkAppCacheNotify(context, noticeSet, wechatCacheEventList)) {
            return;
        }
        if(checkLargeFileNotify(context, noticeSet, largeFileEvent)) {
            return;
        }
        if(checkApkNotify(context, noticeSet, apkEvent)) {
            return;
        }
        if(checkPhotoNotify(context, noticeSet, photoEvent)) {
            return;
        }
        if(checkStorageNotify(context, noticeSet, storageEvent)) {
            return;
        }
        if(checkQQFileNotify(context)) {
            return;
        }
        // Both app-cache calls share the same due-time key, so a post from either list holds back
        // both until the interval passes.
        if(checkAppCacheNotify(context, noticeSet, appCacheEventList)) {
            return;
        }
    }

    private static boolean checkLargeFileNotify(Context context, SparseArray<NoticeItem> noticeSet, CleanEvent event) {
        // Converts the event's total length to MB and posts when it reaches the key 18 threshold,
        // shown with an "MB" suffix.
        if(event != null && SettingsManager.getInstance(context).isNotifyDue("notify_space_large_file_time", noticeSet.get(18).getInterval())) {
            //条件判断
            int fileSizeMB = SizeUtils.bytesToMb(event.getTotalLength());
            LogUtil.log("NotificationUtil", "checkSpaceLargeFile fileSize=" + fileSizeMB);
            if (fileSizeMB >= noticeSet.get(18).getValue()) {
                CleanerNotifier.getInstance().notifySpace(context, fileSizeMB + "MB", 18);
                SettingsManager.getInstance(context).saveNotifyTime("notify_space_large_file_time");
                return true;
            }
        }
        return false;
    }

    private static boolean checkApkNotify(Context context, SparseArray<NoticeItem> noticeSet, CleanEvent event) {
        if(event != null && SettingsManager.getInstance(context).isNotifyDue("notify_space_apk_time", noticeSet.get(20).getInterval())) {
            int fileCount = 0;
            try {
                // The APK count is stored as text in the event's extra; a value that does not
                // parse leaves the count at 0.
                fileCount = Integer.parseInt(event.getExtra());
            } catch (Exception e) {
                LogUtil.log("NotificationUtil", e.getMessage());
            }
            //条件判断
            LogUtil.log("NotificationUtil", "checkSpaceApk fileCount=" + fileCount);
            // Strictly greater than: a count equal to the key 20 threshold does not post.
            if (fileCount > noticeSet.get(20).getValue()) {
                CleanerNotifier.getInstance().notifySpace(context, String.valueOf(fileCount), 20);
                SettingsManager.getInstance(context).saveNotifyTime("notify_space_apk_time");
                return true;
            }
        }
        return false;
    }

    private static boolean checkPhotoNotify(Context context, SparseArray<NoticeItem> noticeSet, CleanEvent event) {
        if(event != null && SettingsManager.getInstance(context).isNotifyDue("notify_space_photo_time", noticeSet.get(19).getInterval())) {
            //条件判断
            int fileCount = event.getFileCount();
            LogUtil.log("NotificationUtil", "checkSpacePhoto fileCount=" + fileCount);
            // Uses the event's file count and, like the APK check, posts only when it is strictly
            // above the threshold.
            if (fileCount > noticeSet.get(19).getValue()) {
                CleanerNotifier.getInstance().notifySpace(context, String.valueOf(fileCount), 19);
                SettingsManager.getInstance(context).saveNotifyTime("notify_space_photo_time");
                return true;
            }
        }
        return false;
    }

    private static boolean checkStorageNotify(Context context, SparseArray<NoticeItem> noticeSet, CleanEvent event) {
        // When the app config disables storage notifications this check is skipped before any
        // due-time lookup.
        if(!AppConfig.instance.isStorageNotifyEnabled()) {
            return false;
        }
        if(event != null && SettingsManager.getInstance(context).isNotifyDue("notify_space_storage_time", noticeSet.get(17).getInterval())) {
            try {
                //条件判断
                int percent = event.getFileCount();
                LogUtil.log("NotificationUtil", "checkSpaceStorage percent=" + percent);
                if (percent <= noticeSet.get(17).getValue()) {
                    int showValue = percent;
                    // A reading of 0 is shown as "1%"; for example, with threshold 10 and percent
                    // 0 the notification says "1%".
                    if(percent == 0) {
                        showValue = 1;
                    }
                    CleanerNotifier.getInstance().notifySpace(context, showValue + "%", 17);
                    SettingsManager.getInstance(context).saveNotifyTime("notify_space_storage_time");
                    return true;
                }
            } catch (Exception e) {
                LogUtil.log("NotificationUtil", e.getMessage());
            }
        }
        return false;
    }

    /**
     * Same expiry and rescheduling rule as the audio alarm, but with its own stored time, period
     * and clock; a non-empty result posts with type 7.
     */
    private static boolean checkQQFileNotify(Context context) {
        long currentTime = System.currentTimeMillis();
        LogUtil.log("NotificationUtil", "checkQQFile, currentTime=" + currentTime);
        long alarmTime = SettingsManager.getInstance(context).getQQAlarmTime();
        int periodDay = SettingsManager.getInstance(context).getQQPeriodDays();
        boolean alarmTimeExpired = alarmTime < currentTime || (alarmTime  - currentTime) > (periodDay * 86400000L);
        if (alarmTimeExpired) {
            long newAlarmTime = getQQAlarmTime(context);
            SettingsManager.getInstance(context).setQQAlarmTime(newAlarmTime);
            QQFileQuery mediaQuery = new QQFileQuery();
            ArrayList<String> result = mediaQuery.queryFiles(FilemgrApp.getAppContext(), null, false);
            if (result.size() > 0) {
                CleanerNotifier.getInstance().notifyFileCount(context, result.size(), 7);
                return true;
            }
        }
        return false;
    }

    private static boolean checkAppCacheNotify(Context context, SparseArray<NoticeItem> noticeSet, List<CleanEvent> eventList) {
        // Only the first qualifying event in list order posts: it needs a non-empty extra and at
        // least the key 21 threshold in MB, and its app name and extra go to the notifier.
        if(eventList != null && eventList.size() > 0 && SettingsManager.getInstance(context).isNotifyDue("notify_space_app_cache_time", noticeSet.get(21).getInterval())) {
            for(CleanEvent event : eventList) {
                //条件判断
                int appCache = SizeUtils.bytesToMb(event.getTotalLength());
                LogUtil.log("NotificationUtil", "checkSpaceAppCache app=" + event.getExtra() + " name=" + event.getAppName() + " appCache=" + appCache);
                if (!TextUtils.isEmpty(event.getExtra()) && (appCache >= noticeSet.get(21).getValue())) {
                    CleanerNotifier.getInstance().notifyAppCache(context, String.valueOf(event.getAppName()), 21, event.getExtra());
                    SettingsManager.getInstance(context).saveNotifyTime("notify_space_app_cache_time");
                    return true;
                }
            }
        }
        return false;
    }

    private static int getMemoryUsedPercent(Context context) {
        int percent = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            long total = mi.totalMem;
            long avail = mi.availMem;
            // Integer percent of memory in use; for example, 8,000 MB total with 2,000 MB
            // available gives 6,000 × 100 / 8,000 = 75.
            long usedPercent = (total - avail) * 100 / total;
            percent = (int)usedPercent;
        } catch (Exception e) {
            LogUtil.log("NotificationUtil", e.getMessage());
        }
        return percent;
    }

    public static long getTencentAlarmTime(Context context) {
        return computeAlarmTime(SettingsManager.getInstance(context).getTencentPeriodDays(), SettingsManager.getInstance(context).getTencentAlarmClock());
    }

    public static long getQQAlarmTime(Context context) {
        return computeAlarmTime(SettingsManager.getInstance(context).getQQPeriodDays(), SettingsManager.getInstance(context).getQQAlarmClock());
    }

    // 以今天的指定时刻加上周期天数得到下一次提醒时间，"close" 表示关闭
    private static long computeAlarmTime(int days, String time) {
        String curDay = DateUtils.formatNow("yyyy-MM-dd");
        if ("close".equals(time)) {
            return 0;
        }
        // For example, 3 days and "08:30" give today's 08:30 plus 3 × 86,400,000 ms; a time string
        // that does not match the HH:mm pattern depends on DateUtils.parseMillis.
        return DateUtils.parseMillis(curDay + " " + time, "yyyy-MM-dd HH:mm") + (days * 86400000L);
    }

    public static void ignoreNotification(Context context, int appType) {
    }
}
