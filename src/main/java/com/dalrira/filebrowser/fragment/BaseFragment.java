/*
 * Default hooks shared by the content fragments. refresh and onRefreshRequested both end in
 * reloadData, onItemsRemoved forwards to removeRecentPaths, and the other hooks do nothing or only
 * log. onStart also shows the real root again when a subclass returns an inner view from getView.
 */
package com.dalrira.filebrowser.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalrira.filebrowser.util.LogUtil;

import java.util.ArrayList;

/**
 * Base of the content fragments. The hooks have plain defaults; each screen overrides the ones
 * it serves.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        // The fragment library hides a new root (alpha 0) and shows again the view getView() gives;
        // where getView() is an inner view (BaseFileListFragment), the root is shown here.
        View root = super.getView();
        // The comparison is true only when a subclass overrides getView to return a different
        // view, so ordinary fragments skip this.
        if (root != null && root != getView()) {
            root.setAlpha(1f);
        }
    }

    // 刷新界面数据
    public void refresh() {
        reloadData();
    }

    // 重新加载内容
    public void reloadData() {
        LogUtil.d(getClass().getName(), "reloadData");
    }

    // 已勾选文件的完整路径, null 表示没有
    protected ArrayList<String> getCheckedPaths() {
        return null;
    }

    /**
     * Null means no names are checked.
     */
    protected ArrayList<String> getCheckedNames() {
        return null;
    }

    public void onRefreshRequested() {
        // Same as refresh unless a subclass overrides one of them.
        refresh();
    }

    public void clearSelection() {
    }

    public void onQueryChanged(String query) {
    }

    public void onTabShown() {
        LogUtil.d(getClass().getName(), "onTabShown");
    }

    public void onTabHidden() {
        LogUtil.d(getClass().getName(), "onTabHidden");
    }

    // Files were deleted elsewhere: drop them from the recent list too.
    public void onItemsRemoved(ArrayList<String> removedItems) {
        removeRecentPaths(removedItems);
    }

    /**
     * Does nothing by default; a fragment that holds recent paths overrides it.
     */
    public void removeRecentPaths(ArrayList<String> paths) {
    }
}
