// Stand-in for the tab indicator library's scrollable tab strip (com.indicatorViewPager), written from its callers.
package com.indicatorViewPager.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of tab views. The selected tab gets the selected colour and the slide bar
 * under it; the strip scrolls so the selected tab stays in view.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout strip;
    private final Paint barPaint = new Paint();
    private com.indicatorViewPager.view.indicator.a.a_2 transition;
    private com.indicatorViewPager.view.indicator.slidebar.a_2 scrollBar;
    private int position = 0;
    private float offset = 0f;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(com.indicatorViewPager.view.indicator.a.a_2 listener) {
        transition = listener;
        updateTabs();
    }

    public void setScrollBar(com.indicatorViewPager.view.indicator.slidebar.a_2 bar) {
        scrollBar = bar;
        invalidate();
    }

    void addTab(View tab) {
        strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    void clearTabs() {
        strip.removeAllViews();
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public View getTabAt(int index) {
        return strip.getChildAt(index);
    }

    public int getCurrentItem() {
        return position;
    }

    // Called by the pager binding while pages move.
    void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        updateTabs();
        View tab = strip.getChildAt(position);
        if (tab != null) {
            int target = tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
            scrollTo(Math.max(0, target), 0);
        }
        invalidate();
    }

    private void updateTabs() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            float f = i == position ? 1f - offset : (i == position + 1 ? offset : 0f);
            tab.setSelected(f >= 0.5f);
            if (transition != null) {
                transition.onTransition(tab, f);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int color = scrollBar != null ? scrollBar.getColor()
                : (transition != null ? transition.getSelectColor() : 0xFF1E88E5);
        int height = scrollBar != null ? scrollBar.getHeight() : a_2.a(getContext(), 2);
        View next = strip.getChildAt(position + 1);
        float tabWidth = tab.getWidth() + (next != null ? (next.getWidth() - tab.getWidth()) * offset : 0);
        int barWidth = scrollBar != null ? scrollBar.getWidth((int) tabWidth) : (int) tabWidth;
        float left = tab.getLeft() + (next != null ? (next.getLeft() - tab.getLeft()) * offset : 0)
                + (tabWidth - barWidth) / 2f;
        barPaint.setColor(color);
        canvas.drawRect(left, getHeight() - height, left + barWidth, getHeight(), barPaint);
    }
}
