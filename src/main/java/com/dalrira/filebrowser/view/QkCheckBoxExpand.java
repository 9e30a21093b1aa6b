/*
 * A check box that, after each layout that changed its bounds, gives its parent a TouchDelegate.
 * The delegate covers the box's own rectangle grown by a fixed dp margin on every side.
 */
package com.dalrira.filebrowser.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;

/**
 * A check box whose touch area reaches some dp beyond its bounds into the parent, so the small box
 * on a grid cell or list row is easy to hit.
 */
public class QkCheckBoxExpand extends CheckBox {
    private static final int EXPAND_DP = 12;

    public QkCheckBoxExpand(Context context) {
        super(context);
    }

    public QkCheckBoxExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getParent() instanceof View) {
            // Converted to pixels: 12 dp at density 3.0 is 36 px.
            int expand = (int) (EXPAND_DP * getResources().getDisplayMetrics().density);
            // left, top, right and bottom are in the parent's coordinates, which the parent's
            // TouchDelegate expects. A parent holds one delegate, so this replaces any it had.
            Rect area = new Rect(left - expand, top - expand, right + expand, bottom + expand);
            ((View) getParent()).setTouchDelegate(new TouchDelegate(area, this));
        }
    }
}
