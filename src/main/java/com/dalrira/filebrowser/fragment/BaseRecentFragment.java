/*
 * Shows recently used files as groups in a pull-to-refresh expandable list, with ad items mixed
 * in. Subclasses supply createTask(). reloadData runs that task directly as currentTask, while
 * startLoad and pull-to-refresh run LoadDataTask, which builds a fresh task on the worker thread,
 * calls its loadData and passes the groups to showData or showNoRecord. Both paths end in setData,
 * which builds the adapter on first use and expands every group. Ads are requested when the view
 * is created, kept in mAdsList and handed to the adapter with each data set. The selection helpers
 * reach the adapter through the first child of the root view.
 */
package com.dalrira.filebrowser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dalrira.android.cleaner.ads.AdsCallback;
import com.dalrira.android.cleaner.ads.loader.AdsLoader;
import com.dalrira.android.cleaner.ads.model.AdsItem;
import com.dalrira.android.cleaner.ads.data.CnAdsPosition;
import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.android.widget.QkProgressView;
import com.dalrira.android.widget.drawble.CircularProgressDrawable;
import com.dalrira.android.widget.refresh.view.PullToRefreshBase;
import com.dalrira.android.widget.refresh.view.PullToRefreshExpandableListView;
import com.dalrira.filebrowser.AsyncTask.TaskDataProvider;
import com.dalrira.filebrowser.adapter.ExpandableFileAdapter;
import com.dalrira.filebrowser.data.DataSource;
import com.dalrira.filebrowser.data.DataSourceManager;
import com.dalrira.filebrowser.data.DatabaseSource;
import com.dalrira.filebrowser.model.FileItem;
import com.dalrira.filebrowser.state.StorageFileState;
import com.dalrira.filebrowser.util.LogUtil;
import com.dalrira.filebrowser.util.ProgressDialogHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must return from createTask a task that also implements TaskDataProvider, because
 * LoadDataTask casts it to that type.
 */
public abstract class BaseRecentFragment extends BaseFragment {

    /**
     * Looked up in initListView only while null, so onDestroyView must clear it for the next view
     * to bind its own list.
     */
    private PullToRefreshExpandableListView mPullExpandableListView = null;

    /**
     * Null until ensureAdapter first runs, which happens when data or ads are first shown; methods
     * that use it check for null first.
     */
    private ExpandableFileAdapter mAdapter = null;

    private QkProgressView mProgressBar = null;

    /**
     * Is selection mode or not
     */
    public boolean selectionMode = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so getView() is set and the selection checks in reloadData can
        // find the list.
        reloadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_content_recent_source, null);
        initProgress(contentView);
        // init listview
        initListView(contentView);
        //广告
        mDataSource =  DataSourceManager.getInstance();
        ((DataSourceManager) mDataSource).setSource(new DatabaseSource(getActivity()));
        mAdsLoader = new AdsLoader(getActivity());
        mAdsLoader.init();
        // Ads may arrive before any data; in that case setAdsData creates the adapter through
        // ensureAdapter.
        requestAds();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdsLoader.release();
        // The next view starts without ads left over from this one, and binds its own list and
        // adapter.
        mAdsList.clear();
        // Without this reset, initListView would keep the old list view, and ensureAdapter would
        // keep an adapter bound to it.
        mPullExpandableListView = null;
        mAdapter = null;
    }

    private void initProgress(View contentView) {
        mProgressBar = contentView.findViewById(R.id.progressBar);
        mProgressBar.setType(QkProgressView.TYPE_CIRCULAR);
        mProgressBar.setStrokeSize(69904);
        ((CircularProgressDrawable) mProgressBar.getProgressDrawable()).inAnimDuration(200);
        ((CircularProgressDrawable) mProgressBar.getProgressDrawable()).minSweepAngle(270);
        // The spinner runs from inflation until the first LoadDataTask result calls hideProgress.
        mProgressBar.setAutoStart(true);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.stop();
    }

    private void initListView(View contentView) {
        if (mPullExpandableListView == null) {
            mPullExpandableListView = contentView.findViewById(R.id.ex_recent_list_view);
        }
        // Lets the user keep scrolling while a pull refresh is in progress.
        mPullExpandableListView.setScrollingWhileRefreshingEnabled(true);
        mPullExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Replaces the previous refreshTask reference, so onStop can cancel only the
                // latest refresh.
                refreshTask = new LoadDataTask(true);
                // The host activity must be a MainActivity, because the executor comes from it;
                // any other host causes a ClassCastException.
                refreshTask.executeOnExecutor(((MainActivity)getActivity()).executor);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A selection is kept, and no reload is done, only when the activity state is not a
        // StorageFileState and selection mode is on. In every other case the selection is dropped
        // and the list reloads.
        if (!(((MainActivity)getActivity()).getCurrentState() instanceof StorageFileState)) {
            if (isInSelectionMode()) {
                return;
            }
        }
        exitSelectionMode();
        // On first resume the adapter does not exist yet, so the check above is false; this load
        // then runs alongside the one started in onViewCreated.
        startLoad();
    }

    public void startLoad() {
        refreshTask = new LoadDataTask(false);
        refreshTask.executeOnExecutor(((MainActivity)getActivity()).executor);
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) also interrupts the worker thread if the task is running.
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
            currentTask.cancel(true);
        }
        if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
            refreshTask.cancel(true);
            // The data source checks only its own flag.
            if (refreshTask.source != null) refreshTask.source.cancel(true);
        }
    }

    /**
     * The returned task is either executed by reloadData, or only used for its loadData by
     * LoadDataTask.
     */
    protected abstract AsyncTask createTask();

    @Override
    public void reloadData() {

        if (isInSelectionMode()) {
            exitSelectionMode();
        }
        // The dialog is static and shared; it is dismissed but the reference stays set.
        if (ProgressDialogHolder.dialog != null) {
            ProgressDialogHolder.dialog.dismiss();
        }

        // Only one reloadData task runs at a time; a newer call cancels the unfinished older one.
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
            currentTask.cancel(true);
        }

        currentTask = createTask();
        currentTask.executeOnExecutor(((MainActivity)getActivity()).executor);

    }
    /**
     * Holds the task started by reloadData; refreshTask holds the latest one from startLoad or
     * pull-to-refresh.
     */
    protected AsyncTask currentTask;
    protected LoadDataTask refreshTask;
    /**
     * Loads a list of groups, each a list of FileItem, off the UI thread and shows it on
     * completion.
     */
    private class LoadDataTask  extends AsyncTask<Void, Void, List<List<FileItem>>> {

        /**
         * True for a pull refresh and false for startLoad.
         */
        boolean refresh = false;// 是否是下拉刷新
        // The task that loads the data; set on the worker thread, read by onStop.
        volatile AsyncTask source;
        private LoadDataTask( boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected List<List<FileItem>> doInBackground(Void... params) {
            // This runs on the worker thread. The new task is never executed; it only serves as
            // the data source, and currentTask stays the one reloadData runs.
            source = createTask();
            // If onStop cancelled this task after the source was created, loading is skipped; a
            // cancelled AsyncTask does not call onPostExecute, so the null result never reaches
            // the UI.
            if(isCancelled()){
                return  null;
            }
            return ((TaskDataProvider)source).loadData();
        }

        @Override
        protected void onPostExecute(List<List<FileItem>> groups) {
            LogUtil.d(getClass().getName(), "GetDataTask onPostExecute");

            hideProgress();
            // Null, for example from a failed load, and an empty list are both treated as having
            // no records.
            if (groups == null || groups.size() <= 0) {

                LogUtil.d(getClass().getName(), "show no result");
                showNoRecord();
            } else {
                LogUtil.d(getClass().getName(), "show list result");
                showData(groups);
            }
            // Ends the pull indicator after every load, whether or not it was a pull refresh.
            mPullExpandableListView.onRefreshComplete();
            super.onPostExecute(groups);
        }
    }

    @Override
    protected ArrayList<String> getCheckedPaths() {
        // Stays null when there is no view, when the root's first child is not the pull list, or
        // when its adapter is not an ExpandableFileAdapter.
        ArrayList<String> checkedFiles = null;
        if (getView() == null) return checkedFiles;

        ViewGroup viewGroup = (ViewGroup)getView();
        // Assumes the pull list is the first child of the inflated root layout.
        View view = viewGroup.getChildAt(0);
        if(view instanceof PullToRefreshExpandableListView){
            ExpandableListAdapter adapter = getListAdapter((PullToRefreshExpandableListView) view);
            if (adapter instanceof  ExpandableFileAdapter) {
                checkedFiles = ((ExpandableFileAdapter) adapter).getCheckedPaths();
            }
        }
        return checkedFiles;
    }

    private ExpandableListAdapter getListAdapter(PullToRefreshExpandableListView pullToRefreshExpandableListView){
        // Returns the adapter that ensureAdapter installed through setAdapter, or null before
        // that.
        return  pullToRefreshExpandableListView.getRefreshableView().getExpandableListAdapter();
    }

    @Override
    protected ArrayList<String> getCheckedNames() {
        // Follows the same null cases as getCheckedPaths, but returns names instead of paths.
        ArrayList<String> checkedFiles = null;
        if (getView() == null) return checkedFiles;

        ViewGroup viewGroup = (ViewGroup)getView();
        View view = viewGroup.getChildAt(0);

        if(view instanceof PullToRefreshExpandableListView){
            ExpandableListAdapter adapter = getListAdapter((PullToRefreshExpandableListView) view);
            if (adapter instanceof  ExpandableFileAdapter) {
                checkedFiles = ((ExpandableFileAdapter) adapter).getCheckedNames();
            }
        }

        return checkedFiles;
    }
    /**
     * Does nothing when there is no view or adapter, and turns selection off only when it is on.
     */
    public void exitSelectionMode() {

        if (getView() == null) return ;

        ViewGroup viewGroup = (ViewGroup)getView();
        View view = viewGroup.getChildAt(0);
        if(view instanceof PullToRefreshExpandableListView){
            ExpandableListAdapter adapterTemp = getListAdapter((PullToRefreshExpandableListView) view);

            if (adapterTemp instanceof  ExpandableFileAdapter) {
                ExpandableFileAdapter adapter =  (ExpandableFileAdapter)adapterTemp;
                if (adapter.isSelectionMode()) {
                    adapter.setSelectionMode(false);
                }
            }
        }
    }

    /**
     * Reports false whenever the view or adapter is not there yet.
     */
    public boolean isInSelectionMode() {
        boolean isInSelectionMode = false;
        if (getView() == null) return isInSelectionMode;

        ViewGroup viewGroup = (ViewGroup)getView();
        View view = viewGroup.getChildAt(0);
        if(view instanceof PullToRefreshExpandableListView){
            ExpandableListAdapter adapter = getListAdapter((PullToRefreshExpandableListView) view);
            if (adapter instanceof  ExpandableFileAdapter) {
                isInSelectionMode = ((ExpandableFileAdapter) adapter).isSelectionMode();
            }
        }
        return isInSelectionMode;
    }

    @Override
    public void onRefreshRequested() {
        // mAdapter is only created by ensureAdapter, once data or ads are shown; until then the
        // first load is still to come. An empty list triggers a full reload; otherwise only the
        // selection is dropped.
        if (mAdapter == null) return;
        if (mAdapter.getGroupCount() <= 0) {
            reloadData();
        } else {
            mAdapter.setSelectionMode(false);
        }
    }

    /**
     * @function 清除adapter 数据中的选择
     */
    @Override
    public void clearSelection() {
        if (mAdapter == null) return;
        mAdapter.setSelectionMode(false);
    }

    /**
     * @function query文件时，清除adapter 数据中的选择
     */
    @Override
    public void onQueryChanged(String query) {
        // The query text is not used here; a new query only clears the selection.
        if (mAdapter == null) return;
        mAdapter.setSelectionMode(false);
    }

    /**
     * The default null key makes requestAds skip loading; subclasses return a non-empty key to
     * enable ads.
     */
    protected String getAdsKey() {
        return null;
    }

   /**
    * Read by subclasses; FileListFragment passes it to its FileAdapter.
    */
   protected String getDefaultImage() {
       return "";
   }
    // 广告

    private AdsLoader mAdsLoader;

    /**
     * The DataSourceManager singleton, pointed at a DatabaseSource in onCreateView and handed to
     * the adapter.
     */
    private DataSource mDataSource;

    /**
     * This same list object is passed to the adapter in every setData call, so it is refilled in
     * place and never replaced.
     */
    private List<AdsItem> mAdsList = new ArrayList<>();
    protected CnAdsPosition getAdsPosition(){
        return null;
    }
    private void requestAds() {
        // Cleared before the key check, so a fragment without a key never shows ads left from an
        // earlier request.
        mAdsList.clear();
        String adsKey = getAdsKey();
        LogUtil.d(getClass().getName(),"requestAd:"+adsKey);

        // TextUtils.isEmpty is true for both null and "", so the default key skips loading.
        if(!TextUtils.isEmpty(adsKey)) {
            loadAds();
        }
    }
    private void loadAds() {
        mAdsLoader.loadAds(new AdsCallback<AdsItem>() {
            @Override
            public void onAdsLoaded(List<AdsItem> adsItems) {
                // A null result leaves the current ads unchanged; an empty list clears them.
                if (adsItems != null) {

                    mAdsList.clear();
                    mAdsList.addAll(adsItems);
                    showAdsResult(adsItems);
                }
            }

            // Single-ad callbacks and errors are ignored; only the list callback updates the ads.
            @Override
            public void onAdLoaded(AdsItem adsItem) {

            }

            @Override
            public void onError(String code, String msg) {

            }
        }, getActivity(), null,getAdsPosition(), 1);
    }
    private void showAdsResult(List<AdsItem> adsItems) {

        // Uses -1 when there is no adapter or no list. For example, no adapter and 2 ads gives
        // [-1,2], so there is content; 0 groups and 0 ads leads to showNoRecord.
        int adapterCount = (mAdapter != null) ? mAdapter.getGroupCount() : -1;
        int adsCount = (adsItems != null) ? adsItems.size() : -1;
        LogUtil.d(getClass().getName(), "showResultByAds [" + adapterCount + "," + adsCount + "]");
        // showNoData is always false here, so only hasContent decides the result.
        updateEmptyState(false, adapterCount > 0 || adsCount > 0);

        setAdsData(adsItems);
    }

    private void updateEmptyState(boolean showNoData, boolean hasContent) {

        // The no-record view is shown only when neither flag is true.
        if(!showNoData && !hasContent){

            showNoRecord();
        }
    }

    private View mNoRecordView = null;
    /**
     * @function 显示“无记录”
     */
    public void showNoRecord() {

        try {
            // Inflated once and reused on later calls.
            if (mNoRecordView == null) {

                mNoRecordView = View.inflate(getActivity(), R.layout.view_no_record, null);
            }

            if (mPullExpandableListView != null) {
                LogUtil.d(getClass().getName(),"mPullExpandableListView.setEmptyView(noRecordView)");

                mPullExpandableListView.setEmptyView(mNoRecordView);
            }

            // Clears the file groups, but the adapter still receives mAdsList, so loaded ads stay
            // visible.
            setData(null);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * @function 显示“ListView层”数据
     */
    public void showData(List<List<FileItem>> groups) {

        // The empty view stays attached to the list and is only hidden here.
        if (mPullExpandableListView != null) {

            LogUtil.d(getClass().getName(),"mPullExpandableListView.setEmptyView(null)");
            if(mNoRecordView != null) {
                mNoRecordView.setVisibility(View.GONE);
            }
        }
        setData(groups);
    }

    /**
     * The inner ExpandableListView of the pull wrapper, set by ensureAdapter; expandAllGroups
     * needs it.
     */
    private ExpandableListView expandableListView =null;
    private void ensureAdapter() {

        try {

            // Builds one adapter per view, starting with no data and the current selectionMode
            // field.
            if (mAdapter == null) {

                mAdapter = new ExpandableFileAdapter(getActivity(), null, selectionMode);

                if(mPullExpandableListView==null) {
                    // Falls back to the fragment view; if getView() is null, the exception is
                    // caught below and mAdapter stays non-null but is not attached.
                    mPullExpandableListView = getView().findViewById(R.id.ex_recent_list_view);
                }
                expandableListView= mPullExpandableListView.getRefreshableView();

                expandableListView.setAdapter(mAdapter);

                // The ad loader, data source and ad position are set only here, when the adapter
                // is first created.
                mAdapter.setAdsLoader(mAdsLoader);
                mAdapter.setDataSource(mDataSource);
                mAdapter.setAdsPosition(getAdsPosition());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    protected void setAdsData(List<AdsItem> adsItems) {

        // 确保adapter
        ensureAdapter();

        // Null here means ensureAdapter failed before creating the adapter.
        if (mAdapter != null) {

            mAdapter.setAdsData(adsItems);
            expandAllGroups();
        }
    }

    protected void setData(List<List<FileItem>> groups) {

        ensureAdapter();

        if (mAdapter != null) {

            // Each data set is passed together with the current ads, so ads and files are set as
            // one.
            mAdapter.setData(groups,mAdsList);
            expandAllGroups();
        }
    }

    private void expandAllGroups() {

        // Runs after every data or ads change, since the group count can change and new groups
        // start collapsed.
        for(int i = 0; i < mAdapter.getGroupCount(); i++) {
            Log.i(this.getClass().getName(), " i = " + i + " expandGroup");
            expandableListView.expandGroup(i);
        }

        // 分组标题点击不收起
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // The listener is installed again on each call, replacing the earlier one with the
            // same behavior.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });
    }
}
