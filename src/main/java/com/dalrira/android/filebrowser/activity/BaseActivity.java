/*
 * Gives subclasses one helper that replaces a container's fragment and commits synchronously,
 * allowing state loss so the call still goes through after the activity has saved its state.
 */
package com.dalrira.android.filebrowser.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragment hosts: swaps the fragment held by one container.
 */
public class BaseActivity extends FragmentActivity {

    /** Puts fragment into the container (replacing what was there) and runs it at once. */
    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
    }
}
