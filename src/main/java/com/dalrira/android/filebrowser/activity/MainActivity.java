/*
 * Hosts four fragment containers (top bar, navigation bar, content, bottom bar) and switches among
 * three kinds of screen: the home fragment, ViewState objects that set up the containers through
 * change(this), and plain content fragments under a title bar. Navigation rests on three fields,
 * currentState, stateStack and atHome, and every entry point resets them together so onBackPressed
 * can decide. Back asks the current state first, then pops the stack, then leaves batch mode, then
 * goes home, and closes the activity only from home. Main-page ads are set up once, on the first
 * resume at home.
 */
package com.dalrira.android.filebrowser.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.cleaner.ads.data.CnAdsPositionProvider;
import com.dalrira.filebrowser.config.BottomAdView;
import com.dalrira.filebrowser.config.InterAdView;
import com.dalrira.filebrowser.config.QDasStat;
import com.dalrira.filebrowser.dlgcopmovactivity.GifSortActivity;
import com.dalrira.filebrowser.fragment.AllFilesFragment;
import com.dalrira.filebrowser.fragment.ApkListFragment;
import com.dalrira.filebrowser.fragment.BaseFileListFragment;
import com.dalrira.filebrowser.fragment.FileListFragment;
import com.dalrira.filebrowser.fragment.MediaTabFragment;
import com.dalrira.filebrowser.fragment.PathSelectTopBarFragment;
import com.dalrira.filebrowser.fragment.RarFragment;
import com.dalrira.filebrowser.fragment.RecentFileFragment;
import com.dalrira.filebrowser.fragment.TabPagerFragment;
import com.dalrira.filebrowser.state.StorageListState;
import com.dalrira.filebrowser.state.VideoSortState;
import com.dalrira.filebrowser.state.ViewState;
import com.dalrira.filebrowser.state.WechatAppState;
import com.dalrira.filebrowser.util.LogUtil;

import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * The launcher screen. Its home is AllFilesFragment with the entries of every screen; other
 * screens are ViewStates (openState) or content fragments (openScreen). Back goes to the state
 * recorded before, else home, else out.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /** Shared background executor for the list loads. */
    public final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Null at home and on openScreen screens; set only by openState and by back popping the stack.
     */
    private ViewState currentState;
    // States recorded by openState(state, true), restored by back.
    private final LinkedList<ViewState> stateStack = new LinkedList<>();
    /**
     * True only while the home is shown; a back press at home falls through to the activity's
     * default.
     */
    private boolean atHome;
    private AllFilesFragment homeFragment;
    /**
     * Kept by setContent itself, so getContentFragment answers without asking the FragmentManager.
     */
    private Fragment contentFragment;
    private BottomAdView bottomAdView;
    private InterAdView interAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are rebuilt from the home, not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Needs the layout set above, since showHome looks up the navigation_bar and bottom_bar
        // views by id.
        showHome();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottomAdView check makes this run once per activity. A resume on another screen
        // skips it, so the ads wait for a resume at home.
        if (atHome && bottomAdView == null) {
            initMainPageAds();
        }
    }

    /** Inits the main-page banner and interstitial on the home's ad slot and requests them. */
    private void initMainPageAds() {
        // The home fragment's view is null until it is created. Then no ads are set up,
        // bottomAdView stays null, and the next resume at home tries again.
        View home = homeFragment.getView();
        if (home == null) {
            return;
        }
        ViewGroup slot = home.findViewById(R.id.bottom_ad_layout);
        // The interstitial's gate runs first: it decides whether the banner is held back.
        interAdView = new InterAdView();
        interAdView.init(this, slot, null);
        interAdView.requestAdByPosition(CnAdsPositionProvider.get(this).getPosition("main_interad_ad", "2246"), null);
        bottomAdView = new BottomAdView();
        bottomAdView.init(this, slot, null);
        bottomAdView.requestBottomAd();
    }

    @Override
    protected void onDestroy() {
        // Both ad views are created together in initMainPageAds, so a non-null bottomAdView means
        // interAdView is set too.
        if (bottomAdView != null) {
            interAdView.destroy();
            bottomAdView.destroy();
        }
        super.onDestroy();
    }

    /** Shows the home: AllFilesFragment with the app's title and no other bars. */
    public void showHome() {
        // Clearing the state and the stack means back from home goes straight to the activity's
        // default.
        currentState = null;
        stateStack.clear();
        atHome = true;
        // One AllFilesFragment instance is kept and re-added on each visit, so its fields survive
        // trips to other screens.
        if (homeFragment == null) {
            homeFragment = new AllFilesFragment();
        }
        setTopBar(titleBar(R.string.app_name));
        setContent(homeFragment);
        hideNavigationBar();
        hideBottomBar();
    }

    public boolean isHome() {
        return atHome;
    }

    /**
     * Makes state the current screen. With record the state shown before is kept, so back
     * returns to it; without, back returns home.
     */
    public void openState(ViewState state, boolean record) {
        LogUtil.d(TAG, "openState " + state.getClass().getSimpleName() + " record " + record);
        // With record but no current state (coming from home or a content screen) nothing is
        // pushed. For example, home, then A with record false, then B with record true: back shows
        // A, and back again goes home.
        if (record && currentState != null) {
            stateStack.push(currentState);
        } else if (!record) {
            stateStack.clear();
        }
        currentState = state;
        atHome = false;
        // Called after the fields are updated, so the state sets up the bars and content while
        // getCurrentState already returns it.
        state.change(this);
    }

    public ViewState getCurrentState() {
        return currentState;
    }

    /** Shows a content fragment screen titled titleId; back returns home. */
    public void openScreen(Fragment fragment, int titleId) {
        // Like showHome this drops all recorded states, so back from this screen first leaves
        // batch mode, then goes home.
        currentState = null;
        stateStack.clear();
        atHome = false;
        setTopBar(titleBar(titleId));
        setContent(fragment);
        hideNavigationBar();
        hideBottomBar();
    }

    /** Whether a home entry titled titleId has a screen here (openEntry opens it). */
    public static boolean hasScreen(int titleId) {
        // Lists the same titles as the branches of openEntry; a title missing there makes
        // openEntry return without opening anything.
        return titleId == R.string.video || titleId == R.string.weixin_file || titleId == R.string.local
                || titleId == R.string.emoji || titleId == R.string.apk || titleId == R.string.rar
                || titleId == R.string.download || titleId == R.string.audio || titleId == R.string.qq_file
                || titleId == R.string.recent_files;
    }

    /** Opens the screen of a home entry, named by its title string. */
    public void openEntry(int titleId) {
        if (titleId == R.string.video) {
            // Home entries open states with record false, so each entry starts with an empty
            // stack.
            openState(new VideoSortState(), false);
        } else if (titleId == R.string.weixin_file) {
            openState(new WechatAppState(), false);
        } else if (titleId == R.string.local) {
            openState(new StorageListState(), false);
        } else if (titleId == R.string.emoji) {
            // This entry opens a separate activity and leaves this screen's navigation fields as
            // they were.
            startActivity(new Intent(this, GifSortActivity.class));
        } else if (titleId == R.string.apk) {
            openScreen(new ApkListFragment(), titleId);
        } else if (titleId == R.string.rar) {
            openScreen(new RarFragment(), titleId);
        } else if (titleId == R.string.download) {
            openScreen(new FileListFragment(), titleId);
        } else if (titleId == R.string.audio) {
            openScreen(new MediaTabFragment(), titleId);
        } else if (titleId == R.string.qq_file) {
            openScreen(new TabPagerFragment(), titleId);
        } else if (titleId == R.string.recent_files) {
            openScreen(new RecentFileFragment(), titleId);
        } else {
            // Unknown titles return before the click is counted.
            return;
        }
        // Counted for every handled entry, including the one that starts an activity.
        QDasStat.onClickMainPage(this, titleId, "with_ads");
    }

    private Fragment titleBar(int titleId) {
        // Each screen gets a new top-bar fragment whose "key_name" argument carries the title
        // string id.
        PathSelectTopBarFragment topbar = new PathSelectTopBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_name", titleId);
        topbar.setArguments(bundle);
        return topbar;
    }

    @Override
    public void onBackPressed() {
        // A state that asks for back handles it itself, and no later step of the chain runs.
        if (currentState != null && currentState.needListenerBackPressed(this)) {
            currentState.onBackPressed(this);
        } else if (!stateStack.isEmpty()) {
            // The popped state is shown again through change, not recreated; the state it replaces
            // is dropped.
            currentState = stateStack.pop();
            currentState.change(this);
        } else if (!atHome && leaveBatch()) {
            LogUtil.d(TAG, "back left batch mode");
        } else if (!atHome) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    // Leaves batch mode on a list or tab screen; true when it was in it.
    private boolean leaveBatch() {
        Fragment c = getContentFragment();
        // Only these three content types are checked; any other content fragment gives false.
        if (c instanceof BaseFileListFragment && ((BaseFileListFragment) c).isBatchMode()) {
            ((BaseFileListFragment) c).clearBatch();
        } else if (c instanceof MediaTabFragment && ((MediaTabFragment) c).isAnyBatch()) {
            ((MediaTabFragment) c).refreshBatch();
        } else if (c instanceof TabPagerFragment && ((TabPagerFragment) c).isAnyBatch()) {
            ((TabPagerFragment) c).resetBatchMode();
        } else {
            return false;
        }
        return true;
    }

    public void setTopBar(Fragment fragment) {
        replaceFragment(R.id.topbar, fragment);
    }

    public void setNavigationBar(Fragment fragment) {
        replaceFragment(R.id.navigation_bar, fragment);
    }

    public void setContent(Fragment fragment) {
        // Set before the commit, so the fragment's own lifecycle callbacks, run inside the
        // synchronous commit, already find it here.
        contentFragment = fragment;
        replaceFragment(R.id.content, fragment);
    }

    public void setBottomBar(Fragment fragment) {
        replaceFragment(R.id.bottom_bar, fragment);
    }

    /** The fragment in the content container (already while it starts). */
    public Fragment getContentFragment() {
        return contentFragment;
    }

    public Fragment getBottomBarFragment() {
        // Looked up from the FragmentManager rather than kept in a field, so it returns whatever a
        // state last put in the bottom bar, or null.
        return getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
    }

    public void showNavigationBar() {
        findViewById(R.id.navigation_bar).setVisibility(View.VISIBLE);
    }

    public void hideNavigationBar() {
        // GONE rather than INVISIBLE, so the hidden bar takes no room in the layout.
        findViewById(R.id.navigation_bar).setVisibility(View.GONE);
    }

    public void showBottomBar() {
        findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
    }
}
