/*
 * Base for tabbed screens that holds the pager and its page views for subclasses and calls refresh
 * on every resume.
 */
package com.dalrira.filebrowser.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the tab screens: one page view per tab in a ViewPager. The load starts in refresh(),
 * which runs each time the screen shows.
 */
public class BaseFileFragment extends BaseFragment {
    protected View[] pageViews;
    protected ViewPager viewPager;

    // 各Tab标题
    protected int[] getTabTitleResIds() {
        // By default there are no tabs; a subclass returns one title id per page.
        return new int[0];
    }

    // 页面标题
    public int getTitleResId() {
        // 0 means the screen has no title.
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
