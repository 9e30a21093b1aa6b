/*
 * Shows the photos of one similar-photo category full screen in a swipeable pager, with a "current
 * / total" title and a delete action in a bottom bar. onCreate reads the category type and
 * starting image path from the intent, installs a PhotoDelete as the MobileSmart delete function,
 * and registers a UI callback on IPhotoSimilar. It then fills the item list, builds the bars and
 * builds the pager, in that order because setupPager needs both the list and the view pager. The
 * shared items list is refilled from the category whenever the SDK reports a found group, a
 * selection change or a finished delete, and the pager is rebuilt from it. Deleting runs from the
 * bottom bar to a confirm dialog, then to the SDK's deleteItem, then through onDeleteCompleted and
 * PhotoDelete to a refresh that closes the activity once no items remain.
 */
package com.dalrira.android.cleaner.storage.photoclean.photosimilar;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.qihoo.cleandroid.sdk.MobileSmart;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar.EnumPhotoSimilarType;
import com.qihoo.cleandroid.sdk.i.IPhotoSimilar.UiCallback;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarCategory;
import com.qihoo.cleandroid.sdk.mobilesmart.entry.PhotoSimilarItemInfo;
import com.dalrira.android.cleaner.analysis.Action;
import com.dalrira.android.cleaner.storage.R;
import com.dalrira.android.cleaner.storage.data.PhotoDelete;
import com.dalrira.android.cleaner.storage.fragment.BottomBarFragment;
import com.dalrira.android.cleaner.storage.photoclean.tracker.PhotoCleanTracker;
import com.dalrira.android.cleaner.storage.photoclean.widget.CommonViewPager;
import com.dalrira.android.cleaner.storage.photoclean.widget.TopBarFragment;
import com.dalrira.android.cleaner.storage.utils.DoubleClickGuard;
import com.dalrira.android.cleaner.storage.view.DialogButtonListener;
import com.dalrira.android.cleaner.storage.view.DialogManager;
import com.dalrira.android.cleaner.utils.AppLog;
import com.dalrira.android.cleaner.utils.ScreenUtils;
import com.dalrira.android.cleaner.utils.StatusBarHelper;

import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public class PhotoSimilarDetailActivity extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, BottomBarFragment.BottomBarCallback {
    public static final String TAG = PhotoSimilarDetailActivity.class.getSimpleName();
    private CommonViewPager viewPager;
    private ImagePagerAdapter adapter;
    private Context context;
    TopBarFragment topBarFragment = null;
    BottomBarFragment bottomBarFragment = null;
    /**
     * Cancel listener with an empty body; choosing cancel in the delete dialog runs no code of
     * this class.
     */
    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Pages shown by the pager, copied from category.getSingleList(); reloadItems clears and
     * refills it, so the adapter's count and positions follow the latest SDK list.
     */
    private List<PhotoSimilarItemInfo> items = new LinkedList<PhotoSimilarItemInfo>();

    private IPhotoSimilar photoSimilar;
    private PhotoSimilarCategory category;

    /**
     * Zero-based index of the page on screen, set from the starting image path and on each page
     * selection; it drives the title and decides which item a confirmed delete removes.
     */
    private int currentIndex = 0;
    private String currentImagePath;
    private EnumPhotoSimilarType similarType = EnumPhotoSimilarType.OTHER;

    DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The bounds check skips the delete if the list has shrunk under the stored index,
            // e.g. index 3 with only 3 items left.
            if (currentIndex >= 0 && currentIndex < items.size()) {
                // The list is not changed here; it is reloaded when the SDK reports back through
                // SimilarUiCallback.onDeleteCompleted.
                photoSimilar.deleteItem(items.get(currentIndex));
                Action.ACTIVITY_PHOTO_CLEANED.anchor(PhotoSimilarDetailActivity.this);
            }
        }
    };

    private UiCallback uiCallback;

    private PhotoDelete photoDelete = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(TAG, "onCreate");
        // A restored instance finishes at once instead of rebuilding its views and SDK
        // registration.
        if (savedInstanceState != null) {
            AppLog.info(TAG, "onCreate rebuild ");
            finish();
            return;
        }
        setContentView(R.layout.cleaner_photo_similar_detail_image);
        StatusBarHelper.setStatusBarColor(this, R.color.system_bar);
        if(ScreenUtils.isTablet(this)) {
            // 在平板上状态栏图标白色
            StatusBarHelper.setLightMode(this, false);
        } else {
            // 在手机上状态栏图标黑色
            StatusBarHelper.setLightMode(this, true);
        }
        getWindow().setBackgroundDrawable(null);
        context = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1, which is handed to the SDK's convertInt2Enum; the OTHER
            // default above only survives when there is no intent.
            int type = intent.getIntExtra("show_type_list_view", -1);
            similarType = EnumPhotoSimilarType.convertInt2Enum(type);
            currentImagePath = intent.getStringExtra("show_current_image_path");
        }
        photoDelete = new PhotoDelete(this);
        // Installed so the SDK uses this PhotoDelete for deletions; its delete() stream is
        // subscribed later in handleDeleteCompleted.
        MobileSmart.getInstance(context).setDeleteFunc(photoDelete);
        photoSimilar = (IPhotoSimilar) MobileSmart.getInstance(context).queryInterface(IPhotoSimilar.class);
        uiCallback = new SimilarUiCallback();
        // Registered before the first reload and unregistered in onDestroy; its methods route SDK
        // events into the refresh methods below.
        photoSimilar.registerUiCallback(uiCallback);
        category = photoSimilar.getCategory(similarType);
        reloadItems();
        initViews();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        // photoSimilar is null only when onCreate returned early for a restored instance.
        if (photoSimilar != null) {
            photoSimilar.unregisterUiCallback(uiCallback);
            photoSimilar.destroy();
        }
        AppLog.info(TAG, "onDestroy ");
        // Closes any delete dialog still open so it does not outlive the activity.
        DialogManager.getInstance().dismiss();

        super.onDestroy();
    }

    private void initTopBar() {
        // The fragment and its arguments are created only once; later calls reuse the same
        // instance.
        if(topBarFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(TopBarFragment.KEY_NAME, R.string.photo_similar);
            bundle.putInt(TopBarFragment.KEY_BACKGROUND, R.color.topbar_background);

            topBarFragment = new TopBarFragment();
            topBarFragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.photosimilar_topbar, topBarFragment);
        fragmentTransaction.commit();
        // Runs the replace synchronously, so the fragment is attached before refreshCounter in
        // onResume sets its title.
        fragmentManager.executePendingTransactions();
    }

    private void setTopBarTitle(String title) {
        topBarFragment.setTitle(title);
    }

    private void initBottomBar() {
        bottomBarFragment = new BottomBarFragment();

        getFragmentManager().beginTransaction()
            .replace(R.id.bottom_bar, bottomBarFragment).commit();
    }

    private void initViews() {
        initTopBar();
        initBottomBar();
        viewPager = findViewById(R.id.page_container);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Synchronized on the activity; refreshCounter holds the same lock and re-enters here. The
     * adapter is null during onCreate, so no change notification is sent then.
     */
    private synchronized void reloadItems() {
        items.clear();
        items.addAll(category.getSingleList());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive path match; returns 0 when the list is empty or no path matches, so an
     * unknown path opens the first page.
     */
    private int findImageIndex(String filePath) {
        int index = 0;

        if(items != null) {
            for(int i = 0; i < items.size(); i++) {
                if(items.get(i).imagePath.equalsIgnoreCase(filePath)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    private void setupPager() {
        if(currentImagePath != null) {
            currentIndex = findImageIndex(currentImagePath);
        }
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex, false);
    }

    // reload the items and update the page counter in the title
    private synchronized void refreshCounter() {
        reloadItems();

        // The title is one-based: index 0 with 5 items shows "1 / 5".
        setTopBarTitle((currentIndex + 1) + " / " + items.size());
    }

    /**
     * currentIndex is left as is, so after a delete the pager shows whatever item now sits at that
     * position; with no items left the activity closes instead.
     */
    private void refreshAfterDelete() {
        reloadItems();
        int size = items.size();
        if (size > 0) {
            AppLog.debug(TAG, "refreshForDeleted s:" + size);
            adapter.notifyDataSetChanged();
            setTopBarTitle((currentIndex + 1) + " / " + items.size());
        } else { // close activity
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Any dialog already open is dismissed first so only one is shown; the text line in the body
     * is hidden and confirming runs confirmDeleteListener.
     */
    private void showDeleteDialog() {
        View bodyView = LayoutInflater.from(this)
                .inflate(R.layout.clean_delete_body_layout, null);
        bodyView.findViewById(R.id.delete_content_text).setVisibility(View.GONE);
        DialogManager.getInstance().dismiss();
        DialogManager.getInstance().show(this, getString(R.string.item_delete), null, bodyView,
                new DialogButtonListener(confirmDeleteListener),
                new DialogButtonListener(cancelListener),
                null, true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, which is when
        // the title is first set.
        refreshCounter();
    }

    /**
     * Reads the activity's items list directly for both the page count and each page's image.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page gets a new ImageView, which Glide fills from the item's path and scales
            // to fit inside without cropping.
            final ImageView imageView = new ImageView(PhotoSimilarDetailActivity.this);

            PhotoSimilarItemInfo item = items.get(position);

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(PhotoSimilarDetailActivity.this)
                    .load(item.imagePath)
                    .into(imageView);
            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // makes the pager rebuild every page on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageSelected(int pos) {
        // Stores the new position so the title and a later delete both use it.
        currentIndex = pos;
        setTopBarTitle((pos + 1) + " / " + items.size());
    }

    @Override
    public void onDeleteRequested() {
        // A tap that follows the previous one too quickly is ignored, so one double tap opens one
        // dialog.
        if (DoubleClickGuard.isFastDoubleClick())// prevent double click
        {
            return;
        }
        showDeleteDialog();
    }

    private void refreshOnGroupFound() {
        // SDK callbacks can still arrive while the activity is closing; the refresh is skipped
        // then.
        if (!this.isFinishing()) {
            refreshCounter();
        }
    }

    /**
     * A failure refreshes at once. On success, the list is refreshed after PhotoDelete's
     * delete emits or fails.
     */
    private void handleDeleteCompleted(boolean success) {
        if (!this.isFinishing()) {
            AppLog.debug(TAG, "handleForUiCallBackOnDeleteCompleted s:" + success);
            if (!success) {
                PhotoCleanTracker.trackDeleteFailed(this);
                refreshAfterDelete();
            } else {
                // Both the emitted value and an error lead to the same refresh, so the list
                // reflects what the SDK reports after the delete attempt.
                photoDelete.delete().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean deleted) throws Exception {
                        refreshAfterDelete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        AppLog.error(TAG, "Detail handleForUiCallBackOnDeleteCompleted "+e.getMessage());
                        refreshAfterDelete();
                    }
                });
            }
        }
    }

    /**
     * Same guarded refresh as for a found group, run when the SDK reports a selection change.
     */
    private void refreshOnSelectChange() {
        if (!this.isFinishing()) {
            refreshCounter();
        }
    }

    /**
     * Only found-group, delete-completed and selection-change events cause work; scan start,
     * progress and finish only log.
     */
    private class SimilarUiCallback implements UiCallback {
        @Override
        public void onScanStart() {
            AppLog.info(TAG, "onScanStart ");
        }
        @Override
        public void onScanProgress(int categoryIndex, int totalCategory, int groupCount, long totalFileSize) {
            AppLog.info(TAG, "onScanProgress ");
        }
        @Override
        public void onScanFoundOneGroup(EnumPhotoSimilarType type) {
            AppLog.info(TAG, "onScanFoundOneGroup ");
            refreshOnGroupFound();
        }
        @Override
        public void onScanFinishedAll() {
            AppLog.info(TAG, "onScanFinishedAll ");
        }
        @Override
        public void onDeleteCompleted(boolean isSuccess) {
            AppLog.info(TAG, "onDeleteCompleted :" + isSuccess);
            handleDeleteCompleted(isSuccess);
        }
        @Override
        public void onSelectStateChanged() {
            AppLog.info(TAG, "onSelectStateChanged ");
            refreshOnSelectChange();
        }
    }
}
