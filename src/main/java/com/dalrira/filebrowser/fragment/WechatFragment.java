/*
 * Loads every file in the folders of WECHAT_DIRS through LoadPathTask, shows the wechat image by
 * default and maps choice mode onto batch mode.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.AsyncTask.LoadPathTask;

/**
 * The files in WeChat's received-files folders. Choice mode is the list's batch mode.
 */
public class WechatFragment extends BaseFileListFragment {
    // WeChat's received-files folders, relative to a volume root.
    public static final String[] WECHAT_DIRS = {"Tencent/MicroMsg/Download", "Tencent/MicroMsg/WeiXin",
            "Android/data/com.tencent.mm/MicroMsg/Download", "Download/WeiXin"};

    @Override
    protected AsyncTask createLoadTask() {
        // The filter f -> true takes every file found in those folders, whatever its type.
        return new LoadPathTask((MainActivity) getActivity(), getView(), WECHAT_DIRS, f -> true, 0);
    }

    @Override
    protected int getDefaultImage() {
        return R.drawable.wechat;
    }

    public boolean isChoiceMode() {
        return isBatchMode();
    }

    public void exitChoiceMode() {
        clearBatch();
    }
}
