/*
 * Draws a circular gauge: a filled disc between two thin outline circles, a thick ring track and,
 * once progress is above zero, a gradient arc plus a centred percentage and caption. The
 * constructor reads theme-dependent defaults and XML attributes, derives the radii from radius and
 * strokeWidth, and builds the fixed paints. onDraw recomputes the centre from the current size on
 * every pass. Callers pick a colour level with setLevel, then pass a fraction from 0 to 1 to
 * setProgress, which applies that level's palette and schedules a redraw.
 */
package com.dalrira.android.cleaner.storage.uninstall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.cleaner.storage.R;
import com.dalrira.android.cleaner.utils.ScreenUtils;

import java.text.NumberFormat;

public class ScanCompletedView extends View {

    //大圆画笔
    private Paint bigArcPaint;
    //小圆画笔
    private Paint smallArcPaint;
    //背景圆
    private Paint circlePaint;
    //百分比最大数
    private int maxProgress = 100;
    //当前进度
    private float progress;
    //外环画笔
    private Paint ringBgPaint;
    //进度条画笔
    private Paint progressPaint;
    //百分比文本画笔
    private Paint percentPaint;
    //文本画笔
    private Paint labelPaint;
    //圆心坐标
    private int centerX;
    private int centerY;
    //背景圆半径
    private float radius;
    //外环布局半径
    private float ringRadius;
    //外环总宽度
    private float strokeWidth;
    //百分比文本宽高
    private float percentWidth;
    private float percentHeight;
    //文本文本宽高
    private float labelWidth;
    private float labelHeight;
    /**
     * Radius of the outermost thin outline, one stroke width beyond the ring's centre line; with
     * the 50dp and 15dp defaults it is 72.5dp.
     */
    private float outerRadius;
    /**
     * Radius of the inner thin outline, which lies inside the background disc; 42.5dp with the
     * defaults.
     */
    private float innerRadius;
    //颜色适配
    private int smallColor;
    private int bigColor;
    private int ringColor;
    private int circleColor;
    private int ringBgColor;
    private Context context;
    /**
     * Palette selector read by setProgress: 1 is green, 2 yellow, 3 red; any other value,
     * including the initial 0, leaves the current colours in place.
     */
    private int level = 0;

    private volatile boolean darkTheme;
    /**
     * Two-stop colours for the progress sweep gradient; setProgress overwrites the entries in
     * place and onDraw builds a new shader from them on each pass.
     */
    private int[] gradientColors = {Color.GREEN, Color.YELLOW};

    public ScanCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must be set before readAttributes, because the default disc and ring-track colours
        // depend on it.
        this.darkTheme = ScreenUtils.isDarkTheme(context);
        //读取自定义属性
        readAttributes(context, attrs);
        //初始化画笔
        initPaints();
    }
    //读取自定义属性
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TasksCompletedView, 0, 0);

        radius = typedArray.getDimension(R.styleable.TasksCompletedView_radiusnew, DisplayUtils.dpToPx(context,50));

        strokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, DisplayUtils.dpToPx(context,15));
        circleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor,  darkTheme ? Color.TRANSPARENT : Color.WHITE);
        ringColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, Color.WHITE);
        ringBgColor = typedArray.getColor(R.styleable.TasksCompletedView_ringBgColor, darkTheme ? 0xFF61717F: 0xFFE2EBF6);
        bigColor = typedArray.getColor(R.styleable.TasksCompletedView_bigColors, 0xFFFF8D77);
        smallColor = typedArray.getColor(R.styleable.TasksCompletedView_smallColors, 0xFFFF8D77);
        typedArray.recycle();
        // The ring is stroked on a circle half a stroke outside the disc, so its inner edge meets
        // the disc's edge: radius 50 and stroke 15 give a centre line at 57.5 covering 50 to 65,
        // an outer outline at 72.5 and an inner outline at 42.5.
        ringRadius = (radius + strokeWidth / 2);
        outerRadius = ringRadius + strokeWidth;
        innerRadius = radius - strokeWidth/2;
    }
    private void initPaints() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        ringBgPaint = new Paint();
        ringBgPaint.setAntiAlias(true);
        ringBgPaint.setColor(ringBgColor);
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        percentPaint = new Paint();
        percentPaint.setAntiAlias(true);
        percentPaint.setStyle(Paint.Style.FILL);
        percentPaint.setColor(context.getColor(R.color.qiku_clean_can_use_storage_pro));
        // Text sizes scale with the disc radius: a 50dp radius gives a 25dp percentage and a 10dp
        // caption.
        percentPaint.setTextSize(radius / 2.0f);
        Paint.FontMetrics fontMetrics = percentPaint.getFontMetrics();
        // Line height is descent minus ascent, rounded up; onDraw places both text baselines
        // relative to the centre using this value.
        percentHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(context.getColor(R.color.qiku_clean_can_use_storage_pro_second));
        labelPaint.setTextSize(radius / 5.0f);
        Paint.FontMetrics labelFontMetrics = labelPaint.getFontMetrics();
        labelHeight = (int) Math.ceil(labelFontMetrics.descent - labelFontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //圆心位置
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        //外环自适应  画圆形背景和外环
        bigArcPaint = new Paint();
        bigArcPaint.setAntiAlias(true);
        bigArcPaint.setColor(bigColor);
        bigArcPaint.setStyle(Paint.Style.STROKE);
        bigArcPaint.setStrokeWidth(DisplayUtils.dpToPx(context,2));
        canvas.drawCircle(centerX, centerY, outerRadius, bigArcPaint);

        // The disc is filled after the outer outline and before the inner one, so the inner
        // outline stays visible on top of the fill.
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        smallArcPaint = new Paint();
        smallArcPaint.setAntiAlias(true);
        smallArcPaint.setColor(smallColor);
        smallArcPaint.setStyle(Paint.Style.STROKE);
        smallArcPaint.setStrokeWidth(DisplayUtils.dpToPx(context,2));
        RectF innerOval = new RectF();
        innerOval.left = centerX -  innerRadius;
        innerOval.top = centerY -  innerRadius;
        innerOval.right = centerX -  innerRadius + innerRadius * 2;
        innerOval.bottom = centerY -  innerRadius + 2 * innerRadius;
        canvas.drawArc(innerOval, 0, 360, false, smallArcPaint);

        RectF oval = new RectF();
        oval.left = centerX - ringRadius;
        oval.top = centerY - ringRadius;
        oval.right = centerX - ringRadius + ringRadius * 2;
        oval.bottom = centerY - ringRadius + 2 * ringRadius;
        //画外环背景
        canvas.drawArc(oval, 0, 360, false, ringBgPaint);
        // At zero progress only the disc, the outlines and the empty track are drawn, with no arc
        // and no text.
        if (progress > 0) {
            //画进度
            canvas.rotate(90, centerX, centerY);
            progressPaint.setShader(new SweepGradient(centerX, centerY, gradientColors, null));
            RectF progressRectF = new RectF();
            progressRectF.left = centerX - ringRadius;
            progressRectF.top = centerY - ringRadius;
            progressRectF.right = centerX - ringRadius + ringRadius * 2;
            progressRectF.bottom = centerY - ringRadius + 2 * ringRadius;
            float percentRemaining = 1 - progress;
            // The arc starts at 180p and ends at 360 - 180p, so it is always centred on 180
            // degrees of the rotated frame, the top of the view, with a gap of 360p centred at the
            // bottom. For p = 0.25 it runs from 45 to 315 degrees, leaving 90 degrees open; p = 1
            // draws no arc.
            float startAngle = progress * 180;
            float sweepAngle = percentRemaining * 360;
            //画进度条
            canvas.drawArc(progressRectF, startAngle, sweepAngle, false, progressPaint);
            // Undo the rotation before drawing text so the text stays upright.
            canvas.rotate(-90, centerX, centerY);
            //画百分比文本
            String percentStr = NumberFormat.getPercentInstance().format(progress);
            percentWidth = percentPaint.measureText(percentStr, 0, percentStr.length());
            // The percentage is centred horizontally with its baseline an eighth of a line above
            // centre; the caption below sits with its baseline half a line below centre.
            canvas.drawText(percentStr, centerX - percentWidth / 2, centerY - percentHeight/8, percentPaint);
            //画文本文本
            String label = context.getString(R.string.clean_app_can_use_storage);
            labelWidth = labelPaint.measureText(label, 0, label.length());
            canvas.drawText(label, centerX - labelWidth / 2, centerY + percentHeight/2, labelPaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The level chosen by setLevel takes effect only here, so setLevel must be called before
        // setProgress for the colours to change.
        if (level == 1) {
            ringColor =  context.getColor(R.color.qiku_clean_green);
            bigColor =   context.getColor(R.color.qiku_clean_green_big);
            smallColor =   context.getColor(R.color.qiku_clean_green_small);
            gradientColors[0] = context.getColor(R.color.qiku_clean_green_start);
            gradientColors[1] = context.getColor(R.color.qiku_clean_green_ends);
        } else if (level == 2) {
            ringColor = context.getColor(R.color.qiku_clean_yellow);
            bigColor =  context.getColor(R.color.qiku_clean_yellow_big);
            smallColor =  context.getColor(R.color.qiku_clean_yellow_small);
            gradientColors[0] = context.getColor(R.color.qiku_clean_yellow_start);
            gradientColors[1] = context.getColor(R.color.qiku_clean_yellow_ends);
        } else if (level == 3) {
            ringColor =  context.getColor(R.color.qiku_clean_red);
            bigColor =  context.getColor(R.color.qiku_clean_red_big);
             smallColor =  context.getColor(R.color.qiku_clean_red_small);
            gradientColors[0] = context.getColor(R.color.qiku_clean_red_start);
            gradientColors[1] = context.getColor(R.color.qiku_clean_red_ends);
        }
        // The fixed paints are rebuilt before postInvalidate schedules the redraw; unlike
        // invalidate, postInvalidate may be called from any thread.
        initPaints();
        postInvalidate();
    }

        /**
         * Stores the level without redrawing; setProgress applies it.
         */
        public void setLevel(int level) {
        this.level = level;
    }
}
