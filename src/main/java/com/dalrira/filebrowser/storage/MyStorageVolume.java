/*
 * Serializable description of a storage volume, passed to fragments in Bundles by
 * StorageFileState. Its fields mirror platform volume attributes, plus the mIsSd and mIsUsb flags.
 * getStorgeVolumeAffiliation sorts a volume into data, SD card or USB, and the name and icon
 * methods map that kind to string and drawable resources. The mapping depends on the SDK level,
 * AppConfig.instance settings and DeviceUtil.isTablet, so the same volume can get different names
 * under different settings.
 */
package com.dalrira.filebrowser.storage;

import android.content.Context;
import android.os.Build;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.config.AppConfig;
import com.dalrira.filebrowser.util.DeviceUtil;

import java.io.Serializable;

public class MyStorageVolume implements Serializable {

    /**
     * Volume kinds returned by getStorgeVolumeAffiliation. Every emulated volume maps to
     * STORAGE_DATA.
     */
    public static final int STORAGE_DATA = 0;

    /**
     * A non-emulated volume with mIsSd set on API 23 and up, or one whose path contains sd in any
     * letter case below API 23.
     */
    public static final int STORAGE_SDCARD = 1;

    /**
     * A non-emulated volume with mIsUsb but not mIsSd on API 23 and up, or any non-emulated path
     * without sd below API 23.
     */
    public static final int STORAGE_USB = 2;

    /**
     * Unique identifier for the volume
     */
    public int mStorageId;

    /**
     * Current filesystem path
     */
    private String mPath;

    /**
     * True if volume is the primary shared device
     */
    public boolean mPrimary;

    /**
     * True if the volume can be physically removed
     */
    public boolean mRemovable;

    /**
     * True if this volume is an emulated storage
     */
    public boolean mEmulated;

    /**
     * Storage MTP should reserve on device
     */
    public int mMtpReserveSpace;

    /**
     * True if MTP allows media files to be manipulated on the device
     */
    public boolean mAllowMassStorage;

    /**
     * Maximum file size supported by the filesystem
     */
    public long mMaxFileSize;

    /**
     * UUID of the underlying filesystem
     */
    public String mUuid;

    /**
     * User-supplied label for the volume
     */
    public String mUserLabel;

    /**
     * Current volume state
     */
    public String mState;

    /**
     * Consulted for the volume kind only on API 23 and up, where it wins over mIsUsb;
     * StorageFileState also reads it to choose the page name.
     */
    public boolean mIsSd = false;

    public boolean mIsUsb = false;

    /**
     * Multi-line dump of the platform attributes; mIsSd and mIsUsb are left out, and a null path
     * prints as empty.
     */
    @Override
    public String toString() {
        StringBuilder build = new StringBuilder();
        build.append("mStorageId ").append(mStorageId).append("\n");
        build.append("mPath ").append(getPath()).append("\n");
        build.append("mPrimary ").append(mPrimary).append("\n");
        build.append("mRemovable ").append(mRemovable).append("\n");
        build.append("mEmulated ").append(mEmulated).append("\n");
        build.append("mMtpReserveSpace ").append(mMtpReserveSpace).append("\n");
        build.append("mAllowMassStorage ").append(mAllowMassStorage).append("\n");
        build.append("mMaxFileSize ").append(mMaxFileSize).append("\n");
        build.append("mUuid ").append(mUuid).append("\n");
        build.append("mUserLabel ").append(mUserLabel).append("\n");
        build.append("mState ").append(mState);
        return build.toString();
    }

    /**
     * A null context gives an empty string. On API 23 and up, a -1 id falls back to mUserLabel,
     * which may itself be null; below API 23, getNameBeforeSDK23 always yields a resource.
     */
    public String getName(Context context) {
        if (context == null) {
            return "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int name = getNameAfterSDK23();
            if (name != -1) {
                return context.getString(name);
            }
            return mUserLabel;
        } else {
            return context.getString(getNameBeforeSDK23());
        }
    }

    /**
     * Returns a string resource id, not text, so the result can be -1 on API 23 and up;
     * StorageFileState passes it along unresolved.
     */
    public int getName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getNameAfterSDK23();
        } else {
            return getNameBeforeSDK23();
        }
    }

    // Returns -1 when the volume has no fixed name and the user label is used.
    private int getNameAfterSDK23() {
        int type = getStorgeVolumeAffiliation();
        int name = -1;
        boolean isNewView = AppConfig.instance.isNewView();
        // In the new view, a USB volume gets -1, and an SD card also gets -1 unless storage is
        // merged. The old view names every kind, the same way getNameBeforeSDK23 does.
        if (isNewView) {
            switch (type) {
            case STORAGE_DATA:
                name = DeviceUtil.isTablet ? R.string.storage_tablet_data
                        : R.string.storage_data;
                break;
            case STORAGE_SDCARD:
                name = AppConfig.instance.isStorageMerged() ? R.string.storage_merge
                        : -1;
                break;
            default:
                break;
            }
        } else {
            switch (type) {
            case STORAGE_DATA:
                name = DeviceUtil.isTablet ? R.string.storage_tablet_data
                        : R.string.storage_data;
                break;
            case STORAGE_SDCARD:
                name = AppConfig.instance.isStorageMerged() ? R.string.storage_merge
                        : R.string.storage_sdcard;
                break;
            case STORAGE_USB:
            default:
                name = R.string.storage_usb;
                break;
            }
        }
        return name;
    }

    private int getNameBeforeSDK23() {
        int type = getStorgeVolumeAffiliation();
        int name;
        switch (type) {
        case STORAGE_DATA:
            name = DeviceUtil.isTablet ? R.string.storage_tablet_data
                    : R.string.storage_data;
            break;
        case STORAGE_SDCARD:
            name = AppConfig.instance.isStorageMerged() ? R.string.storage_merge
                    : R.string.storage_sdcard;
            break;
        case STORAGE_USB:
        default:
            name = R.string.storage_usb;
        }
        return name;
    }

    /**
     * AppConfig chooses between the sort icons and the storage icons; in both sets, the default
     * branch shares the USB drawable.
     */
    public int getImageResource() {
        int type = getStorgeVolumeAffiliation();
        int resource;
        if (AppConfig.instance.useSortIcons()) {
            switch (type) {
            case STORAGE_DATA:
                resource = R.drawable.sort_local;
                break;
            case STORAGE_SDCARD:
                resource = R.drawable.sort_sdcard;
                break;
            case STORAGE_USB:
            default:
                resource = R.drawable.sort_usb;
                break;
            }
        } else {
            switch (type) {
            case STORAGE_DATA:
                resource = R.drawable.storage_data;
                break;
            case STORAGE_SDCARD:
                resource = R.drawable.storage_sdcard;
                break;
            case STORAGE_USB:
            default:
                resource = R.drawable.storage_usb;
            }
        }
        return resource;
    }

    /**
     * Returns storage_sdcard, storage_usb, or the generic storage drawable for data volumes, with
     * the same result whichever way useSortIcons is set.
     */
    public int getImageResourceForPost() {
        int type = getStorgeVolumeAffiliation();
        int resource;
        if (AppConfig.instance.useSortIcons()) {
            switch (type) {
            case STORAGE_SDCARD:
                resource = R.drawable.storage_sdcard;
                break;
            case STORAGE_USB:
                resource = R.drawable.storage_usb;
                break;
            case STORAGE_DATA:
            default:
                resource = R.drawable.storage;
                break;
            }
        } else {
            switch (type) {
            case STORAGE_SDCARD:
                resource = R.drawable.storage_sdcard;
                break;
            case STORAGE_USB:
                resource = R.drawable.storage_usb;
                break;
            case STORAGE_DATA:
            default:
                resource = R.drawable.storage;
            }
        }
        return resource;
    }

    /**
     * Every name and icon method gets the volume kind from here, and it returns only the three
     * STORAGE_ constants.
     */
    private int getStorgeVolumeAffiliation() {
        int type;
        // An emulated volume counts as STORAGE_DATA, whatever mIsSd and mIsUsb say.
        if (mEmulated) {
            type = STORAGE_DATA;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                type = getStorgeVolumeAffiliationAfterSDK23();
            } else {
                type = getStorgeVolumeAffiliationBeforeSDK23();
            }
        }

        return type;
    }

    /**
     * The kind comes only from the path text: /storage/sdcard1 contains sd and is an SD card,
     * while /mnt/usbotg or an empty path counts as USB.
     */
    private int getStorgeVolumeAffiliationBeforeSDK23() {
        int type;
        if (getPath().toLowerCase().contains("sd")) {
            type = STORAGE_SDCARD;
        } else {
            type = STORAGE_USB;
        }
        return type;
    }

    /**
     * A null path reads as an empty string, so the prefix match in StorageFileState never sees
     * null; note that an empty path is a prefix of every path.
     */
    public String getPath() {
        if (mPath == null) {
            return "";
        }
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    private int getStorgeVolumeAffiliationAfterSDK23() {
        // mIsSd is checked before mIsUsb. With neither flag set, the volume counts as
        // STORAGE_DATA.
        if (mIsSd) {
            return STORAGE_SDCARD;
        } else if (mIsUsb) {
            return STORAGE_USB;
        }
        return STORAGE_DATA;
    }
}
