/*
 * Loads video files through LoadPathTask, shows the sort_video image by default and maps choice
 * mode onto the base list's batch mode.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.AsyncTask.LoadPathTask;
import com.dalrira.filebrowser.MediaStore.QQFileQuery;

/**
 * The video files on the volumes. Choice mode is the list's batch mode.
 */
public class VideoFragment extends BaseFileListFragment {

    @Override
    protected AsyncTask createLoadTask() {
        // Passes no folder list, and uses QQFileQuery.VIDEOS where WechatFragment passes its
        // folders and an accept-all filter.
        return new LoadPathTask((MainActivity) getActivity(), getView(), null, QQFileQuery.VIDEOS, 0);
    }

    @Override
    protected int getDefaultImage() {
        return R.drawable.sort_video;
    }

    public boolean isChoiceMode() {
        return isBatchMode();
    }

    public void exitChoiceMode() {
        clearBatch();
    }
}
