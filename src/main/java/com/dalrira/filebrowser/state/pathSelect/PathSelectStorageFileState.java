/*
 * Shows one folder of a volume in the path picker and moves deeper or back up. change works out
 * the volume root once, then puts the folder list, the path fragment and a bottom menu carrying
 * the operation into the activity. openFolder and onBackPressed swap only the two folder
 * fragments. Both paths are fields of a serializable state, so they survive a restore.
 */
package com.dalrira.filebrowser.state.pathSelect;

import android.os.Bundle;

import com.dalrira.filebrowser.fragment.pathSelect.PathSelectActivity;
import com.dalrira.filebrowser.fragment.pathSelect.PathSelectBottomMenuFragment;
import com.dalrira.filebrowser.fragment.pathSelect.PathSelectFileFragment;
import com.dalrira.filebrowser.fragment.pathSelect.PathSelectFolderListFragment;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;
import com.dalrira.filebrowser.util.LogUtil;

import java.io.File;

/**
 * The folders of one folder inside a volume. The folder list goes into the content container
 * (it makes new folders) and PathSelectFileFragment into the navigation bar (confirm reads it).
 */
public class PathSelectStorageFileState extends PathSelectViewState
{
    private static final long serialVersionUID = 1L;

    private String currentPath;
    /** The volume root that holds currentPath; back there leaves this state. */
    private String rootPath;

    public PathSelectStorageFileState(String currentPath, int operation)
    {
        super(operation);
        this.currentPath = currentPath;
    }

    @Override
    public void change(PathSelectActivity activity)
    {
        // rootPath stays set after the first change, so a later change keeps the root found for
        // the path the state was opened with.
        if (rootPath == null)
        {
            rootPath = findRoot(activity);
        }
        showFolder(activity);
        Bundle args = new Bundle();
        args.putInt("operation", operation);
        PathSelectBottomMenuFragment bottomMenu = new PathSelectBottomMenuFragment();
        bottomMenu.setArguments(args);
        activity.replaceBottomBar(bottomMenu);
        activity.showNavigationBar();
        activity.showBottomBar();
    }

    /** Enters a folder of the one shown. */
    public void openFolder(PathSelectActivity activity, String path)
    {
        currentPath = path;
        showFolder(activity);
    }

    private void showFolder(PathSelectActivity activity)
    {
        LogUtil.log(getClass().getName(), "show folder " + currentPath);
        // Both fragments are rebuilt for the new path, so the content and the navigation always
        // show the same folder.
        activity.replaceContent(PathSelectFolderListFragment.newInstance(currentPath));
        activity.replaceNavigation(PathSelectFileFragment.newInstance(currentPath));
    }

    /** The longest volume path that holds currentPath, else currentPath itself. */
    private String findRoot(PathSelectActivity activity)
    {
        String root = null;
        // Only mounted volumes count, and among nested volume paths the longest wins: for
        // /storage/emulated/0/DCIM, /storage/emulated/0 beats /storage/emulated.
        for (MyStorageVolume volume : StorageFormatter.getInstance(activity, false).getStorageVolumes(true))
        {
            String path = volume.getPath();
            if (path != null && isInside(currentPath, path) && (root == null || path.length() > root.length()))
            {
                root = path;
            }
        }
        return root != null ? root : currentPath;
    }

    private static boolean isInside(String path, String root)
    {
        // The added slash keeps /storage/sd10 out of the root /storage/sd1, and a root that
        // already ends in / (such as "/") is used as it is.
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    @Override
    public boolean needListenerBackPressed(PathSelectActivity activity)
    {
        // Back is handled here only below the root and where a parent exists; at the root it falls
        // to the activity.
        return !currentPath.equals(rootPath) && new File(currentPath).getParent() != null;
    }

    /** Back goes to the parent folder. */
    @Override
    public void onBackPressed(PathSelectActivity activity)
    {
        openFolder(activity, new File(currentPath).getParent());
    }

    @Override
    public int getViewState()
    {
        return VIEW_STATE_FILE;
    }
}
