/*
 * Scan and clean requests all queue on one single-thread executor, so they run strictly in request
 * order and never overlap. scanAll is a single queued task that runs the storage, photo, APK,
 * large-file, redundancy and cache jobs in turn and then sends one finish event. Each scan job
 * except storage replaces the repository list and the CleanEvent rows of its clean type, and
 * cleanSelected consumes that list. Events go to whichever listener is attached at the moment they
 * are emitted; with none attached they are dropped.
 */
package com.dalrira.android.cleaner.storage.scanner;

import android.os.Handler;
import android.os.Looper;

import com.dalrira.android.cleaner.storage.contract.scan.CleanScanController;
import com.dalrira.android.cleaner.storage.contract.scan.CleanScanListener;
import com.dalrira.android.cleaner.storage.data.CleanConfigProvider;
import com.dalrira.android.cleaner.storage.data.DataRepository;
import com.dalrira.android.cleaner.storage.data.DataRepository.Item;
import com.dalrira.android.cleaner.storage.data.EntityStoreProvider;
import com.dalrira.android.cleaner.storage.data.FileChangeWatcher;
import com.dalrira.android.cleaner.storage.data.PhotoSimilarSource;
import com.dalrira.android.cleaner.storage.data.ScanPolicy;
import com.dalrira.android.cleaner.storage.data.StorageScanConfig;
import com.dalrira.android.cleaner.storage.data.UninstallScanner;
import com.dalrira.android.cleaner.storage.info.StorageInfoProvider;
import com.dalrira.android.cleaner.storage.model.CleanEvent;
import com.dalrira.android.cleaner.storage.utils.StorageUtils;
import com.dalrira.android.cleaner.utils.AppLog;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

import static com.dalrira.android.cleaner.storage.contract.scan.CleanScanListener.EVENT_COMPLETE;
import static com.dalrira.android.cleaner.storage.contract.scan.CleanScanListener.EVENT_DELETED;
import static com.dalrira.android.cleaner.storage.contract.scan.CleanScanListener.EVENT_FOUND;
import static com.dalrira.android.cleaner.storage.contract.scan.CleanScanListener.EVENT_START;

/**
 * Runs each job on one worker thread, keeps what it found in DataRepository for a later clean,
 * stores the result as CleanEvent rows and reports events to the listener on the main thread.
 */
public class DefaultCleanScanner implements CleanScanController {
    private static final String TAG = "DefaultCleanScanner";
    // Listener channels.
    private static final int LARGE = 0, REDUNDANCY = 1, PHOTO = 2, STORAGE = 3, APK = 4, CLEAN = 5,
            QUICK_CACHE = 6, QUICK_CLEAN = 7, FINISH = 8;

    private final DataRepository repository;
    private final StorageScanConfig config;
    private final EntityStoreProvider storeProvider;
    private final PhotoSimilarSource photoSource;
    private final ScanPolicy policy;
    private final FileChangeWatcher watcher;
    private final UninstallScanner uninstallScanner;
    private final StorageUtils.FileHelper files;
    /**
     * One thread means no two jobs of this class run at once, so the repository lists and rows
     * they write change in request order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Every listener callback is posted here, so the listener runs on the main thread while the
     * work stays on the worker.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * volatile because attach runs on the caller's thread while emit reads the field on the worker
     * thread.
     */
    private volatile CleanScanListener listener;

    public DefaultCleanScanner(DataRepository repository, StorageScanConfig config,
            EntityStoreProvider storeProvider, PhotoSimilarSource photoSource, ScanPolicy policy,
            FileChangeWatcher watcher, UninstallScanner uninstallScanner) {
        this.repository = repository;
        this.config = config;
        this.storeProvider = storeProvider;
        this.photoSource = photoSource;
        this.policy = policy;
        this.watcher = watcher;
        this.uninstallScanner = uninstallScanner;
        // Scans and cleans take the helper from the config, so walking, sizing and deleting all go
        // through the same helper.
        this.files = config.fileHelper;
    }

    @Override
    public void attach(CleanScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void scanAll() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Storage runs first; each job sends its own start and complete, and a failing job
                // does not stop the rest because runJob catches the failure.
                for (int job : new int[]{STORAGE, PHOTO, APK, LARGE, REDUNDANCY, QUICK_CACHE}) {
                    runJob(job);
                }
                // Sent once after all six jobs, whatever each of them found.
                emit(FINISH, EVENT_COMPLETE, 0);
            }
        });
    }

    @Override
    public void scanPhotos() {
        submit(PHOTO);
    }

    @Override
    public void scanApk() {
        submit(APK);
    }

    @Override
    public void scanStorage() {
        submit(STORAGE);
    }

    @Override
    public void scanRedundancy() {
        submit(REDUNDANCY);
    }

    @Override
    public void setLargeFileLimit(int limitMb) {
        // The limit is read only when a large-file walk starts on the worker, so it also affects a
        // scan that is queued but not yet started.
        config.setLargeFileLimit(limitMb);
    }

    @Override
    public void scanLargeFiles() {
        submit(LARGE);
    }

    @Override
    public void scanQuickCache() {
        submit(QUICK_CACHE);
    }

    @Override
    public void quickCleanCache(final int cleanType) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                AppLog.info(TAG, "quick clean cache, type " + cleanType);
                emit(QUICK_CLEAN, EVENT_START, 0);
                long freed = 0;
                // Freed bytes are a running total in each deleted event: items of 10 and 30 bytes
                // give events with 10, then 40.
                for (Item item : config.cacheCleaner.scan(config.volumePaths)) {
                    freed += config.cacheCleaner.clean(item);
                    emit(QUICK_CLEAN, EVENT_DELETED + item.path, freed);
                }
                // The cache is scanned again after cleaning, so the stored rows describe what
                // remains rather than what was removed.
                storeFor(CleanConfigProvider.TYPE_APP_CACHE, config.cacheCleaner.scan(config.volumePaths));
                emit(QUICK_CLEAN, EVENT_COMPLETE, freed);
            }
        });
    }

    @Override
    public void cleanSelected(final int cleanType, final Set<Integer> cleanTypes) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                emit(CLEAN, EVENT_START, 0);
                long freed = 0;
                // cleanTypes is the set of types the caller allows; a type outside it only logs,
                // but start and complete are still sent, with 0 freed.
                if (cleanTypes.contains(cleanType)) {
                    // With no scan of this type in this process yet, it is scanned first.
                    if (!repository.has(cleanType)) {
                        // Only the job whose clean type matches is run, through findQuietly, so a
                        // failed scan gives an empty list instead of aborting the clean; no found
                        // events are sent for it.
                        for (int job : new int[]{PHOTO, APK, LARGE, REDUNDANCY, QUICK_CACHE}) {
                            if (typeOf(job) == cleanType) {
                                repository.put(cleanType, findQuietly(job));
                            }
                        }
                    }
                    List<Item> left = new ArrayList<>();
                    List<String> deleted = new ArrayList<>();
                    // The loop reads the repository list and builds a new one, so items that
                    // survive deletion stay available for a later clean.
                    for (Item item : repository.get(cleanType)) {
                        File file = new File(item.path);
                        if (cleanType == CleanConfigProvider.TYPE_APP_CACHE) {
                            freed += config.cacheCleaner.clean(item);
                        } else {
                            // files.delete returns the bytes actually removed, so a partly deleted
                            // folder still counts what went.
                            freed += files.delete(file);
                        }
                        // Cache items are always reported as deleted; other items count only when
                        // the path no longer exists, so a folder holding one undeletable file
                        // stays in the list.
                        if (cleanType == CleanConfigProvider.TYPE_APP_CACHE || !file.exists()) {
                            deleted.add(item.path);
                            emit(CLEAN, EVENT_DELETED + item.path, freed);
                        } else {
                            left.add(item);
                        }
                    }
                    if (cleanType == CleanConfigProvider.TYPE_APP_CACHE) {
                        left.clear();
                    }
                    // The repository keeps only the survivors, and the watcher is told about the
                    // removed paths before the rows are rewritten from those survivors.
                    repository.put(cleanType, left);
                    watcher.onFilesDeleted(deleted);
                    // Rows now count only the items left: with 3 of 5 deleted, fileCount is 2 and
                    // the total is the sum of those two sizes.
                    storeFor(cleanType, left);
                } else {
                    AppLog.info(TAG, "clean type not enabled: " + cleanType);
                }
                emit(CLEAN, EVENT_COMPLETE, freed);
            }
        });
    }

    /**
     * Used by cleanSelected, so a scan failure ends as an empty list and the clean still
     * completes.
     */
    private List<Item> findQuietly(int job) {
        try {
            return find(job);
        } catch (Exception e) {
            AppLog.error(TAG, "scan " + job + " failed: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Queues one job behind anything already waiting on the worker.
     */
    private void submit(final int job) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                runJob(job);
            }
        });
    }

    /** Runs one scan; a failure is logged and still ends with complete. */
    private void runJob(int job) {
        // Every job sends start before it works and complete after it, even on failure; complete
        // carries the bytes totalled up to that point.
        emit(job, EVENT_START, 0);
        long total = 0;
        try {
            if (job == STORAGE) {
                // Storage reports its volumes itself and has no repository list, so total stays 0.
                scanVolumes();
            } else {
                List<Item> found = find(job);
                for (Item item : found) {
                    total += item.size;
                    // The size sent is the running total: files of 5 and 7 bytes send 5, then 12.
                    emit(job, EVENT_FOUND + item.path, total);
                }
                // The repository and rows are written only after the whole list is found, so a
                // scan that throws inside find leaves the previous list and rows unchanged.
                repository.put(typeOf(job), found);
                storeFor(typeOf(job), found);
            }
        } catch (Exception e) {
            // Caught broadly so one job's failure does not stop the jobs scanAll still has to run.
            AppLog.error(TAG, "scan " + job + " failed: " + e);
        }
        emit(job, EVENT_COMPLETE, total);
    }

    /** What one scan finds, without reporting it. */
    private List<Item> find(int job) throws InterruptedException {
        // Maps each job to its source; QUICK_CACHE and any other value fall through to the cache
        // cleaner's scan over all volume paths.
        List<Item> found = new ArrayList<>();
        switch (job) {
            case PHOTO:
                for (PhotoSimilarItemInfo info : photoSource.scan()) {
                    // The size is read from the file at this moment; a path that no longer exists
                    // gives length 0.
                    found.add(new Item(info.imagePath, new File(info.imagePath).length()));
                }
                return found;
            case APK:
            case LARGE:
                return walkVolumes(job);
            case REDUNDANCY:
                for (File dir : uninstallScanner.scan()) {
                    // Each folder the uninstall scanner returns is sized recursively through the
                    // file helper.
                    found.add(new Item(dir.getAbsolutePath(), files.sizeOf(dir)));
                }
                return found;
            default:
                return config.cacheCleaner.scan(config.volumePaths);
        }
    }

    /**
     * Gives the clean type a job stores under; QUICK_CACHE and any value not listed map to app
     * cache, so cache scans and cache cleans share that type.
     */
    private static int typeOf(int job) {
        switch (job) {
            case PHOTO: return CleanConfigProvider.TYPE_PHOTO;
            case APK: return CleanConfigProvider.TYPE_APK;
            case LARGE: return CleanConfigProvider.TYPE_LARGE_FILE;
            case REDUNDANCY: return CleanConfigProvider.TYPE_REDUNDANCY;
            default: return CleanConfigProvider.TYPE_APP_CACHE;
        }
    }

    /** Free and total space of each volume; the row holds the free percent of all of them. */
    private void scanVolumes() {
        StorageInfoProvider info = config.storageInfo;
        long free = 0, total = 0;
        // The sums cover all volumes, so the row's percent is of the combined space: 20 of 100 GB
        // free plus 30 of 100 free passes 50 free of 200 total to freePercent.
        for (String volume : config.volumePaths) {
            long f = info.getFreeBytes(volume), t = info.getTotalBytes(volume);
            free += f;
            total += t;
            // Each volume's event text carries its own free/total bytes; the storage channel does
            // not pass the size argument on.
            emit(STORAGE, EVENT_FOUND + volume + " " + f + "/" + t, 0);
        }
        // A single storage row replaces any older one, and its extra stays null.
        replaceRows(CleanEvent.TYPE_STORAGE, row(CleanEvent.TYPE_STORAGE,
                StorageInfoProvider.freePercent(free, total), free, null));
    }

    private List<Item> walkVolumes(final int job) {
        final List<Item> found = new ArrayList<>();
        // Read once per walk, so every volume is judged against the same limit.
        final int limit = config.getLargeFileLimit();
        for (String volume : config.volumePaths) {
            files.walk(new File(volume), config.settings, new StorageUtils.Visitor() {
                @Override
                public void onFile(File file) {
                    // One walk serves both jobs and only the test differs: APK files are chosen by
                    // the policy's type check, large files against the limit.
                    if (job == APK ? policy.isApk(file) : policy.isLargeFile(file, limit)) {
                        found.add(new Item(file.getAbsolutePath(), file.length()));
                    }
                }
            });
        }
        return found;
    }

    /** Stores the rows of one clean type from its found items. */
    private void storeFor(int type, List<Item> items) {
        // An empty list still replaces the rows: the single-row types get count 0 and total 0, and
        // app cache ends with no rows at all.
        long total = 0;
        for (Item item : items) {
            total += item.size;
        }
        int count = items.size();
        switch (type) {
            case CleanConfigProvider.TYPE_APP_CACHE:
                // One row per app, its cache folders added up.
                Map<String, CleanEvent> byPackage = new LinkedHashMap<>();
                // The LinkedHashMap keeps packages in first-seen order, so rows go in that order;
                // items a, b, a of 10, 20 and 5 bytes give a with 2 files and 15 bytes, then b
                // with 1 file and 20.
                for (Item item : items) {
                    CleanEvent e = byPackage.get(item.packageName);
                    if (e == null) {
                        // A new row starts at zero and takes the app name of the package's first
                        // item.
                        e = row(CleanEvent.TYPE_APP_CACHE, 0, 0, item.packageName);
                        e.setAppName(item.appName);
                        byPackage.put(item.packageName, e);
                    }
                    e.setFileCount(e.getFileCount() + 1);
                    e.setTotalLength(e.getTotalLength() + item.size);
                }
                replaceRows(type, byPackage.values().toArray(new CleanEvent[0]));
                break;
            case CleanConfigProvider.TYPE_APK:
                // The APK row also stores its count as text in extra.
                replaceRows(type, row(type, count, total, String.valueOf(count)));
                break;
            default:
                replaceRows(type, row(type, count, total, null));
                break;
        }
    }

    /**
     * Stamps the row with the current wall-clock time.
     */
    private static CleanEvent row(int type, int fileCount, long totalLength, String extra) {
        CleanEvent e = new CleanEvent();
        e.setType(type);
        e.setFileCount(fileCount);
        e.setTotalLength(totalLength);
        e.setExtra(extra);
        e.setTime(System.currentTimeMillis());
        return e;
    }

    /** Drops the rows of a type and inserts the new ones, so rows by id run oldest to newest. */
    private void replaceRows(final int type, final CleanEvent... rows) {
        // The delete and the inserts share one transaction, so a type's rows are replaced as one
        // unit.
        final EntityDataStore<Persistable> store = storeProvider.getDataStore();
        store.runInTransaction(new Callable<Object>() {
            @Override
            public Object call() {
                // value() is what executes the built delete.
                store.delete(CleanEvent.class).where(CleanEvent.TYPE.eq(type)).get().value();
                for (CleanEvent row : rows) {
                    store.insert(row);
                }
                return null;
            }
        });
    }

    private void emit(final int channel, final String event, final long size) {
        // Read once, so the posted runnable uses the listener current at emit time even if attach
        // changes it afterwards.
        final CleanScanListener l = listener;
        if (l == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // Only the clean and the two cache channels pass the size on; FINISH and any
                // unlisted channel go to onScanFinished.
                switch (channel) {
                    case LARGE: l.onLargeFileEvent(event); break;
                    case REDUNDANCY: l.onRedundancyEvent(event); break;
                    case PHOTO: l.onPhotoEvent(event); break;
                    case STORAGE: l.onStorageEvent(event); break;
                    case APK: l.onApkEvent(event); break;
                    case CLEAN: l.onCleanEvent(event, size); break;
                    case QUICK_CACHE: l.onQuickCacheEvent(event, size); break;
                    case QUICK_CLEAN: l.onQuickCleanCacheEvent(event, size); break;
                    default: l.onScanFinished(); break;
                }
            }
        });
    }
}
