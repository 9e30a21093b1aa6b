/*
 * Lists APK files through BaseFileListFragment: ApkLoadTask does the loading, refresh first shows
 * any list cached in ApkListCache so the screen is not blank while loading, and the APK drawable
 * is the default item image.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.AsyncTask.ApkLoadTask;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.adapter.ApkListCache;
import com.dalrira.filebrowser.util.FileTypeChecker;

import java.util.ArrayList;

public class ApkListFragment extends BaseFileListFragment {
    @Override
    protected AsyncTask createLoadTask() {
        return new ApkLoadTask((MainActivity) getActivity(), getView());
    }

    @Override
    public void refresh(){
        ArrayList<String> tmpList = ApkListCache.getInstance().getList(getDefaultImage());
        // A null or empty cache leaves the loading spinner in place until the task reports back.
        if(tmpList != null && tmpList.size() > 0) {
            setupAdapter(tmpList);
        }
        super.refresh();
    }
    @Override
    public void onStart() {
        super.onStart();
        // On each start, a background-priority thread initialises FileTypeChecker with the
        // application context, so the work stays off the UI thread; nothing waits for it to
        // finish.
        new Thread() {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                FileTypeChecker.init(FilemgrApp.getInstance());
            }
        }.start();
    }

    protected int getDefaultImage() {

        return R.drawable.sort_apk;

    }
}
