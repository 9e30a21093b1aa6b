/*
 * A 40dp row with a 13sp label whose text is gray in both dark and light mode.
 */
package com.dalrira.filebrowser.MenuView;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The panel's title row.
 */
public class MenuWindowTitle extends AbstractMenuWindowItem {
    private final TextView text;

    public MenuWindowTitle(Context context) {
        this(context, 0);
    }

    public MenuWindowTitle(Context context, int modeType) {
        super(context, modeType, 40);
        text = newText(13);
        // Replaces the color newText chose from modeType.
        text.setTextColor(Color.GRAY);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setContent(CharSequence content) {
        text.setText(content);
    }
}
