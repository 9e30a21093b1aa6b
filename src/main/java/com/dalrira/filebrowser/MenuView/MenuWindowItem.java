/*
 * A 48dp row with one 16sp label filling it; the two-argument setContent also marks whether the
 * entry is the one in force.
 */
package com.dalrira.filebrowser.MenuView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A menu entry; setContent(text, checked) marks the entry that is in force.
 */
public class MenuWindowItem extends AbstractMenuWindowItem {
    private final TextView text;

    public MenuWindowItem(Context context) {
        this(context, 0);
    }

    public MenuWindowItem(Context context, int modeType) {
        super(context, modeType, 48);
        text = newText(16);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setContent(String content) {
        text.setText(content);
    }

    public void setContent(String content, Boolean checked) {
        setContent(content);
        // A null checked counts as unchecked rather than failing on unboxing.
        boolean on = checked != null && checked;
        setSelected(on);
        text.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
        // Unchecked restores the mode's text color, so a row can be switched back and forth.
        text.setTextColor(on ? Color.rgb(0x1E, 0x88, 0xE5) : (modeType == MODE_DARK ? Color.WHITE : Color.BLACK));
    }
}
