/*
 * Base for fragments that load file paths in an AsyncTask and show them in a ListView through
 * FileAdapter. setLoadingState switches the view between a spinner, the list and an empty view,
 * and the spinner shows first. Each resume outside batch mode calls refresh, which ends any batch
 * selection, cancels an unfinished task and starts a fresh one from createLoadTask with path as
 * its argument; onStop cancels it too. showList and reset are the public ways to show a result or
 * the empty state, and showList rebuilds the adapter only when the paths differ.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.android.widget.QkProgressView;
import com.dalrira.android.widget.drawble.CircularProgressDrawable;
import com.dalrira.filebrowser.adapter.FileAdapter;
import com.dalrira.filebrowser.util.LogUtil;
import com.dalrira.filebrowser.util.ProgressDialogHolder;

import java.util.ArrayList;

public abstract class BaseFileListFragment extends BaseFragment {
	/**
	 * Only one load is live at a time: startLoad cancels the previous task before replacing it.
	 */
	protected AsyncTask task;//异步加载任务
	/**
	 * Passed as the task's single argument; it stays null unless a subclass sets it.
	 */
	protected String path = null;//加载文件路径

	private RelativeLayout rootLayout = null;//根布局
	private LinearLayout listLayout = null;//列表布局
	private ScrollView emptyLayout = null;//空View
	FileAdapter adapter = null;
	private QkProgressView progressView = null;//加载动画
	private View contentView = null;
	private ListView listView = null;
	protected LinearLayout adContainer = null;

	/**
	 * Returns the inner list_layout_inner rather than the inflated root. isBatchMode, clearBatch
	 * and hasListChanged cast it to RelativeLayout and inspect its first child, and
	 * ApkListFragment passes it to its task.
	 */
	@Override
	public View getView() {
		return rootLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		contentView = View.inflate(getActivity(), R.layout.ads_view_file_list_wait, null);
		rootLayout  = contentView.findViewById(R.id.list_layout_inner);
		
		listView    = contentView.findViewById(R.id.listview);
		adContainer = contentView.findViewById(R.id.ad_container);
		listLayout  = contentView.findViewById(R.id.list_layout);
		emptyLayout = contentView.findViewById(R.id.no_record_layout);//空View
		progressView= contentView.findViewById(R.id.progressBar);//加载动画

		progressView.setType(QkProgressView.TYPE_CIRCULAR);
		progressView.setStrokeSize(69904);
		((CircularProgressDrawable) progressView.getProgressDrawable()).inAnimDuration(200);
		((CircularProgressDrawable) progressView.getProgressDrawable()).minSweepAngle(270);
		progressView.setAutoStart(true);
		
		//默认先展示加载动画布局
		setLoadingState(true, false);
		LogUtil.d(getClass().getName(), "onCreateView"); 
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.d(getClass().getName(), "onViewCreated"); 
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(getClass().getName(), "onStart"); 
	}

	/**
	 * In batch mode the reload is skipped, so an ongoing selection survives coming back to the
	 * screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		boolean isBatch = isBatchMode();
		LogUtil.d(getClass().getName(), "onResume:"+isBatch);

		if (!isBatch) {
			refresh();
		}
	}

	@Override
	public void onPause() {
		LogUtil.d(getClass().getName(), "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != task && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	@Override
	public void refresh() {
		// Batch mode is cleared only when the activity's current content fragment is of this
		// class. The dialog held in ProgressDialogHolder is dismissed in every batch case, current
		// or not.
		if (isBatchMode()) {
			Fragment fragment = ((MainActivity) getActivity()).getContentFragment();
			LogUtil.d(getClass().getName(), "refresh 111");
			if (getClass().isInstance(fragment)) {
				LogUtil.d(getClass().getName(), "refresh setBatchFalse");
				clearBatch();
			}
			if (ProgressDialogHolder.dialog != null) {
				ProgressDialogHolder.dialog.dismiss();
			}
		}
		startLoad();
	}

	private void startLoad() {
		// cancel(true) may interrupt the running thread; the old task is dropped either way.
		if (null != task && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
		task = createLoadTask();
		// Runs on the shared thread pool, so a load is not queued behind other AsyncTasks on the
		// default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
	}

	/**
	 * Acts only when the root's first child is a ListView whose adapter is a FileAdapter; any
	 * other layout leaves nothing to clear.
	 */
	public synchronized void clearBatch() {
		if(getView() != null) {
			View view = ((RelativeLayout) getView()).getChildAt(0);
			if (view instanceof ListView) {
				ListAdapter adapter = ((ListView) view).getAdapter();
				if (adapter instanceof FileAdapter) {
					if (((FileAdapter) adapter).isBatch()) {
						((FileAdapter) adapter).setBatch(false);
					}
				}
			}
		}
	}

	/**
	 * False when there is no view yet, or when the root's first child is not a ListView backed by
	 * a FileAdapter.
	 */
	public synchronized boolean isBatchMode() {
		boolean isBatch=false;
		if(getView() != null) {
		  View view = ((RelativeLayout) getView()).getChildAt(0);
		  if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			if (adapter instanceof FileAdapter) {
				isBatch = ((FileAdapter) adapter).isBatch();
			}
		  }
	   }
		return isBatch;
	}

	// 设置ListView的加载状态
	private void setLoadingState(boolean loading, boolean hasContent) {
		if (loading) {
			progressView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
		} else {
			if (hasContent) {
				progressView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
			} else {
				progressView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}
		}
	}

	//重设状态为无内容
	public void reset() {
		adapter = null;
		setLoadingState(false, false);
	}

	/**
	 * 显示加载好的文件列表
	 */
	public void showList(ArrayList<String> pathLst) {
		// The list state is shown before comparing, so the comparison only decides between
		// rebuilding and notifying the adapter.
		setLoadingState(false, true);
		//判断数据是否有变化
		if (hasListChanged(getView(), pathLst)) {
			setupAdapter(pathLst);
		} else {
			//刷新adapter
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The first call creates the adapter and binds the click, long-click and scroll listeners;
	 * later calls swap the path list. Either way the list is shown (a cached list at once).
	 */
	public void setupAdapter(ArrayList<String> pathLst) {
		if (adapter == null) {
			adapter = new FileAdapter((MainActivity)getActivity(),pathLst, R.drawable.topbar_background);
			adapter.setDefaultImage(getDefaultImage());
			listView.setAdapter(adapter);
			listView.setOnItemLongClickListener(adapter.getOnItemLongClickListener());
			listView.setOnItemClickListener(adapter.getOnItemClickListener());
			listView.setOnScrollListener(adapter);
			LogUtil.i(getClass().getName(), "replayView ALL_AUDIO");
		} else {
			// With an adapter in place, only the path list is swapped; the listeners bound on the
			// first call stay.
			adapter.setPathList(pathLst);
		}
		setLoadingState(false, true);
	}

	/**
	 * Puts newList in place of the container's content, as child 0 where the batch checks look,
	 * and shows it.
	 */
	protected void replayView(View container, ListView newList) {
		ViewGroup group = (ViewGroup) container;
		// removeAllViews drops everything the container held before the new list is added.
		group.removeAllViews();
		group.addView(newList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setLoadingState(false, true);
	}

	/**
	 * Counts the list as changed unless the first child is a ListView with a FileAdapter holding
	 * the same number of paths. Equal-size lists of 3000 or more count as unchanged without
	 * comparing, which skips a contains scan whose cost grows with the square of the size. Smaller
	 * lists count as changed if any old path is missing from the new list: old [a, b] against new
	 * [b, a] is unchanged, against new [a, c] it is changed.
	 */
	private boolean hasListChanged(View view, ArrayList<String> newPathList) {
		RelativeLayout layout = (RelativeLayout) view;
		View firstChild = layout.getChildAt(0);

		if (firstChild != null && firstChild instanceof ListView) {
			ListAdapter tmpAdapter = ((ListView) firstChild).getAdapter();
			if (tmpAdapter != null && tmpAdapter instanceof FileAdapter) {
				ArrayList<String> oldPathList = ((FileAdapter) tmpAdapter).getAllPath();
				// 数据数量一样
				if (oldPathList.size() == newPathList.size()) {
					if (newPathList.size() >= 3000) {
						return false;
					}
					for (int i = 0; i < oldPathList.size(); i++) {
						if (!newPathList.contains((oldPathList.get(i)))) {
							return true;
						}
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Subclasses override this to give FileAdapter a default image; the base returns 0.
	 */
	protected int getDefaultImage() {
		return 0;
	}

	/**
	 * Called on every startLoad and must return a new, unstarted task, because an AsyncTask can be
	 * executed only once.
	 */
	protected abstract AsyncTask createLoadTask();
}
