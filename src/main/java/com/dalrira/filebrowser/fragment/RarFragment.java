/*
 * Lists compressed files. refresh first fills the list from the cached list stored under this
 * fragment's title resource, if that list is non-empty, and then runs the base refresh.
 * createLoadTask builds a LoadPathTask bound to the hosting MainActivity and to this fragment's
 * view.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.AsyncTask.LoadPathTask;
import com.dalrira.filebrowser.adapter.ApkListCache;

import java.util.ArrayList;

/**
 * 文件分类之压缩文件模块
 */
public class RarFragment extends BaseFileListFragment
{

    @Override
    protected AsyncTask createLoadTask()
    {
        return new LoadPathTask((MainActivity)getActivity(), getView());
    }

    /**
     * 若缓存中已有列表则先用其填充
     */
    @Override
    public void refresh()
    {
        ArrayList<String> data = ApkListCache.getInstance().getList(getTitleResId());
        if (data != null && data.size() > 0)
        {
            setupAdapter(data);
        }
        super.refresh();
    }

    protected int getTitleResId()
    {
        return R.string.rar;
    }

}
