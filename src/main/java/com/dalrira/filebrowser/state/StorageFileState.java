/*
 * A ViewState for browsing the files of one storage volume. It keeps the volume, a root path and a
 * current path, and change() rebuilds the screen by setting view_state to 10 and then installing
 * the content, top bar, navigation bar and bottom bar fragments in that order. The paths reach the
 * fragments as Bundle arguments, so the state must hold them before change() runs. Back presses go
 * through needListenerBackPressed and onBackPressed. These exit choice mode or step up one
 * directory, popping a saved first visible item path from the stack that setFirstVisibleItemPath
 * fills.
 */
package com.dalrira.filebrowser.state;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.config.QDasStat;
import com.dalrira.filebrowser.fragment.BottomBarFragment;
import com.dalrira.filebrowser.fragment.PathSelectTopBarFragment;
import com.dalrira.filebrowser.fragment.StorageFileFragment;
import com.dalrira.filebrowser.fragment.StorageNavigationFragment;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class StorageFileState extends ViewState {

    /**
     * This is the volume whose path is a prefix of the browsed path. changeContent and
     * upDateTopBar need it to be non-null, while changeTopBar falls back to an empty title.
     */
    private MyStorageVolume storageVolume;

    /**
     * Top directory handed to the content fragment as key_storage_path; every constructor starts
     * it equal to currentPath.
     */
    private String rootPath;

    /**
     * Directory being shown; it is sent to both the content and navigation fragments and is read
     * back from the fragment after each back press.
     */
    private String currentPath;

    // Stack of first visible item paths, restored when going back a level.
    private LinkedList<String> firstVisibleItemPathList = new LinkedList<>();

    /**
     * One-shot flag: changeContent hands it to the fragment and clears it, so only the first
     * change() on this state asks for the clean dialog.
     */
    private boolean isShowCleanDialog = false;

    public MyStorageVolume getStorageVolume() {
        return storageVolume;
    }

    /**
     * Picks the first volume, in getStorageVolumes order, whose path is a text prefix of path, and
     * uses path as both root and current path. With a null path or no match, all three fields stay
     * null. Because matching is plain text, a volume at /storage/a also matches /storage/ab.
     */
    public StorageFileState(Context context, String path) {
        ArrayList<MyStorageVolume> storageList =
                StorageFormatter.getInstance(context, false).getStorageVolumes(true);
        MyStorageVolume vol = null;
        for (int i = 0; i < storageList.size(); i++) {
            vol = storageList.get(i);
            String storagePath = vol.getPath();
            if (path == null) {
                continue;
            }
            if (path.startsWith(storagePath)) {
                storageVolume = vol;
                rootPath = path;
                currentPath = path;
                break;
            }
        }

    }

    public StorageFileState(MyStorageVolume volume) {
        this.storageVolume = volume;
        this.rootPath = volume.getPath();
        this.currentPath = rootPath;
    }

    public StorageFileState(MyStorageVolume volume, String rootPath) {
        this.storageVolume = volume;
        this.rootPath = rootPath;
        this.currentPath = rootPath;
    }

    public StorageFileState(MyStorageVolume volume, boolean showCleanDialog) {
        this.storageVolume = volume;
        this.rootPath = volume.getPath();
        this.currentPath = rootPath;

        this.isShowCleanDialog = showCleanDialog;
    }

    /**
     * With isReal, the root and current path become the parent directory, e.g. /storage/x/file.txt
     * gives /storage/x, while the volume is still matched on the full path. path must be non-null
     * here, since new File(null) throws.
     */
    public StorageFileState(Context context, String path, boolean isReal) {
        this(context, path);
        if (isReal) {
            rootPath = new File(path).getParent();
            currentPath = rootPath;
        }
    }

    /**
     * changeState runs first, so view_state is already 10 before any bar or content is swapped in.
     */
    @Override
    public synchronized void change(MainActivity activity) {
        Log.d(this.getClass().getName(), "change view_state ");
        this.changeState();
        this.changeContent(activity);
        this.changeTopBar(activity);
        this.changeNavigationBar(activity);
        this.changeBottomBar(activity);
    }

    @Override
    protected void changeState() {
        this.view_state = 10;

    }

    @Override
    protected void changeTopBar(MainActivity activity) {
        // The title is the volume's display name, or empty when no volume was matched.
        String name = "";
        if (null != storageVolume) {
            name = storageVolume.getName(FilemgrApp.getAppContext());
        } else {
            name = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_name_string", name);
        bundle.putInt("key_background", R.color.topbar_color);
        PathSelectTopBarFragment topbar = new PathSelectTopBarFragment();
        topbar.setArguments(bundle);
        activity.setTopBar(topbar);
    }

    @Override
    protected void changeNavigationBar(MainActivity activity) {

        StorageNavigationFragment fragment = new StorageNavigationFragment();
        Bundle bundle = new Bundle();
        // The volume travels as a Serializable, which MyStorageVolume implements.
        bundle.putSerializable("key_storage_volume", this.storageVolume);
        bundle.putString("key_path", this.currentPath);
        fragment.setArguments(bundle);
        activity.setNavigationBar(fragment);
        activity.showNavigationBar();
    }

    @Override
    protected void changeContent(MainActivity activity) {
        StorageFileFragment fragment = new StorageFileFragment();
        if (isShowCleanDialog) {
            fragment.setShowCleanDialog(true);
            isShowCleanDialog = false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_storage_path", this.rootPath);
        bundle.putString("KEY_CURRENT_PATH", this.currentPath);
        // key_storage_type carries the string resource id from getName(), which can be -1 on API
        // 23 and up when the volume has no fixed name.
        bundle.putInt("key_storage_type", this.storageVolume.getName());
        fragment.setArguments(bundle);

        activity.setContent(fragment);

        QDasStat.onEvent(activity, "SORT_HEADTO_STORAGE_FILE");
        // mIsSd is tested before mIsUsb; with neither flag set, the page is reported as
        // storage_page.
        QDasStat.onPageShow(activity, (this.storageVolume.mIsSd ? "sdcard_page"
                : (this.storageVolume.mIsUsb ? "otg_page" : "storage_page")));
    }

    @Override
    protected void changeBottomBar(MainActivity activity) {
        Fragment fragment = new BottomBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_type_id", 1);
        fragment.setArguments(bundle);
        activity.setBottomBar(fragment);
        activity.showBottomBar();
    }
    /**
     * Claims the back key while the file list is in choice mode or below its root, and returns
     * false at the root outside choice mode. Only other content fragments fall to the base class.
     */
    @Override
    public boolean needListenerBackPressed(MainActivity activity) {
        Fragment fragment = activity.getContentFragment();
        if (fragment instanceof StorageFileFragment) {
            StorageFileFragment f = (StorageFileFragment) fragment;
            boolean isChoice = f.isChoiceMode();
            boolean isRootLevel = f.isRootLevel();

            return isChoice || !isRootLevel;

        }

        return super.needListenerBackPressed(activity);
    }

    /**
     * A single press either leaves choice mode or climbs one level, never both. Climbing pops the
     * most recently saved first visible path, which is null once the stack is empty.
     */
    @Override
    public void onBackPressed(MainActivity activity) {
        super.onBackPressed(activity);
        Fragment fragment = activity.getContentFragment();
        if (fragment instanceof StorageFileFragment) {
            StorageFileFragment f = (StorageFileFragment) fragment;
            boolean isChoice = f.isChoiceMode();
            boolean isRootLevel = f.isRootLevel();
            if (isChoice) {
                f.exitChoiceMode();
            } else if (!isRootLevel) {
                f.backToParent(this.firstVisibleItemPathList.poll());
            }

        }
        // Re-syncs currentPath and the matched volume from where the fragment now is. This cast
        // expects the content to still be a StorageFileFragment.
        setCurrentPath(((StorageFileFragment) fragment).getCurrentPath());
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Repeats the constructor's prefix match so storageVolume follows the path. It keeps the old
     * volume when path is null or matches nothing, sets currentPath either way and leaves rootPath
     * alone.
     */
    public void setCurrentPath(String path) {
        Context context = FilemgrApp.getAppContext();
        ArrayList<MyStorageVolume> storageList =
                StorageFormatter.getInstance(context, false).getStorageVolumes(true);
        MyStorageVolume vol = null;
        for (int i = 0; i < storageList.size(); i++) {
            vol = storageList.get(i);
            String storagePath = vol.getPath();
            if (path == null) {
                continue;
            }
            if (path.startsWith(storagePath)) {
                storageVolume = vol;
                break;
            }
        }
        this.currentPath = path;
    }

    /**
     * push adds at the front and poll takes from the front, so the list is last-in first-out:
     * pushing a then b, two polls give b then a.
     */
    public void setFirstVisibleItemPath(String path) {
        firstVisibleItemPathList.push(path);

    }

    public String pollFirstVisibleItemPath() {
        return firstVisibleItemPathList.poll();
    }
    /**
     * Unlike changeTopBar, the new bar gets no key_background, and storageVolume must be set.
     */
    public void upDateTopBar(MainActivity activity) {
        Fragment fragment = activity.getContentFragment();
        if (fragment instanceof StorageFileFragment) {// set name only when
            // not in choice mode.
            StorageFileFragment f = (StorageFileFragment) fragment;
            boolean isChoice = f.isChoiceMode();
            if (!isChoice) {
                Bundle bundle = new Bundle();
                bundle.putString("key_name_string",
                        this.storageVolume.getName(activity));
                PathSelectTopBarFragment topbar = new PathSelectTopBarFragment();
                topbar.setArguments(bundle);
                activity.setTopBar(topbar);
            }
        }
    }
    public String getRootPath() {
        return rootPath;
    }
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }
}
