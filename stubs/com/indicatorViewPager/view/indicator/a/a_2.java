// Stand-in for the tab indicator library's text-colour transition listener (com.indicatorViewPager),
// written from its callers.
package com.indicatorViewPager.view.indicator.a;

import android.view.View;
import android.widget.TextView;

/** Colours the tab titles: the selected tab in the selected colour, blending while the pager scrolls. */
public class a_2 {
    private int selectColor = 0xFF000000;
    private int unselectColor = 0xFF666666;

    public a_2 a(int selectColor, int unselectColor) {
        this.selectColor = selectColor;
        this.unselectColor = unselectColor;
        return this;
    }

    public int getSelectColor() {
        return selectColor;
    }

    // fraction 1 = fully selected, 0 = not selected
    public void onTransition(View tab, float fraction) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(blend(unselectColor, selectColor, fraction));
        }
    }

    private static int blend(int from, int to, float f) {
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * f);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * f);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * f);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
