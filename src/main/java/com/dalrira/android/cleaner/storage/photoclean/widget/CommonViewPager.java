/*
 * Full-screen photo pager that leaves all touch handling to ViewPager, except that an
 * IllegalArgumentException thrown while intercepting or handling a touch is logged and the event
 * is reported as not consumed.
 */
package com.dalrira.android.cleaner.storage.photoclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.cleaner.utils.AppLog;

/**
 * ViewPager for full-screen photos. A pager whose pages change under a running gesture (a
 * delete) can throw on a stale pointer index; such an event is dropped instead.
 */
public class CommonViewPager extends ViewPager {
    private static final String TAG = "CommonViewPager";

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false after the catch means the pager does not intercept this event, so the
        // touch still reaches the child view.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLog.error(TAG, "onInterceptTouchEvent " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Same guard as interception: the failing event is logged and left unhandled rather than
        // ending in a crash of the view.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLog.error(TAG, "onTouchEvent " + e.getMessage());
            return false;
        }
    }
}
