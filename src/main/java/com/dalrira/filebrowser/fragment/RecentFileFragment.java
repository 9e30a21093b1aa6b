/*
 * Supplies BaseRecentFragment with its loading task. createTask builds a RecentFileTask bound to
 * this fragment.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;

import com.dalrira.filebrowser.AsyncTask.RecentFileTask;

/** The recent-files screen the home opens: the files changed lately, grouped by day. */
public class RecentFileFragment extends BaseRecentFragment {

    public RecentFileFragment() {
    }

    @Override
    protected AsyncTask createTask() {
        return new RecentFileTask(this);
    }
}
