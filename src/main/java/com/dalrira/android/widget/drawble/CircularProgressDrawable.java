/*
 * Draws a rotating stroked arc centred in the bounds and drives it with a repeating linear
 * ValueAnimator. start() creates the animator, whose updates write progress and invalidate the
 * drawable. draw() turns progress into the start angle and the sweep, and during the fade-in it
 * also sets the alpha. isRunning() only checks whether an animator exists, so stop() clears it to
 * end both the rotation and the fade. The setters return this, so they can be chained after the
 * constructor.
 */
package com.dalrira.android.widget.drawble;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate ring spinner: an arc that turns and grows from minSweepAngle to a full turn and
 * back. It fades in over inAnimDuration when started.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {
    /**
     * Milliseconds for progress to run from 0 to 1; the start angle moves 720 degrees in that
     * time, so the arc makes two turns per cycle.
     */
    private static final int TURN_DURATION = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    private int inAnimDuration = 0;
    private float minSweepAngle = 1f;
    private float strokeSize = 6f;
    private float progress = 0f; // 0..1 over one turn
    /**
     * Wall-clock time of start(), which draw() reads to compute the fade-in.
     */
    private long startTime = 0;

    public CircularProgressDrawable(int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
    }

    public CircularProgressDrawable inAnimDuration(int duration) {
        inAnimDuration = duration;
        return this;
    }

    public CircularProgressDrawable minSweepAngle(float angle) {
        minSweepAngle = angle;
        return this;
    }

    public CircularProgressDrawable strokeSize(float size) {
        strokeSize = size;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Fits a square ring in the smaller side; for example, 100x80 bounds give a size of 80.
        float size = Math.min(b.width(), b.height());
        if (size <= 0) {
            return;
        }
        // A stroke wider than an eighth of the ring is drawn at that width.
        float stroke = Math.min(strokeSize, size / 8f);
        paint.setStrokeWidth(stroke);
        // Insets the arc by half the stroke so the stroke stays inside the bounds: with size 80
        // and stroke 6, half is 37 and the arc box is 74 wide around the centre.
        float half = (size - stroke) / 2f;
        arcRect.set(b.exactCenterX() - half, b.exactCenterY() - half, b.exactCenterX() + half, b.exactCenterY() + half);
        // The sweep grows from the minimum to 360 and back once a turn.
        float wave = progress < 0.5f ? progress * 2f : (1f - progress) * 2f;
        // With minSweepAngle 1, the peak at progress 0.5 is 1 + 359 * 0.9 = 324.1 degrees, and
        // progress 0.25 gives 162.55.
        float sweep = minSweepAngle + (360f - minSweepAngle) * wave * 0.9f;
        // Fade-in: with inAnimDuration 300, the alpha is 127 at 150 ms after start, and from 300
        // ms on it stays 255.
        if (isRunning() && inAnimDuration > 0) {
            long shown = System.currentTimeMillis() - startTime;
            paint.setAlpha((int) (255 * Math.min(1f, shown / (float) inAnimDuration)));
        } else {
            paint.setAlpha(255);
        }
        // Subtracting 90 puts progress 0 at twelve o'clock.
        canvas.drawArc(arcRect, progress * 720f - 90f, sweep, false, paint);
    }

    @Override
    public void start() {
        // Stops a second start() from adding another animator and restarting the fade.
        if (isRunning()) {
            return;
        }
        startTime = System.currentTimeMillis();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TURN_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // The listener runs on the thread that started the animator; each update stores the value
        // and requests a redraw.
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws once, so the stopped ring is drawn at full alpha with its last progress.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
