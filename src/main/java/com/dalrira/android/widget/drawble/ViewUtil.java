/*
 * Tests whether a drawable state array contains a given state attribute.
 */
package com.dalrira.android.widget.drawble;

/**
 * Small helpers for drawables and views.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /** True when the state set holds the given state attribute. */
    public static boolean hasState(int[] states, int state) {
        // A null state set holds no state.
        if (states == null) {
            return false;
        }
        // Linear scan that returns on the first match, so duplicate entries do not matter.
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
