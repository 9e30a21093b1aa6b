/*
 * Audio screen whose tabs are titled audio_2, normal_record and, when the device supports phone
 * recording, phone_record. A waiting view is inflated for each page; the ViewPager shows those
 * same views through TabAdapter, and each refresh hands them to a new TabLoadTask on the thread
 * pool. Batch selection is read per page from the FileAdapter under each page view's first child.
 * It is cleared on refresh when this fragment is current, and on page selection once the load has
 * finished.
 */
package com.dalrira.filebrowser.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.indicatorViewPager.view.indicator.ScrollIndicatorView;
import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.android.widget.QkProgressView;
import com.dalrira.android.widget.drawble.CircularProgressDrawable;
import com.dalrira.filebrowser.AsyncTask.TabLoadTask;
import com.dalrira.filebrowser.adapter.FileAdapter;
import com.dalrira.filebrowser.util.DeviceUtil;
import com.dalrira.filebrowser.util.ProgressDialogHolder;

public class MediaTabFragment extends BaseFileFragment implements ViewPager.OnPageChangeListener {

	private TabLoadTask loadTask;//异步加载任务
	private View contentView = null;

	/**
	 * Gives only the recording titles: two with phone recording support, else one.
	 */
	@Override
	protected int[] getTabTitleResIds() {
		if(DeviceUtil.isPhoneRecordSupported()) {
			return new int[]{R.string.normal_record, R.string.phone_record};
		}
		return new int[]{R.string.normal_record};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageViews gets one slot per tab, 3 with phone recording and 2 otherwise; clearBatchAt,
		// isBatchAt and TabAdapter all index into it and depend on this size.
		if (DeviceUtil.isPhoneRecordSupported()) {
			pageViews  = new View[3];
		} else {
			pageViews  = new View[2];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = View.inflate(getActivity(), R.layout.layout_content_tab,null);
		viewPager	= contentView.findViewById(R.id.viewPager);
		initTabViews();
		return contentView;
	}

	private synchronized void initTabViews() {
		// Each page starts as a view_wait layout with its own spinner; TabLoadTask later receives
		// these same view objects.
		pageViews[0] = View.inflate(getActivity(), R.layout.view_wait, null);
		pageViews[1] = View.inflate(getActivity(), R.layout.view_wait, null);
		if (DeviceUtil.isPhoneRecordSupported()) {
			pageViews[2] = View.inflate(getActivity(), R.layout.view_wait, null);
		}
		// Looping to the array length keeps this in step with the 2- or 3-slot allocation in
		// onCreate.
		int len = pageViews.length;
		for (int i = 0; i < len; i++) {
			QkProgressView progressView = pageViews[i].findViewById(R.id.progressBar);
			progressView.setType(QkProgressView.TYPE_CIRCULAR);
			progressView.setStrokeSize(69904);
			((CircularProgressDrawable) progressView.getProgressDrawable()).inAnimDuration(200);
			((CircularProgressDrawable) progressView.getProgressDrawable()).minSweepAngle(270);
			progressView.setAutoStart(true);
		}
		setupViewPager(); //设置ViewPager
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != loadTask && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Selection is cleared on a page change only after a load has finished; before the first
		// load or while one runs, swiping leaves batch state as it is.
		if (null != loadTask && loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			refreshBatch();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public synchronized void refreshBatch() {
		clearBatchAt(0);
		clearBatchAt(1);
		if (DeviceUtil.isPhoneRecordSupported()) {
			 clearBatchAt(2);
		}
	}

	/**
	 * index must be inside pageViews; index 2 is used only when phone recording is supported.
	 */
	private synchronized void clearBatchAt(int index) {
		// The null check covers slots not yet inflated; an index past the array end still throws.
		if (pageViews[index] != null) {
			View firstChild = ((RelativeLayout) pageViews[index]).getChildAt(0);
			if (firstChild instanceof ListView) {
				ListAdapter listAdapter = ((ListView) firstChild).getAdapter();
				if (listAdapter instanceof FileAdapter) {
					if (((FileAdapter) listAdapter).isBatch()) {
						((FileAdapter) listAdapter).setBatch(false);
					}
				}
			}
		}
	}

	/**
	 * Stops at the first page found in batch mode, and checks index 2 only when that slot exists.
	 */
	public synchronized boolean isAnyBatch() {
		if (DeviceUtil.isPhoneRecordSupported()) {
			return isBatchAt(0) || isBatchAt(1) || isBatchAt(2);
		} else {
			return isBatchAt(0) || isBatchAt(1);
		}
	}

	public synchronized boolean isBatchAt(int index) {
		boolean batch = false;

		// index must be a valid pageViews slot; callers here pass 0, 1, and 2 only with phone
		// recording support.
		if (pageViews[index] != null) {
			View firstChild = ((RelativeLayout) pageViews[index]).getChildAt(0);
			if (firstChild instanceof ListView) {
				ListAdapter listAdapter = ((ListView) firstChild).getAdapter();
				if (listAdapter instanceof FileAdapter) {
					batch = ((FileAdapter) listAdapter).isBatch();
				}
			}
		}
		return batch;
	}

	@Override
	public void refresh() {
		// The base refresh runs first. Unlike BaseFileListFragment, the progress dialog is
		// dismissed on every refresh, not only in batch mode.
		super.refresh();
		if (isAnyBatch()) {
			Fragment	currentFragment = ((MainActivity) getActivity()).getContentFragment();
			Log.i(getClass().getName(),"refresh 111");
			if (getClass().isInstance(currentFragment)) {
				Log.i(getClass().getName(),"refresh setBatchFalse");
				refreshBatch();
			}
		}
		if(ProgressDialogHolder.dialog != null) {
			ProgressDialogHolder.dialog.dismiss();
		}
		startTabLoad();
	}

	private void startTabLoad() {
		if (null != loadTask && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		// A new task every time, because an AsyncTask executes only once; it receives the
		// pageViews array itself, so it works on the views the pager shows.
		loadTask = new TabLoadTask((MainActivity) getActivity(), pageViews);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public int getTitleResId() {
		return R.string.audio;
	}

	// 设置ViewPager
	private void setupViewPager() {
		if (contentView != null) {
			ScrollIndicatorView indicatorView = contentView.findViewById(R.id.moretab_indicator);
			int textColor = getResources().getColor(R.color.tab_light_font_color_blue);
			indicatorView
					.setOnTransitionListener(new com.indicatorViewPager.view.indicator.a.a_2().a(textColor, 0xff666666));
			// With at most 3 pages, a limit of 3 keeps every tab alive, so the views held in
			// pageViews are never destroyed while swiping.
			viewPager.setOffscreenPageLimit(3);
			// 将Indicator和ViewPager绑定
			com.indicatorViewPager.view.indicator.c indicatorViewPager =
					new com.indicatorViewPager.view.indicator.c(indicatorView, viewPager);
			// 设置Adapter
			indicatorViewPager.a(new TabAdapter());
		}
		// The page listener is added even when contentView is null, so onPageSelected still fires.
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * Reads pageViews directly, so its page count and pages follow the array set up in onCreate
	 * and initTabViews.
	 */
	private class TabAdapter extends com.indicatorViewPager.view.indicator.c.b_2 {

		private int[] titles;//各TAB标签页标题
		/**
		 * Taken when the adapter is built in setupViewPager, which runs from onCreateView.
		 */
		MainActivity activity = (MainActivity) getActivity();

		public TabAdapter() {
			// One title per page in pageViews order, so titles.length equals pageViews.length in
			// both cases.
			if (DeviceUtil.isPhoneRecordSupported()) {
				titles = new int[]{R.string.audio_2, R.string.normal_record, R.string.phone_record};
			} else {
				titles = new int[]{R.string.audio_2, R.string.normal_record};
			}
		}

		@Override
		public int c() {
			// 2 or 3, the same count as the titles array.
			return pageViews.length;
		}

		@Override
		public View a(int position, View convertView, ViewGroup container) {
			// Reuses convertView when one is given. The width is 1.3 times the measured text width
			// plus the a_2.a(context, 8) value: text 100 px wide gives 130 plus that value.
			if (convertView == null) {
				convertView =
						activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
			}
			TextView v = (TextView) convertView;
			v.setText(titles[position]);
			float textWidth = measureTextWidth(v);
			int width = (int) (textWidth * 1.3f)
					+ com.indicatorViewPager.view.indicator.a_2.a(activity.getApplicationContext(), 8);
			v.setWidth(width);
			return convertView;
		}

		@Override
		public View b(int position, View convertView, ViewGroup container) {
			// Returns the prepared page view; a null slot falls back to convertView.
			if (pageViews[position] == null) {
				return convertView;
			}
			return pageViews[position];
		}

		@Override
		public int a(Object item) {
			return -1;
		}

		private int measureTextWidth(TextView text) {
			// A null view measures as 0.
			if (text == null) {
				return 0;
			}

			Rect bounds = new Rect();
			String textString = text.getText().toString();
			TextPaint textPaint = text.getPaint();
			textPaint.getTextBounds(textString, 0, textString.length(), bounds);
			// bounds.left plus bounds.width() equals bounds.right, so the text's left offset is
			// counted in the width.
			int width = bounds.left;
			width += bounds.width();

			return width;
		}
	}
}
