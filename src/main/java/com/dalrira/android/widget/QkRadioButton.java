/*
 * Replaces the RadioButton's button drawable with a RadioButtonDrawable, then draws a stroked ring
 * over the same bounds after the normal drawing. setCheckedImmediately switches the drawable's
 * animation off around setChecked and puts the previous setting back, so only that one change is
 * instant.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dalrira.android.common.R;
import com.dalrira.android.widget.drawble.RadioButtonDrawable;

/**
 * Radio button whose mark is a {@link RadioButtonDrawable}: the checked mark scales in and out.
 * The unchecked ring is drawn here, since the drawable draws nothing when unchecked.
 */
public class QkRadioButton extends RadioButton {
    private RadioButtonDrawable markDrawable;
    private Paint ringPaint;

    public QkRadioButton(Context context) {
        this(context, null);
    }

    public QkRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        markDrawable = new RadioButtonDrawable(context);
        markDrawable.setInEditMode(isInEditMode());
        setButtonDrawable(markDrawable);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke: at density 3.0 it is 6 px wide.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(context.getColor(R.color.qkwidget_radio_ring));
    }

    /** Sets the checked state with no animation, as when a dialog first shows its choice. */
    public void setCheckedImmediately(boolean checked) {
        boolean anim = markDrawable.isAnimEnable();
        markDrawable.setAnimEnable(false);
        setChecked(checked);
        markDrawable.setAnimEnable(anim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // super.onDraw placed the mark; the ring goes around it.
        Rect b = markDrawable.getBounds();
        // Half the stroke comes off the radius so the ring's outer edge stays inside the mark
        // bounds; 48 px bounds with a 6 px stroke give r = 24 - 3 = 21.
        float r = Math.min(b.width(), b.height()) / 2f - ringPaint.getStrokeWidth() / 2f;
        // exactCenterX and exactCenterY give float centres, so odd-sized bounds are not shifted by
        // half a pixel.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, ringPaint);
    }
}
