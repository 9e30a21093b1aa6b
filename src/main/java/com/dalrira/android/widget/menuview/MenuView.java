/*
 * A toolbar menu button that draws a three-dot icon and an arrow icon in the same centred square,
 * then cross-fades, rotates and scales them to switch between a closed look and an open look.
 * startAction chooses start() or end() from isOpen, and only acts after a 500 ms gap and when no
 * animation is running. The animators write the shared fields angle, lineAngle and lineScale and
 * the alpha of both paints, and onDraw reads those fields on every frame. The animator listeners
 * set isOpen and clear isRunning when an animation ends or is cancelled.
 */
package com.dalrira.android.widget.menuview;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dalrira.android.cleaner.utils.ScreenUtils;
import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.FilemgrApp;
import com.dalrira.filebrowser.util.ProgressDialogHolder;

public class MenuView extends View {

    /**
     * Set while the field is created, through dpToPx, which reads the application instance's
     * display metrics rather than this view's context, so that instance must exist before any
     * MenuView is built.
     */
    private int backgroudWidth = dpToPx(48);
    private int imageWidth = dpToPx(24);

    private Paint mLinePaint;

    private Paint mPointPaint;

    Matrix matrix = new Matrix();
    private Bitmap mPointBitmap;
    private Bitmap mArrowBitmap;

    private Rect mThreePointRect;
    private Rect mLineRect;

    float angle;

    /**
     * Starts at 0, so the arrow is drawn at zero size and stays hidden until start() runs.
     */
    float lineScale;
    float lineAngle;

    final int duration = 500;
    final float lineMaxScale = 1f;
    private TimeInterpolator mInterpolator;

    boolean isOpen = false;
    boolean isClose = true;
    boolean isRunning = false;
    /**
     * Set when the view is created, so a plain startAction within 500 ms of creation is ignored.
     */
    private double lastStartTime = System.currentTimeMillis();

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


    /**
     * The filter multiplies each RGB channel by 0xFF, which keeps it, then adds 0x8C and clamps at
     * 255, so a black pixel becomes 0x8C8C8C while alpha is unchanged. The result is a new bitmap,
     * and null input returns null.
     */
    public Bitmap tintBitmap(Bitmap inBitmap) {
        if (null == inBitmap) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(),
                inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0xFFFFFF, 0x8C8C8C);
        paint.setColorFilter(lightingColorFilter);
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }

    private void init() {

        // Only the dot icon is lightened for a dark theme; the arrow bitmap is used as decoded.
        if(ScreenUtils.isDarkTheme(this.getContext())){
            mPointBitmap = tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.topbar_menu));
        }else {
            mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.topbar_menu);
        }
        mArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.albumset_down_arrow);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);

        mPointPaint = new Paint();
        mPointPaint.setColor(Color.WHITE);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setAntiAlias(true);

        // Centres the icon in the background square, for example (48 - 24) / 2 = 12 dp; at density
        // 2 that gives a rect of (24, 24, 72, 72) px.
        int padding = (backgroudWidth - imageWidth) / 2;
        mThreePointRect = new Rect(padding, padding, padding + imageWidth, padding + imageWidth);

        mLineRect = new Rect(mThreePointRect);

        // A factor of 3 makes each animation move fast at first and ease into its final pose.
        mInterpolator = new DecelerateInterpolator(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dots are drawn first, so the arrow paints on top of them during the cross-fade.
        drawThreePoint(canvas);
        drawAngleLine(canvas);
        super.onDraw(canvas);
    }

    public void drawAngleLine(Canvas canvas) {
        // save and restore keep this rotation and scale from carrying over into the next drawing
        // on the same canvas.
        canvas.save();
        canvas.rotate(lineAngle, mThreePointRect.centerX(), mThreePointRect.centerY());
        // Scales about the icon centre, so the arrow grows out of the middle of the square.
        canvas.scale(lineScale, lineScale, mThreePointRect.centerX(), mThreePointRect.centerY());
        canvas.drawBitmap(mArrowBitmap,null,mThreePointRect,mLinePaint);
        canvas.restore();

    }

    public void drawThreePoint(Canvas canvas) {
        canvas.save();

        canvas.rotate(angle, mThreePointRect.centerX(), mThreePointRect.centerY());
        canvas.drawBitmap(mPointBitmap, null, mThreePointRect, mPointPaint);
        canvas.restore();
    }

    public int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, FilemgrApp.getInstance().getResources().getDisplayMetrics()) + 0.5f);//dp*(x/160)转化为px值
    }

    /**
     * Rotates only the dot icon; the next animation frame overwrites this value.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void startAction() {
        boolean intervalElapsed=(System.currentTimeMillis()-lastStartTime)>=500;
        Log.v("test"," is true:"+ intervalElapsed);
        // isRunning blocks a second toggle while an animator is still driving the shared fields.
        if (intervalElapsed && !isRunning) {
            lastStartTime = System.currentTimeMillis();
            if (isOpen)
                end();
            else
                start();
        }
    }

    /**
     * isThrough skips the 500 ms gap but still respects isRunning.
     */
    public void startAction(boolean isThrough) {
        boolean intervalElapsed=(System.currentTimeMillis()-lastStartTime)>=500;
        if ((intervalElapsed || isThrough) && !isRunning) {
            lastStartTime = System.currentTimeMillis();
            if (isOpen)
                end();
            else
                start();
        }
    }

    public void start() {
        isRunning = true;
        // Only the animated fraction is read, so the 1 to 100 range only sets the timing curve,
        // not any drawn value.
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 100.0f);
        va.setDuration(duration);
        va.setInterpolator(mInterpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // The two paints cross-fade. At fraction 0.5, fadeAlpha is 127.5, so both alphas
                // are cast down to 127.
                float fadeAlpha = 255 * fraction;
                mPointPaint.setAlpha((int) (255 - fadeAlpha));
                mLinePaint.setAlpha((int) (fadeAlpha));
                // When the fraction reaches 1 the dots are transparent and turned 90 degrees, and
                // the arrow is at full size, opaque and turned 180 degrees.
                lineScale = lineMaxScale * fraction;
                lineAngle = 180 * fraction;
                angle = 90 * fraction;
                invalidate();
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                isOpen = true;
                isRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel is treated like a normal end, so the view counts as open even if it
                // stopped partway.
                isOpen = true;
                isRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        va.start();
    }

    public void end() {
        // When closed and a progress dialog is showing, nothing happens: isRunning and isOpen are
        // left as they were.
        if (isOpen || !ProgressDialogHolder.isShowing()) {
            isRunning = true;
            ValueAnimator va = ValueAnimator.ofFloat(1.0f, 100.0f);
            va.setDuration(duration);
            va.setInterpolator(mInterpolator);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = valueAnimator.getAnimatedFraction();
                    float fadeAlpha = 255 * fraction;
                    mPointPaint.setAlpha((int) (fadeAlpha));
                    mLinePaint.setAlpha((int) (255 - fadeAlpha));
                    // Reverses the open pose: the arrow shrinks from 1 to 0 while it turns from
                    // 180 to 360 degrees.
                    lineScale = lineMaxScale - fraction * lineMaxScale;
                    lineAngle = 180 + 180 * fraction;
                    // The dots fade back in while turning from 0 to 180 degrees, so they start
                    // this animation at 0 rather than at the 90 degrees left by start().
                    angle = 180 * fraction;
                    invalidate();
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    isOpen = false;
                    isRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // As in start(), a cancel leaves the view marked closed.
                    isOpen = false;
                    isRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            va.start();
        }
    }
}
