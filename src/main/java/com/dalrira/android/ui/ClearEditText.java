/*
 * Adds a clear mark to an EditText as its end compound drawable. A text watcher calls
 * updateClearMark after each change, so the mark shows only while there is text. onTouchEvent
 * treats a finger lifted over the mark's area as a request to empty the field. Setting the text to
 * "" fires the watcher again, which removes the mark.
 */
package com.dalrira.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark at its end, shown while it has text; tapping the mark empties it.
 */
public class ClearEditText extends EditText
{
    private Drawable clearMark;

    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        clearMark = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Drawables passed to setCompoundDrawables need bounds, so the intrinsic size is set once
        // here.
        clearMark.setBounds(0, 0, clearMark.getIntrinsicWidth(), clearMark.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateClearMark();
            }
        });
        // Run once at construction, because text from the layout attributes was set before the
        // watcher was added.
        updateClearMark();
    }

    private void updateClearMark()
    {
        Drawable[] marks = getCompoundDrawables();
        // Index 2 is the right-side drawable; the other three are passed back unchanged, so
        // drawables from the layout stay.
        setCompoundDrawables(marks[0], marks[1], length() > 0 ? clearMark : null, marks[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The hit area runs from the mark's left edge to the view's right edge, at width minus
        // right padding minus mark width. With width 600, padding 20 and a 48 px mark, a lift at x
        // >= 532 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearMark.getIntrinsicWidth())
        {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
