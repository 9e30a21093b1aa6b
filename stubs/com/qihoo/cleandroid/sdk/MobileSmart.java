// Stand-in for the closed photo-similarity SDK (com.qihoo.cleandroid.sdk), written from its callers.
package com.qihoo.cleandroid.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.cleandroid.sdk.i.IFunctionDelete;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar.EnumPhotoSimilarType;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar.UiCallback;
import com.qihoo.cleandroid.sdk.mobilesmart.PhotoSimilarImpl;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarCategory;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarItemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the SDK. Holds the one scan result that every IPhotoSimilar handle shares: photos
 * with the same pixel size and the same content hash form a group.
 */
public class MobileSmart {
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp");
    private static MobileSmart instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UiCallback> callbacks = new CopyOnWriteArrayList<>();
    private final PhotoSimilarCategory category = new PhotoSimilarCategory(EnumPhotoSimilarType.OTHER);
    private volatile IFunctionDelete deleteFunc;
    private volatile boolean scanning;
    private volatile boolean scanned;

    public static synchronized MobileSmart getInstance(Context context) {
        if (instance == null) {
            instance = new MobileSmart();
        }
        return instance;
    }

    /** A fresh handle per call; destroying one leaves the others working. */
    public Object queryInterface(Class<?> clazz) {
        return clazz == IPhotoSimilar.class ? new PhotoSimilarImpl(this) : null;
    }

    public void setDeleteFunc(IFunctionDelete func) {
        deleteFunc = func;
    }

    public IFunctionDelete getDeleteFunc() {
        return deleteFunc;
    }

    public PhotoSimilarCategory getCategory() {
        return category;
    }

    public List<UiCallback> getCallbacks() {
        return callbacks;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }

    /** Starts a background scan unless one is running. */
    public void startScan() {
        if (begin()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scan(Environment.getExternalStorageDirectory());
                }
            }, "photo-similar-scan").start();
        }
    }

    /** Scans on the calling thread when no scan has run or is running. */
    public void scanIfNeverScanned() {
        boolean first;
        synchronized (this) {
            first = !scanned && begin();
        }
        if (first) {
            scan(Environment.getExternalStorageDirectory());
        }
    }

    private synchronized boolean begin() {
        if (scanning) {
            return false;
        }
        scanning = true;
        scanned = false;
        return true;
    }

    private void scan(File root) {
        try {
            scanFiles(root);
        } catch (RuntimeException e) {
            // A failed scan still reports its end, with no groups.
            Log.e("MobileSmart", "photo scan failed", e);
            post(new Runnable() {
                @Override
                public void run() {
                    for (UiCallback cb : callbacks) cb.onScanFinishedAll();
                }
            });
        }
    }

    private void scanFiles(File root) {
        post(new Runnable() {
            @Override
            public void run() {
                for (UiCallback cb : callbacks) cb.onScanStart();
            }
        });
        List<List<PhotoSimilarItemInfo>> groups = new ArrayList<>();
        long total = 0;
        try {
            List<File> images = new ArrayList<>();
            collect(root, images);
            Map<String, List<PhotoSimilarItemInfo>> byKey = new LinkedHashMap<>();
            for (File f : images) {
                String key = key(f);
                if (key == null) continue;
                List<PhotoSimilarItemInfo> group = byKey.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    byKey.put(key, group);
                }
                group.add(new PhotoSimilarItemInfo(f.getAbsolutePath(), f.length()));
            }
            for (List<PhotoSimilarItemInfo> group : byKey.values()) {
                if (group.size() < 2) continue;
                groups.add(group);
                for (PhotoSimilarItemInfo item : group) total += item.fileSize;
            }
            category.setGroups(groups);
        } finally {
            // The scan always ends, so callers waiting for onScanFinishedAll are released.
            synchronized (this) {
                scanning = false;
                scanned = true;
            }
        }
        final int groupCount = groups.size();
        final long totalSize = total;
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < groupCount; i++) {
                    for (UiCallback cb : callbacks) cb.onScanFoundOneGroup(EnumPhotoSimilarType.OTHER);
                }
                for (UiCallback cb : callbacks) cb.onScanProgress(0, 1, groupCount, totalSize);
                for (UiCallback cb : callbacks) cb.onScanFinishedAll();
            }
        });
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && IMAGE_EXT.contains(name.substring(dot + 1).toLowerCase(Locale.US))) {
                    out.add(f);
                }
            }
        }
    }

    /** "width x height : md5" of the file, or null when it can't be read. */
    private static String key(File f) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(f)) {
            BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            return opts.outWidth + "x" + opts.outHeight + ":" + new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            return null;
        }
    }
}
