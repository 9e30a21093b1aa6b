/*
 * Base for panel rows. The constructor turns a dp height into pixels, fixes it as the row's
 * minimum height and picks dark or light colors from modeType. newText builds labels that follow
 * the same colors and padding. Subclasses call newText after super, so height is already set.
 */
package com.dalrira.filebrowser.MenuView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a MenuWindow panel. height is the row's fixed pixel height, known before layout,
 * because the panel adds the rows' heights up to size itself.
 */
public abstract class AbstractMenuWindowItem extends LinearLayout {
    /** modeType 1 draws the row for a dark panel; anything else for a light one. */
    public static final int MODE_DARK = 1;

    int height;
    final int modeType;

    AbstractMenuWindowItem(Context context, int modeType, int heightDp) {
        super(context);
        this.modeType = modeType;
        // Pixels from dp: 48dp at density 2.0 gives 96px, and the cast drops any fraction.
        height = (int) (heightDp * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(height);
        setBackgroundColor(modeType == MODE_DARK ? Color.DKGRAY : Color.WHITE);
    }

    TextView newText(float sizeSp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(modeType == MODE_DARK ? Color.WHITE : Color.BLACK);
        // Side padding scales with the row: a 96px row gets 32px on each side.
        int pad = height / 3;
        tv.setPadding(pad, 0, pad, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /** A tap on the row runs the listener. */
    public void setOnPressListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** A long press on the row runs the listener. */
    public void setOnLongPressListener(final View.OnClickListener listener) {
        setOnLongClickListener(listener == null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onClick(v);
                // Returning true consumes the long press, so the row's tap listener does not also
                // fire for it.
                return true;
            }
        });
    }
}
