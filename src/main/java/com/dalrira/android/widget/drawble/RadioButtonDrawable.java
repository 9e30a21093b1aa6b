/*
 * Draws a radio button's check mark as a bitmap centered in the bounds, and animates it by scaling
 * about the center when the checked state flips. onStateChange records the new state and calls
 * start, which resets the clock and posts mUpdater through scheduleSelf; update then advances
 * progress from elapsed time and reposts itself every 16 ms until progress reaches 1. draw picks
 * the checked path (grow from 0 to full, then full size) or the unchecked path (shrink to 0, then
 * nothing). onBoundsChange sets the rectangle and center that drawing uses; before it runs that
 * rectangle is empty.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.SystemClock;

import com.dalrira.android.common.R;

public class RadioButtonDrawable extends Drawable implements Animatable {
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Fraction of mAnimDuration elapsed since mStartTime, clamped to 0..1 by update.
     */
    private float mAnimProgress;
    private int mWidth;
    private int mHeight;
    private long mStartTime;
    /**
     * Set true by the scheduleSelf override, and false by stop or when progress reaches 1.
     */
    private boolean mRunning = false;
    /**
     * Posted by start and by update; each run advances one frame.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private boolean mChecked = false;
    private int mAnimDuration;
    private float mCenterX;
    private float mCenterY;
    private boolean mInEditMode = false;
    private Context mContext;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private RectF mBitmapRect;
    private boolean mAnimEnable = true;

    /**
     * Intrinsic size is the bitmap size plus 2 px, so a 48x48 bitmap gives 50x50. If the resource
     * is neither a bitmap nor a vector drawable, the size fields stay 0 and the size is 2x2.
     */
    public RadioButtonDrawable(Context context) {
        animDuration(200);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBitmap = getBitmapByResId(context, R.drawable.qkwidget_radio_select);
        if (mBitmap != null) {
            mBitmapHeight = mBitmap.getHeight();
            mBitmapWidth = mBitmap.getWidth();
        }
        width(mBitmapWidth + 2);
        height(mBitmapHeight + 2);
        mBitmapRect = new RectF();
    }

    /**
     * Only the bitmap and its size fields change; intrinsic size and mBitmapRect keep their values
     * until width/height are called or the bounds change.
     */
    public void setDrawableBitmap(int resId) {
        mBitmap = getBitmapByResId(mContext, resId);
        if (mBitmap != null) {
            mBitmapHeight = mBitmap.getHeight();
            mBitmapWidth = mBitmap.getWidth();
        }
    }

    /**
     * A null bitmap is ignored, keeping the current one.
     */
    public void setDrawableBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mBitmap = bitmap;
            mBitmapHeight = mBitmap.getHeight();
            mBitmapWidth = mBitmap.getWidth();
        }
    }

    /**
     * In edit mode a state change switches the mark without starting the animation.
     */
    public void setInEditMode(boolean editMode) {
        mInEditMode = editMode;
    }

    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    public void setAnimEnable(boolean animEnable) {
        mAnimEnable = animEnable;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getMinimumWidth() {
        return mWidth;
    }

    @Override
    public int getMinimumHeight() {
        return mHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mChecked) {
            drawChecked(canvas);
        } else {
            drawUnchecked(canvas);
        }
    }

    private Bitmap getBitmapByResId(Context context, int resId) {
        Bitmap bitmap = null;
        Drawable drawable = context.getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            bitmap = createNewBitmap((VectorDrawable) drawable);
        }
        return bitmap;
    }

    /**
     * Rasterizes the vector at its intrinsic size into an ARGB_8888 bitmap so it can be drawn like
     * any other bitmap.
     */
    private Bitmap createNewBitmap(VectorDrawable vd) {
        int w = vd.getIntrinsicWidth();
        int h = vd.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vd.draw(canvas);
        return bitmap;
    }

    private void drawChecked(Canvas canvas) {
        if (isRunning()) {
            canvas.save();
            // Progress rising from 0 to 1 makes the mark grow in from the center.
            canvas.scale(mAnimProgress, mAnimProgress, mCenterX, mCenterY);
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
        }
    }

    /**
     * Once the animation ends nothing is drawn, so the unchecked state is empty.
     */
    private void drawUnchecked(Canvas canvas) {
        if (isRunning()) {
            canvas.save();
            canvas.scale(1 - mAnimProgress, 1 - mAnimProgress, mCenterX, mCenterY);
            // A null paint means the alpha and color filter set on mPaint do not apply to this
            // shrinking frame.
            canvas.drawBitmap(mBitmap, null, mBitmapRect, null);
            canvas.restore();
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean checked = ViewUtil.hasState(state, android.R.attr.state_checked);
        if (mChecked != checked) {
            mChecked = checked;
            // True is returned even when the animation is skipped, so the framework still redraws
            // the new state.
            if (!mInEditMode && mAnimEnable) {
                start();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The bitmap is drawn no larger than the bounds; the stored size is kept for later bounds.
        int bitmapHeight = mBitmapHeight > bounds.height() ? bounds.height() : mBitmapHeight;
        // Example: bounds 40x40 centered at (20,20) with a 48x48 bitmap clamp both sides to 40,
        // giving the rect (0,0,40,40). The halves use integer division, so an odd size loses one
        // pixel.
        int bitmapWidth = mBitmapWidth > bounds.width() ? bounds.width() : mBitmapWidth;
        mBitmapRect.set(bounds.exactCenterX() - bitmapWidth / 2, bounds.exactCenterY() - bitmapHeight / 2,
                bounds.exactCenterX() + bitmapWidth / 2, bounds.exactCenterY() + bitmapHeight / 2);
        mCenterX = bounds.exactCenterX();
        mCenterY = bounds.exactCenterY();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    private void resetAnimation() {
        mStartTime = SystemClock.uptimeMillis();
        mAnimProgress = 0.0f;
    }

    @Override
    public void start() {
        resetAnimation();
        // The first frame runs 16 ms later, about 60 frames per second.
        scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mUpdater);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Overridden so any scheduling marks the animation as running; start relies on this rather
        // than setting mRunning itself.
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    private void update() {
        // Example: with duration 200 and 50 ms elapsed, progress is 0.25; from 200 ms on it clamps
        // to 1.
        mAnimProgress = Math.min(1.0f, (float) (SystemClock.uptimeMillis() - mStartTime) / mAnimDuration);
        if (mAnimProgress == 1) {
            mRunning = false;
        }
        if (isRunning()) {
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        }
        // The last call still redraws, and with mRunning false draw shows the resting state.
        invalidateSelf();
    }

    public void width(int width) {
        mWidth = width;
    }

    public void height(int height) {
        mHeight = height;
    }

    /**
     * Duration in milliseconds; the constructor sets 200.
     */
    public void animDuration(int duration) {
        mAnimDuration = duration;
    }
}
