/*
 * A plain vertical LinearLayout that holds the menu rows in the order they are added.
 */
package com.dalrira.filebrowser.MenuView;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The sliding panel: stacks title, items and buttons top to bottom in the order they are added.
 */
public class MenuWindowView extends LinearLayout {

    public MenuWindowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
