/*
 * Runs the cleaner's scans and cleans as a started service and reports their progress by
 * broadcast. onCreate assembles a DefaultCleanScanner from shared pieces: the entity data store,
 * the memory and cache cleaners, the storage volume paths and large-file limit, the similar-photo
 * SDK source, the file watcher and the uninstall scanner. It then registers itself as that
 * scanner's listener. onStartCommand maps each intent action to one scanner call, some of them
 * also re-arming the nightly alarm or re-posting the foreground notification. Each listener
 * callback rebroadcasts its event under a matching action string, and onScanFinished broadcasts
 * completion and stops the service.
 */
package com.dalrira.android.cleaner.storage.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.qihoo.cleandroid.sdk.MobileSmart;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar;
import com.dalrira.android.cleaner.analysis.Action;
import com.dalrira.android.cleaner.analysis.Attribute;
import com.dalrira.android.cleaner.cacheclean.CacheCleaner;
import com.dalrira.android.cleaner.cacheclean.CacheCleanerProvider;
import com.dalrira.android.cleaner.memoryclean.MemoryCleaner;
import com.dalrira.android.cleaner.memoryclean.MemoryCleanerProvider;
import com.dalrira.android.cleaner.storage.R;
import com.dalrira.android.cleaner.storage.contract.scan.CleanScanController;
import com.dalrira.android.cleaner.storage.contract.scan.CleanScanListener;
import com.dalrira.android.cleaner.storage.info.StorageInfoProvider;
import com.dalrira.android.cleaner.storage.data.CleanConfigProvider;
import com.dalrira.android.cleaner.storage.data.DataRepository;
import com.dalrira.android.cleaner.storage.data.EntityStoreProvider;
import com.dalrira.android.cleaner.storage.data.FileChangeWatcher;
import com.dalrira.android.cleaner.storage.data.PhotoSimilarSource;
import com.dalrira.android.cleaner.storage.data.ScanPolicy;
import com.dalrira.android.cleaner.storage.data.ScanSettings;
import com.dalrira.android.cleaner.storage.data.StorageScanConfig;
import com.dalrira.android.cleaner.storage.data.UninstallScanner;
import com.dalrira.android.cleaner.storage.scanner.DefaultCleanScanner;
import com.dalrira.android.cleaner.storage.utils.DateUtils;
import com.dalrira.android.cleaner.storage.utils.StorageUtils;
import com.dalrira.android.cleaner.storage.volume.VolumeManager;
import com.dalrira.android.cleaner.utils.AppLog;
import com.dalrira.android.cleaner.utils.AppPrefs;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

import java.util.List;

public class CleanerWorkerService extends Service implements CleanScanListener {
    private static final String TAG = CleanerWorkerService.class.getSimpleName();
    
    /**
     * Created in onCreate, which the platform runs before any onStartCommand, so every start
     * branch can use it.
     */
    CleanScanController cleanScanner;
    AlarmScheduler alarmScheduler;
    private MemoryCleaner memoryCleaner;
    private CacheCleaner cacheCleaner;
    private StorageInfoProvider storageInfo;

    @Override
    public void onCreate() {
        super.onCreate();
	// On Android O and later this puts the service in the foreground before the slower setup
	// below.
	startForegroundNotice();
        // Fetches the store for this context and sets it on the provider before the repository and
        // scanner are built.
        EntityDataStore<Persistable> dataStore =
                EntityStoreProvider.getInstance().getDataStore(this);
        EntityStoreProvider.getInstance().setDataStore(dataStore);
        DataRepository dataRepository = DataRepository.getInstance();
        memoryCleaner = MemoryCleanerProvider.getInstance();
        memoryCleaner.init(this);
        cacheCleaner = CacheCleanerProvider.getInstance();
        cacheCleaner.init(this);
        VolumeManager volumeManager = VolumeManager.getInstance(this, false);
        List<String> volumePaths = volumeManager.getVolumePaths(true);
        AppPrefs appPrefs = AppPrefs.getInstance(this);
        // 10 is the fallback when no limit has been stored.
        int largeFileLimit = appPrefs.getLargeFileLimit(10);
        storageInfo = StorageInfoProvider.getInstance(this);
        StorageScanConfig scanConfig = new StorageScanConfig(volumePaths, largeFileLimit,
                getContentResolver(), storageInfo, StorageUtils.getHelper(this),
                memoryCleaner, cacheCleaner, ScanSettings.getInstance());
        IPhotoSimilar iPhotoSimilar = (IPhotoSimilar) MobileSmart.getInstance(this)
                .queryInterface(IPhotoSimilar.class);
        PhotoSimilarSource photoSimilarSource = new PhotoSimilarSource(iPhotoSimilar);
        FileChangeWatcher fileChangeWatcher = FileChangeWatcher.getInstance();
        // The watcher is registered with this service's context and then passed to the scanner.
        fileChangeWatcher.register(this);
        // The uninstall scan starts now; its finish only logs, and the started instance is handed
        // to the scanner.
        UninstallScanner uninstallScanner = UninstallScanner
                .getInstance().start(this, new UninstallScanner.UninstallScanCallback() {
            @Override
            public void onFinished() {
                AppLog.info(TAG, "uninstall app scan finish");
            }
        });
        cleanScanner = new DefaultCleanScanner(dataRepository,
                scanConfig, EntityStoreProvider.getInstance(),
                photoSimilarSource, new ScanPolicy(), fileChangeWatcher, uninstallScanner);
        // Makes this service the receiver of the scanner's CleanScanListener callbacks implemented
        // below.
        cleanScanner.attach(this);
        alarmScheduler = new DefaultAlarmScheduler();
    }

    /**
     * Does nothing below Android O. Creating a channel with an existing id does not duplicate it,
     * and notification id 1 is reused, so repeated calls keep a single foreground notification.
     */
    private void  startForegroundNotice (){
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel("filebrowserclean",
                "file_clean",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"filebrowserclean");
        notificationBuilder.setContentTitle(getString(R.string.clean_scanning));
        notificationBuilder.setSmallIcon(R.drawable.storage);
        startForeground(1, notificationBuilder.build());
	 }
   }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info(TAG, "onStartCommand: " + intent);
        // An intent without an action, including the null intent of a restart, stops the service;
        // stopSelf(startId) only stops it if no newer start has arrived.
        if (intent == null || intent.getAction() == null) {
            stopSelf(startId);
            AppLog.info(TAG, "stop self: " + startId);
        } else {
            String action = intent.getAction();
            AppLog.info(TAG, "onStartCommand ACTION: " + action);
            // Records an analytics event tagged with the action before dispatching.
            Action.CLEANER_WORKER_SERVICE.put(Attribute.TYPE.with(action)).anchor(getApplicationContext());
            switch (action) {
                // A scheduled full scan re-posts the foreground notification, then falls through
                // to the same path as a user-started full scan.
                case "com.dalrira.android.cleaner.intent.SCAN_ALL":
		    startForegroundNotice();
                    // falls through
                case "com.dalrira.android.cleaner.intent.SCAN_ALL_BY_USER":
                    // The nightly alarm is re-armed before each full scan, so the next run is
                    // always scheduled.
                    scheduleNightlyAlarm();
                    cleanScanner.scanAll();
                    break;
                case "com.dalrira.android.cleaner.intent.SCAN_BY_ALARM":
                    startForegroundNotice();
                    scheduleNightlyAlarm();
                    cleanScanner.scanAll();
                    break;
                case "com.dalrira.android.cleaner.intent.PHOTO":
                    cleanScanner.scanPhotos();
                    break;
                case "com.dalrira.android.cleaner.intent.APK":
                    cleanScanner.scanApk();
                    break;
                case "com.dalrira.android.cleaner.intent.STORAGE":
                    cleanScanner.scanStorage();
                    break;
                case "com.dalrira.android.cleaner.intent.REDUNDANCY":
                    cleanScanner.scanRedundancy();
                    break;
                // The limit is read again from prefs, so a value changed since onCreate applies to
                // this scan.
                case "com.dalrira.android.cleaner.intent.LARGE_FILE":
                    AppPrefs prefs = AppPrefs.getInstance(this);
                    int size = prefs.getLargeFileLimit(10);
                    cleanScanner.setLargeFileLimit(size);
                    cleanScanner.scanLargeFiles();
                    break;
                case "com.dalrira.android.cleaner.intent.QUICK_CACHE":
		    startForegroundNotice();
                    cleanScanner.scanQuickCache();
                    break;
                case "com.dalrira.android.cleaner.intent.QUICK_CLEAN_CACHE":
                    cleanScanner.quickCleanCache(CleanConfigProvider.TYPE_QUICK_CACHE);
                    break;
                case "com.dalrira.android.cleaner.intent.CLEAN":
                    // A missing extra gives -1, passed along with the clean types from the current
                    // config.
                    int cleanType = intent.getIntExtra("clean_type", -1);
                    cleanScanner.cleanSelected(cleanType, CleanConfigProvider.getInstance(this).getCleanTypes());
                    break;
                // Any other action falls back to a full scan.
                default:
                    cleanScanner.scanAll();
                    break;
            }
        }

        // Returns the base Service result, so the platform's default restart behaviour applies.
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Combines today's date with the stored HH:mm time; if that moment has passed, the alarm goes
     * 24 hours later. With a time of 02:00 and the clock at 02:30, it fires at 02:00 tomorrow; at
     * 01:00 it fires at 02:00 today.
     */
    private void scheduleNightlyAlarm() {
        String today = DateUtils.formatNow("yyyy-MM-dd");
        AppLog.info(TAG, "setDayOrNightAlarm date=" + today);
        String nightlyTime = AppPrefs.getInstance(this).getNightlyTime();
        String scannerTime = today + " " + nightlyTime;
        long nightSchedulerTime = DateUtils.parseMillis(scannerTime, "yyyy-MM-dd HH:mm");
        long currentTime = System.currentTimeMillis();
        AppLog.info(TAG, "setDayOrNightAlarm currentTime=" + currentTime + " nightSchedulerTime=" + nightSchedulerTime);
        if (currentTime >= nightSchedulerTime) {
            alarmScheduler.schedule(this, nightSchedulerTime + AlarmManager.INTERVAL_DAY);
        } else {
            alarmScheduler.schedule(this, nightSchedulerTime);
        }
    }

    /**
     * Each scanner event is rebroadcast under the same action string used to start that scan, with
     * the event name in the "event" extra.
     */
    @Override
    public void onLargeFileEvent(String event) {
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.LARGE_FILE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onRedundancyEvent(String event) {
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.REDUNDANCY");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onPhotoEvent(String event) {
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.PHOTO");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onStorageEvent(String event) {
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.STORAGE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onApkEvent(String event) {
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.APK");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    /**
     * Clean results also carry the freed size in the "clean_size" extra.
     */
    @Override
    public void onCleanEvent(String event, long cleanSize) {
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.CLEAN");
        intent.putExtra("event", event);
        intent.putExtra("clean_size", cleanSize);
        sendBroadcast(intent);
    }

    @Override
    public void onQuickCacheEvent(String event, long size) {
        // Only the "complete" event stores the size in prefs; the broadcast itself carries only
        // the event name.
        if ("complete".equals(event)) {
            AppPrefs.getInstance(this).setQuickCacheSize(size);
        }
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.QUICK_CACHE");
        intent.putExtra("event", event);
        sendBroadcast(intent);
    }

    @Override
    public void onQuickCleanCacheEvent(String event, long cleanSize) {
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.QUICK_CLEAN_CACHE");
        intent.putExtra("event", event);
        intent.putExtra("clean_size", cleanSize);
        sendBroadcast(intent);
    }

    @Override
    public void onScanFinished() {
        // After broadcasting completion, the service stops whatever start ids are still
        // outstanding.
        Intent intent = new Intent("com.dalrira.android.cleaner.intent.SCAN_FINSISH");
        intent.putExtra("event", "complete");
        sendBroadcast(intent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
