/*
 * Screen state for the list of storage volumes. It sets view_state to 9, shows a
 * StorageListFragment, titles the top bar with the local string resource and hides both the
 * navigation and bottom bars. It keeps no fields and leaves back handling to ViewState.
 */
package com.dalrira.filebrowser.state;

import android.os.Bundle;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.fragment.PathSelectTopBarFragment;
import com.dalrira.filebrowser.fragment.StorageListFragment;

public class StorageListState extends ViewState {

    @Override
    protected void changeState() {
        this.view_state = 9;

    }

    @Override
    protected void changeTopBar(MainActivity activity) {
        Bundle bundle = new Bundle();
        // The title goes in as a resource id under key_name, not as text under key_name_string.
        bundle.putInt("key_name",
                R.string.local);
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
        StorageListFragment fragment = new StorageListFragment();
        activity.setContent(fragment);
    }

    @Override
    protected void changeBottomBar(MainActivity activity) {
        activity.hideBottomBar();
    }
}
