// Stand-in for the tab indicator library's indicator/pager binding (com.indicatorViewPager), written from its callers.
package com.indicatorViewPager.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Binds a ScrollIndicatorView to an androidx ViewPager: the adapter gives the tab views and the
 * page views, a tab tap selects its page, and page moves move the strip.
 */
public class c {
    private final ScrollIndicatorView indicator;
    private final ViewPager viewPager;

    public c(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                c.this.indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                c.this.indicator.onPageScrolled(position, 0f);
            }
        });
    }

    public void a(final b_2 adapter) {
        indicator.clearTabs();
        int count = adapter.c();
        for (int i = 0; i < count; i++) {
            View tab = adapter.a(i, null, indicator);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            indicator.addTab(tab);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.c();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = adapter.b(position, null, container);
                // The callers hand back the same stored view each time; detach it from any old parent.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return adapter.a(object);
            }
        });
        indicator.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    /** Supplies the tabs and pages. */
    public static abstract class b_2 {
        // page count
        public abstract int c();

        // tab view for position
        public abstract View a(int position, View convertView, ViewGroup container);

        // page view for position
        public abstract View b(int position, View convertView, ViewGroup container);

        public int a(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
