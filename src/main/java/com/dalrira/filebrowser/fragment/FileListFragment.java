/*
 * Loads file paths with FileListTask and shows them in a plain ListView backed by FileAdapter.
 * Both showList and refresh act only while the activity's content fragment is an instance of this
 * class.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.AsyncTask.FileListTask;
import com.dalrira.filebrowser.adapter.FileAdapter;
import com.dalrira.filebrowser.util.LogUtil;

import java.util.ArrayList;

public class FileListFragment extends BaseFileListFragment {
	@Override
	protected AsyncTask createLoadTask() {

		// The task receives the activity and the current root view.
		return new FileListTask((MainActivity) getActivity(),getView());
	}
	@Override
	public void showList(ArrayList<String> pathList) {

		Fragment fragment = ((MainActivity) getActivity()).getContentFragment();
		// This checks the class, not identity, so any instance of this class or a subclass passes.
		if (this.getClass().isInstance(fragment)) {

			FileAdapter fileAdapter = new FileAdapter(
					(MainActivity) getActivity(), pathList,
					R.drawable.topbar_background);
			fileAdapter.setDefaultImage(getDefaultImage());
			fileAdapter.setBatchBottomBar(new BatchBottomBarFragment());
			// A new ListView is inflated for each call, and replayView swaps it into the
			// fragment's view.
			ListView listView = (ListView) View.inflate(getActivity(), R.layout.view_file_list, null);
			listView.setAdapter(fileAdapter);
			listView.setOnItemLongClickListener(fileAdapter
					.getOnItemLongClickListener());
			listView.setOnItemClickListener(fileAdapter.getOnItemClickListener());

			LogUtil.d(this.getClass().getName(), "replayView ALL_AUDIO");
			replayView(getView(), listView);
		}
	}

	@Override
	public void refresh() {

		Fragment fragment = ((MainActivity) getActivity()).getContentFragment();
		// This is the same guard as in showList; otherwise the refresh is ignored.
		if (this.getClass().isInstance(fragment)) {

			super.refresh();
		}
	}

}
