/*
 * Stacks a text header, initially zero height, above a FrameLayout that wraps the view a subclass
 * builds. onInterceptTouchEvent watches each gesture and takes it over once the finger has moved
 * down past the touch slop while isReadyForPull() holds. onTouchEvent then sizes the header to
 * half the pull; on release it either closes the header or holds it at the threshold and calls the
 * listener. mRefreshing stays set until onRefreshComplete(). While it is set, touches are blocked
 * or passed on to the list according to mScrollingWhileRefreshing.
 */
package com.dalrira.android.widget.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.filebrowser.R;

/**
 * A vertical layout holding a header and a refreshable view. Dragging down while the view is at
 * its top pulls the header open; releasing it past the threshold starts a refresh and calls the
 * listener, and onRefreshComplete closes the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    // Holds the refreshable view and, once set, the empty view on top of it.
    protected final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeader;
    private final int mTouchSlop;
    /**
     * 60 dp in pixels: at density 2 the header must reach 120 px, which takes a 240 px drag.
     */
    private final int mThreshold;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mScrollingWhileRefreshing = false;
    private boolean mRefreshing = false;
    private boolean mDragging = false;
    /**
     * Y position of the last down event, shared by both touch methods so the pull is measured from
     * where the finger first landed, slop included.
     */
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText(R.string.pull_to_refresh);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableViewWrapper = new FrameLayout(context);
        // Called from the base constructor, so subclass fields are not yet initialized when it
        // runs.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the wrapper whatever height the header leaves.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top, so a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshing = enabled;
    }

    /** Closes the header after the refresh the listener started has finished. */
    public void onRefreshComplete() {
        // Until this runs, every touch takes the refreshing branch in both touch methods.
        mRefreshing = false;
        setHeaderHeight(0);
        mHeader.setText(R.string.pull_to_refresh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            // Without scrolling while refreshing, the list gets no touches until the refresh ends.
            return !mScrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts; an upward move, or a list that is not at its top,
                // leaves the gesture with the child.
                if (event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return !mScrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Reached when no child took the down event; claims the gesture only if a pull may
                // start.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel, never negative: a 300 px drag gives a 150 px header.
                int pulled = (int) Math.max(0, (event.getY() - mDownY) / 2);
                mDragging = true;
                setHeaderHeight(pulled);
                mHeader.setText(pulled >= mThreshold ? R.string.release_to_refresh : R.string.pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reads the height set by the last move, so a refresh starts only if the header
                // was pulled to at least mThreshold.
                boolean start = mDragging && mHeader.getLayoutParams().height >= mThreshold;
                mDragging = false;
                if (start) {
                    mRefreshing = true;
                    // Holds the header open at exactly the threshold while the refresh runs.
                    setHeaderHeight(mThreshold);
                    mHeader.setText(R.string.refreshing);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return false;
        }
    }

    private void setHeaderHeight(int height) {
        // Changes only the height and reapplies the params so the layout is redone.
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }
}
