/*
 * A light-mode 56dp row holding two buttons that stay hidden until setButton gives them text and a
 * listener. The negative one is added first, so it sits on the left.
 */
package com.dalrira.filebrowser.MenuView;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * The panel's button row: negative button on the left, positive on the right.
 */
public class MenuWindowButon extends AbstractMenuWindowItem {
    private final Button negative;
    private final Button positive;

    public MenuWindowButon(Context context) {
        super(context, 0, 56);
        negative = newButton();
        positive = newButton();
    }

    private Button newButton() {
        Button b = new Button(getContext());
        b.setVisibility(View.GONE);
        // With width 0 and weight 1, visible buttons share the row equally. A lone visible button
        // takes all of it, since GONE views take no space.
        addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    /**
     * which: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. A later call for the same button
     * updates it.
     */
    public void setButton(int which, CharSequence text, View.OnClickListener listener) {
        Button b = which == DialogInterface.BUTTON_POSITIVE ? positive
                : which == DialogInterface.BUTTON_NEGATIVE ? negative : null;
        // Any which other than the two constants is ignored.
        if (b == null) {
            return;
        }
        b.setText(text);
        b.setOnClickListener(listener);
        b.setVisibility(View.VISIBLE);
    }
}
