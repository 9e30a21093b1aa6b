/*
 * Draws one progress drawable, a CircularProgressDrawable created by setType, filling the view
 * inside its padding, and registers the view as the drawable's callback so the drawable's
 * invalidations redraw it. Animation runs through start and stop on the drawable. With autoStart,
 * attaching and becoming visible start it; detaching always stops it. strokeSize is kept in the
 * view, so a drawable that setType creates later still gets the width set before.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.widget.drawble.CircularProgressDrawable;

/**
 * Loading spinner. Type 1 is the circular indeterminate ring (a CircularProgressDrawable); with
 * auto start it turns while the view is attached and visible.
 */
public class QkProgressView extends View {
    public static final int TYPE_CIRCULAR = 1;

    private Drawable progressDrawable;
    private boolean autoStart = false;
    /**
     * 0 means no width was set, so the drawable keeps its own default.
     */
    private int strokeSize = 0;

    public QkProgressView(Context context) {
        this(context, null);
    }

    public QkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(TYPE_CIRCULAR);
    }

    public void setType(int type) {
        // Does nothing when a circular drawable is already in place, so repeated calls keep a
        // running animation.
        if (type == TYPE_CIRCULAR && !(progressDrawable instanceof CircularProgressDrawable)) {
            // Stops the old drawable before it is replaced, so it does not keep animating after
            // losing its callback.
            stop();
            CircularProgressDrawable d = new CircularProgressDrawable(0xFF1E88E5);
            if (strokeSize > 0) {
                d.strokeSize(strokeSize);
            }
            setProgressDrawable(d);
        }
    }

    // Ring width in px; the drawable keeps it to an eighth of the ring at most.
    public void setStrokeSize(int size) {
        strokeSize = size;
        // Applies at once to a circular drawable already in place; otherwise the stored size is
        // used by the next setType.
        if (progressDrawable instanceof CircularProgressDrawable) {
            ((CircularProgressDrawable) progressDrawable).strokeSize(size);
        }
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    private void setProgressDrawable(Drawable d) {
        if (progressDrawable != null) {
            // Clearing the old drawable's callback keeps its invalidations from reaching this
            // view.
            progressDrawable.setCallback(null);
        }
        progressDrawable = d;
        // verifyDrawable below accepts this drawable too; without that the view would ignore its
        // invalidate requests.
        d.setCallback(this);
        invalidate();
    }

    public void setAutoStart(boolean auto) {
        autoStart = auto;
        // Starts only when the view can be seen now; otherwise onAttachedToWindow or
        // onVisibilityChanged starts it later.
        if (auto && isAttachedToWindow() && getVisibility() == VISIBLE) {
            start();
        }
    }

    public void start() {
        // Only the circular type animates, so for any other drawable start and stop do nothing and
        // isRunning gives false.
        if (progressDrawable instanceof CircularProgressDrawable) {
            ((CircularProgressDrawable) progressDrawable).start();
        }
    }

    public void stop() {
        if (progressDrawable instanceof CircularProgressDrawable) {
            ((CircularProgressDrawable) progressDrawable).stop();
        }
    }

    public boolean isRunning() {
        return progressDrawable instanceof CircularProgressDrawable
                && ((CircularProgressDrawable) progressDrawable).isRunning();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart && getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops on detach even without autoStart, so no animation keeps running for a view that
        // has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!autoStart || progressDrawable == null) {
            return;
        }
        // isShown also checks every ancestor, so a visible view inside a hidden parent stays
        // stopped.
        if (visibility == VISIBLE && isShown()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressDrawable != null) {
            // Bounds are set on every draw, so size and padding changes apply without an
            // onSizeChanged override.
            progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            progressDrawable.draw(canvas);
        }
    }
}
