// Stand-in for the tab indicator library's colour slide bar (com.indicatorViewPager), written from its callers.
package com.indicatorViewPager.view.indicator.slidebar;

import android.content.Context;

/** The bar drawn under the selected tab: a colour, a height and an optional fixed width (0 = tab width). */
public class a_2 {
    private final int color;
    private final int height;
    private int width = 0;

    public a_2(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public a_2 b(int width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth(int tabWidth) {
        return width > 0 ? Math.min(width, tabWidth) : tabWidth;
    }
}
