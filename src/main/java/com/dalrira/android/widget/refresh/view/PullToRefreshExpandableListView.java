/*
 * Supplies the ExpandableListView that PullToRefreshBase wraps, decides from its scroll position
 * when a pull may start, and places an empty view over it in the shared wrapper.
 */
package com.dalrira.android.widget.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around an ExpandableListView. The empty view sits over the list inside the
 * wrapper, and the list itself shows or hides it as its adapter fills or empties.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context);
        // No group arrows are drawn.
        listView.setGroupIndicator(null);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ExpandableListView listView = getRefreshableView();
        // A list that is empty, or has no laid-out rows, always counts as being at its top.
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        // The list is at its top only when the first row is adapter position 0 and its top has not
        // scrolled above the top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public void setEmptyView(View emptyView) {
        // A view already in the wrapper is not added again; a view with any other parent is
        // removed from it first, since a view can have only one parent.
        if (emptyView.getParent() != mRefreshableViewWrapper) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            // Added after the list, so the FrameLayout draws it on top.
            mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }
}
