/*
 * Shows the phone and removable storage rows on the home screen with their sizes, and opens a
 * storage as a file state when its row is tapped. Each onResume subscribes to the storage-info
 * observable. Each list it emits is stored in volumes, and refreshStorageInfo writes the formatted
 * sizes into the two labels, hiding the SD row when no non-emulated volume exists. A tap picks the
 * matching volume through findVolume, checks read-storage permission, hands the volume to
 * MainActivity and then records click statistics. Without permission, the tap either opens
 * NeedPermissionDialog or leads to a runtime request or the app's settings page.
 */
package com.dalrira.filebrowser.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrira.android.cleaner.analysis.Action;
import com.dalrira.android.cleaner.analysis.Attribute;
import com.dalrira.android.cleaner.storage.utils.TimeUtils;
import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.config.AppConfig;
import com.dalrira.filebrowser.config.QDasStat;
import com.dalrira.filebrowser.data.DataSourceManager;
import com.dalrira.filebrowser.dlgcopmovactivity.NeedPermissionDialog;
import com.dalrira.filebrowser.model.StorageInfo;
import com.dalrira.filebrowser.state.StorageFileState;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;
import com.dalrira.filebrowser.util.DeviceUtil;
import com.dalrira.filebrowser.util.LogUtil;
import com.dalrira.filebrowser.util.PermissionUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AllFilesFragment extends Fragment implements View.OnClickListener {
    private View                rootView;
    private View                sdStorageView;
    private TextView            phoneStorageInfo;
    private TextView            sdStorageInfo;
    private LinearLayout        bottomAdLayout;
    /**
     * Set on every onResume and disposed in onPause, so it is non-null whenever onPause follows a
     * resume.
     */
    private Disposable          volumesLoad;
    /**
     * Replaced as a whole by each emission. It is null until the first list arrives; findVolume
     * then returns null and taps do nothing.
     */
    private List<StorageInfo>   volumes;        //各种存储目标位置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation, so later calls return the same tree with its click
        // listeners already set instead of inflating again.
        if(null == rootView) {
            rootView        = View.inflate(getActivity(), R.layout.all_files_layout, null);
            View phoneView  = rootView.findViewById(R.id.phone_storage);
            phoneView.setOnClickListener(this);
            sdStorageView   = rootView.findViewById(R.id.sd_storage);
            sdStorageView.setOnClickListener(this);
            phoneStorageInfo= rootView.findViewById(R.id.phone_storage_info);
            sdStorageInfo   = rootView.findViewById(R.id.sd_storage_info);
            bottomAdLayout  = rootView.findViewById(R.id.bottom_ad_layout);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新各种存储容量(SD /phone)
        loadVolumes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sizes that arrive after the home is left have no screen to show on.
        volumesLoad.dispose();
    }

    @Override
    public void onClick(View v) {
        StorageInfo info;
        // Any view other than the phone row, which here is the SD row, looks for the first
        // non-emulated volume.
        if (v.getId() == R.id.phone_storage) {
            info = findVolume(true);
        } else {
            info = findVolume(false);
        }

        // info is null when no list has arrived yet or no volume of that kind exists; the tap is
        // then ignored.
        if (info != null) {
            openStorage(info);
        }
    }

    /** 加载各种存储目标位置信息 */
    private void loadVolumes() {
        // A new subscription is made on each resume, so sizes are reloaded every time the screen
        // comes back.
        volumesLoad = DataSourceManager.getInstance().getStorageInfoObservable()
        .subscribe(new Consumer<List<StorageInfo>>() {
            @Override
            public void accept(List<StorageInfo> storageInfoList) throws Exception {
                //保存存储信息
                onVolumesLoaded(storageInfoList);
            }

            // Stores the list on the fragment before refreshing, because refreshStorageInfo reads
            // it through findVolume.
            void onVolumesLoaded(List<StorageInfo> volumes) throws Exception {
                AllFilesFragment.this.volumes = volumes;
                //刷新各种存储容量(SD /phone)
                refreshStorageInfo();
            }
        });
    }


    private void refreshStorageInfo() {
        // Only hides the labels; the texts below are still set, just not visible.
        if(!AppConfig.instance.shouldShowStorageInfo()) {
            phoneStorageInfo.setVisibility(View.GONE);
            sdStorageInfo.setVisibility(View.GONE);
        }

        // Picks between "available of total" text and total-only text, for both rows alike.
        boolean detailStorage = AppConfig.instance.showDetailedStorage();

        StorageInfo info = findVolume(true);
        // One array serves both volumes: index 0 is total bytes and index 1 available bytes, and
        // formatSizes keeps that order. With 64 GB total and 20 GB free, storage_desc_2 therefore
        // gets the free string first and the total second.
        long[] sizes = new long[2];
        String[] infoSize;
        if (info != null) {
            sizes[0] = info.getTotalBytes();
            sizes[1] = info.getAvailableBytes();//剩余可用
            infoSize = StorageFormatter.getInstance(getActivity(), false).formatSizes(sizes);
            if (detailStorage) {
                phoneStorageInfo.setText(getActivity().getString(R.string.storage_desc_2, infoSize[1], infoSize[0]));
            } else {
                phoneStorageInfo.setText(getActivity().getString(R.string.storage_desc_total, infoSize[0]));
            }
        }

        // The SD row is shown only while a non-emulated volume exists, so a removed card hides the
        // row on the next emission.
        info = findVolume(false);
        if (info != null) {
            sizes[0] = info.getTotalBytes();
            sizes[1] = info.getAvailableBytes();
            sdStorageView.setVisibility(View.VISIBLE);
            infoSize = StorageFormatter.getInstance(getActivity(), false).formatSizes(sizes);
            if (detailStorage) {
                sdStorageInfo.setText(getActivity().getString(R.string.storage_desc_2, infoSize[1], infoSize[0]));
            } else {
                sdStorageInfo.setText(getActivity().getString(R.string.storage_desc_total, infoSize[0]));
            }
        } else {
            sdStorageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first volume whose emulated flag fits the request: emulated for primary,
     * non-emulated otherwise. With several removable volumes, only the first in list order is
     * shown or opened. The result is null for a null or empty list or when nothing matches.
     */
    private StorageInfo findVolume(boolean primary) {
        if (volumes == null || volumes.size() == 0) {
            return null;
        }

        for (int i = 0, n = volumes.size(); i < n; ++i) {
            StorageInfo info = volumes.get(i);
            MyStorageVolume volume = info.getVolume();
            if (primary && volume.mEmulated) {
                return info;
            }
            if (!primary && !volume.mEmulated) {
                return info;
            }
        }

        return null;
    }

    private void openStorage(StorageInfo info) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Without read permission the tap only starts the permission flow; the user must tap again
        // after granting.
        if (PermissionUtil.isReadStorageDenied(activity)) {
            LogUtil.i("AllFilesContent", "onClickStorage no ReadExternalStorage permission");
            requestStoragePermission();
            return;
        }

        // The title is read before the accessibility check, and an inaccessible volume ends the
        // tap without any feedback.
        int titleId = info.getStringResId();
        if (!info.isAccessible()) {
            return;
        }

        ((MainActivity)activity).openState(new StorageFileState(info.getVolume()), false);

        // -1 marks a volume with no preset title. SD and USB volumes get a generic title; any
        // other volume keeps -1 for the statistics below.
        if(titleId == -1) {
            if(info.getVolume().mIsSd) {
                titleId = R.string.storage_sdcard;
            } else if(info.getVolume().mIsUsb) {
                titleId = R.string.storage_usb;
            }

        }

        // The storage event fires only when the title equals the main data title, which depends on
        // tablet mode and merged storage. On a phone with merged storage, only storage_merge
        // matches.
        if (titleId == ((DeviceUtil.isTablet) ? R.string.storage_tablet_data :
                        (AppConfig.instance.isStorageMerged() ? R.string.storage_merge : R.string.storage_data))) {
            String ad_type = AppConfig.instance.isWithoutAds() ? "without_ads":"with_ads";
            Action.STORAGE_EVENT.put(Attribute.Source.with("func_btn"))
                    .put(Attribute.APP_AD_TYPE.with(ad_type))
                    .put(Attribute.TIME.with(TimeUtils.getCurrentTime())).anchor(getActivity());
        }
        // Every opened volume is counted here, whatever its title.
        QDasStat.onClickMainPage(getActivity(), titleId, "with_ads");
    }
    /**
     * Starts NeedPermissionDialog for a result with request code 1112 when PermissionUtil says it
     * is needed, otherwise goes straight to handlePermissionDenied. SINGLE_TOP keeps a second
     * dialog from stacking if one is already on top.
     */
    private void requestStoragePermission(){
        if(PermissionUtil.isPermissionDialogNeeded(getActivity())){
            Intent dialogIntent = new Intent(getActivity(),NeedPermissionDialog.class);
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(dialogIntent, 1112);
        }else{
            handlePermissionDenied();
        }
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and after the
     * user has chosen not to be asked again. In those cases this code opens the app's system
     * settings page; otherwise it asks at runtime. Whether storage permission is already held
     * decides whether read or write permission is checked.
     */
    private void handlePermissionDenied(){
        if(!PermissionUtil.hasStoragePermission(getActivity())) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                try {
                    Intent intent = new Intent();
                    // NEW_TASK starts the settings screen in its own task; if starting it fails,
                    // the exception is only printed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }else {
                PermissionUtil.hasStoragePermission(getActivity());
                PermissionUtil.requestWriteStoragePermission(getActivity());
            }
        }else{
            // With storage permission held, the same choice is made for write permission.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }else {
                PermissionUtil.requestWriteStoragePermission(getActivity());
            }
        }
    }
}
