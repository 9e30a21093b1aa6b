/*
 * Screen state shown with a VideoFragment. It sets view_state to 3, titles the top bar with the
 * video string, hides the navigation bar, shows the sort bottom bar and reports an event and a
 * page view to QDasStat. The back key is claimed only while the video list is in choice mode, and
 * the press then just leaves that mode.
 */
package com.dalrira.filebrowser.state;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.config.QDasStat;
import com.dalrira.filebrowser.fragment.PathSelectTopBarFragment;
import com.dalrira.filebrowser.fragment.SortBottomBarFragment;
import com.dalrira.filebrowser.fragment.VideoFragment;

public class VideoSortState extends ViewState {

    @Override
    protected void changeState() {
        this.view_state = 3;

    }

    @Override
    protected void changeTopBar(MainActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_name",
                R.string.video);
        PathSelectTopBarFragment topbar = new PathSelectTopBarFragment();
        topbar.setArguments(bundle);
        activity.setTopBar(topbar);
    }

    @Override
    protected void changeNavigationBar(MainActivity activity) {
        activity.hideNavigationBar();
    }

    @Override
    protected void changeContent(MainActivity activity) {
        VideoFragment fragment = new VideoFragment();
        activity.setContent(fragment);

        QDasStat.onEvent(activity, "SORT_HEADTO_VIDEO");
        QDasStat.onPageShow(activity, "video_page");
    }

    @Override
    protected void changeBottomBar(MainActivity activity) {
        // The sort bottom bar is created without arguments, unlike the BottomBarFragment on the
        // storage file screen.
        Fragment fragment = new SortBottomBarFragment();
        activity.setBottomBar(fragment);
        activity.showBottomBar();
    }
    /**
     * Returns the fragment's choice mode flag directly; the base class is asked only when some
     * other fragment is the content.
     */
    @Override
    public boolean needListenerBackPressed(MainActivity activity) {
        Fragment fragment = activity.getContentFragment();
        if (fragment instanceof VideoFragment) {
            return ((VideoFragment) fragment).isChoiceMode();
        }

        return super.needListenerBackPressed(activity);
    }

    /**
     * The base handler runs first. Choice mode is then exited without another check, which depends
     * on needListenerBackPressed having returned true.
     */
    @Override
    public void onBackPressed(MainActivity activity) {
        super.onBackPressed(activity);
        Fragment fragment = activity.getContentFragment();
        if (fragment instanceof VideoFragment) {
            ((VideoFragment) fragment).exitChoiceMode();
        }
    }
}
