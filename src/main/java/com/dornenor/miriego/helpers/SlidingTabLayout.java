/*
 * Builds scrolling text tabs from a ViewPager's adapter and keeps the highlighted tab in step with
 * the pager. setViewPager reads the page count and titles only once, so the pager needs its
 * adapter, and setDistributeEvenly must be called, before setViewPager runs. markSelected repaints
 * every tab and scrolls the selected one into view. It runs first at the end of setViewPager and
 * then from the page-change listener.
 */
package com.dornenor.miriego.helpers;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over a ViewPager: one tab per page with the adapter's page title. Tapping a tab
 * selects its page, and the selected tab, following the pager, is marked with the colorizer's
 * indicator colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * markSelected passes the selected tab's position to getIndicatorColor and paints that tab's
     * background with the result.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Child i is the TextView for page i, and markSelected casts each child on that basis.
     */
    private final LinearLayout tabStrip;
    private boolean distributeEvenly;
    /**
     * If this is null, the selected tab gets a transparent background and only its white text
     * marks it.
     */
    private TabColorizer tabColorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp converted to pixels, e.g. 32 px at a density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 splits the strip's width equally among the tabs; otherwise
            // each tab wraps its title and the strip scrolls.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab, params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setBackgroundColor(selected && tabColorizer != null ? tabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
            tab.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        }
        // With no tabs, position 0 is not below 0, so the scroll is skipped instead of reading a
        // child that does not exist.
        if (position < tabStrip.getChildCount()) {
            smoothScrollTo(tabStrip.getChildAt(position).getLeft(), 0);
        }
    }
}
