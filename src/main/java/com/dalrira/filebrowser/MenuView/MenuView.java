/*
 * A square menu icon that draws a three-dot bitmap and a two-line chevron on top of it, and
 * animates between the two. startAction toggles between start(), which turns and fades the dots
 * out while the chevron grows, turns and fades in, and end(), which reverses this. Each animator's
 * update listener writes angle, lineAngle, lineScale and the two paint alphas, then calls
 * invalidate so that onDraw repaints from those fields. A new toggle is accepted only after
 * duration milliseconds and while no animation is running.
 */
package com.dalrira.filebrowser.MenuView;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dalrira.android.filebrowser.R;

public class MenuView extends View {
    /**
     * Sizes in pixels. Field initializers run after the View constructor, so getResources() inside
     * dpToPx is already usable here.
     */
    private int backgroudWidth = dpToPx(48);
    private int imageWidth = dpToPx(24);
    private Bitmap mPointBitmap;
    private Paint mPointPaint;
    private Paint mLinePaint;
    private Rect mThreePointRect;
    private Rect mLineRect;
    /** 三个点的旋转角度 **/
    float angle;
    /** 两条线的旋转角度 **/
    float lineAngle;
    /** 两条线在三个点中的比例 **/
    float lineScale;

    /** 插值器 **/
    private TimeInterpolator mInterpolator;

    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPointBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.topbar_menu);
        mPointPaint = new Paint();
        mPointPaint.setColor(Color.WHITE);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(dpToPx(4));
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        // Centers the image square in the background square. At density 2, 96px and 48px give an
        // offset of 24 and the rect (24,24,72,72).
        int offset = (backgroudWidth - imageWidth) / 2;
        mThreePointRect = new Rect(offset, offset, offset + imageWidth, offset
                + imageWidth);
        mLineRect = new Rect(mThreePointRect);
        // One decelerating interpolator is shared by the open and close animations.
        mInterpolator = new DecelerateInterpolator(3.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dots are drawn first so that the chevron lies on top of them.
        drawThreePoint(canvas);
        drawAngleLine(canvas);
        super.onDraw(canvas);
    }

    /**** 画线 ****/
    public void drawAngleLine(Canvas canvas) {
        // save/restore keeps this rotation and scale from reaching the dot drawing or the
        // superclass.
        canvas.save();
        canvas.rotate(lineAngle, mThreePointRect.centerX(),
                mThreePointRect.centerY());
        // lineScale starts at 0, which shrinks the chevron and its stroke to nothing until start()
        // runs.
        canvas.scale(lineScale, lineScale, mThreePointRect.centerX(),
                mThreePointRect.centerY());
        // A quarter of the rect width. For a 48px rect, offset 12 puts the apex 12px below the
        // center and both ends 12px above it, on the left and right edges, forming a V.
        int offset = mThreePointRect.width() / 2 / 2;
        Point point0 = new Point(mThreePointRect.centerX(),
                mThreePointRect.centerY() + offset);

        Point point1 = new Point(mThreePointRect.left,
                mThreePointRect.centerY() - offset);

        Point point2 = new Point(mThreePointRect.right,
                mThreePointRect.centerY() - offset);

        canvas.drawLine(point1.x, point1.y, point0.x, point0.y, mLinePaint);
        canvas.drawLine(point0.x, point0.y, point2.x, point2.y, mLinePaint);
        canvas.restore();
    }

    public void drawThreePoint(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, mThreePointRect.centerX(),
                mThreePointRect.centerY());
        // A null source rect draws the whole bitmap scaled into mThreePointRect.
        canvas.drawBitmap(mPointBitmap, null, mThreePointRect, mPointPaint);
        canvas.restore();
    }

    public int dpToPx(float dp) {
        float density = this.getResources().getDisplayMetrics().density;
        // Truncates toward zero. At density 1.5, 24dp gives 36px.
        return (int) (dp * density);
    }

    /**
     * Changes only the dot rotation. The chevron fields are left as they are.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * Serves both as the animation length and as the minimum gap between accepted toggles.
     */
    final int duration = 500;
    final float lineMaxScale = 0.5f;
    Matrix matrix = new Matrix();

    boolean isOpen = false;
    boolean isClose = true;
    boolean isRunning = false;

    /**
     * Starts at construction time, so a toggle within duration ms of creating the view is ignored.
     */
    private double lastStartTime = System.currentTimeMillis();

    public void startAction() {

        boolean intervalElapsed = (System.currentTimeMillis() - lastStartTime) >= duration;
        Log.v("test"," is true:"+intervalElapsed);
        // Both guards must pass. isOpen, set only by the animation listeners, picks the direction.
        if ( intervalElapsed && ! isRunning ) {
            lastStartTime = System.currentTimeMillis();
            if ( isOpen ) {
                end();
            } else {
                start();
            }
        }
    }

    public void start(){
        isRunning=true;
        // Only the animated fraction is read, so the 1 to 100 range has no effect on the drawing.
        ValueAnimator va = ValueAnimator.ofFloat(1,100);
        va.setDuration(duration);
        va.setInterpolator(mInterpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Points fade out while the lines fade in. At fraction 0.5, fadeAlpha is 127.5 and
                // both alphas are 127.
                float fadeAlpha = fraction*0xff;
                mPointPaint.setAlpha((int)(0xff-fadeAlpha));
                mLinePaint.setAlpha((int)(fadeAlpha));

                // At the end of opening, lineScale is 0.5, the chevron has turned 180°, the dots
                // have turned 90° and are fully transparent, and the lines are opaque.
                lineScale = lineMaxScale*fraction;
                lineAngle = 180*fraction;
                angle = 90*fraction;
                invalidate();
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cancel sets the same state as a normal end, so a later toggle does not stay
                // blocked by isRunning.
                isOpen=true;
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isOpen=true;
                isRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        va.start();
    }

    public void end(){
        // Guards direct callers so that closing only runs from the open state.
        if ( isOpen ) {
            isRunning=true;
            ValueAnimator va = ValueAnimator.ofFloat(1,100);
            va.setDuration(duration);
            va.setInterpolator(mInterpolator);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float fadeAlpha = fraction*0xff;
                    mPointPaint.setAlpha((int)fadeAlpha);
                    mLinePaint.setAlpha((int)(0xff-fadeAlpha));

                    // The chevron shrinks from 0.5 back to 0 while lineAngle continues from 180 to
                    // 360, so it keeps turning the same way.
                    lineScale = lineMaxScale-lineMaxScale*fraction;
                    lineAngle = 180+180*fraction;
                    // The dots restart at 0° instead of 90°. At that moment they are fully
                    // transparent, so the jump does not show.
                    angle = 180*fraction;

                    invalidate();
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isOpen=false;
                    isRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isOpen=false;
                    isRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            va.start();
        }
    }
}
