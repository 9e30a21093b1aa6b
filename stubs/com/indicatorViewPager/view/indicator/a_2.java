// Stand-in for the tab indicator library's size helper (com.indicatorViewPager), written from its callers.
package com.indicatorViewPager.view.indicator;

import android.content.Context;

public class a_2 {
    // dp to px
    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
