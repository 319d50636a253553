/*
 * A horizontally scrolling strip of tabs kept in step with a ViewPager. setCustomTabView and
 * setViewPager must come before setTabAdapter, which inflates one tab per page and reads the
 * pager's current item. The private listener registered on the pager moves the indicator drawn by
 * TabStrip, scrolls the current tab towards the centre and forwards each event to the optional
 * offset and page-change listeners.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs over a ViewPager, one per page, with the page's title: a tap on a tab shows its
 * page, and an indicator under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Told the pager's position while it scrolls: the page index plus the fraction scrolled
     * towards the next page.
     */
    public interface SlidingTabLayoutPageOffsetListener {
        void onPageOffset(float offset);
    }

    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private SlidingTabLayoutPageOffsetListener pageOffsetListener;
    /**
     * One listener instance, so setViewPager can remove exactly the one it added to a former
     * pager.
     */
    private final InternalPageChangeListener internalListener = new InternalPageChangeListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the view's width when the tabs are narrower than
        // it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The layout of a tab and the TextView in it that shows the title.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used, so at least one must be passed.
        tabStrip.indicatorPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setPageOffsetListener(SlidingTabLayoutPageOffsetListener listener) {
        pageOffsetListener = listener;
    }

    /**
     * Also told the pager's page changes, through this strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the former pager so it no longer moves this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(internalListener);
    }

    /**
     * Makes a tab for each page of the adapter, titled with the page's title.
     */
    public void setTabAdapter(PagerAdapter adapter) {
        tabStrip.removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Inflated without attaching, then added below; the layout must contain a TextView
            // with the id given to setCustomTabView.
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(position));
            final int page = position;
            // A tap selects that tab's page on the pager, which then reports the scroll back
            // through the internal listener.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            tabStrip.addView(tab);
        }
        setVisibility(VISIBLE);
        // Places the indicator under the current page at once, before any scroll event arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab, shifted by the scrolled fraction of its width: a tab at left 400,
            // 200 wide, half scrolled, in a view 1000 wide gives 400 + 100 - 400 = 100;
            // HorizontalScrollView clamps the result to its scroll range.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageOffsetListener != null) {
                // Page 1 scrolled 40% of the way towards page 2 reports 1.4.
                pageOffsetListener.onPageOffset(position + positionOffset);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs, drawing the indicator under the selected tab, or between two while the
     * pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this is cleared, and the indicator would never
            // show.
            setWillNotDraw(false);
            // Three dp in pixels: 9 on a display density of 3.
            indicatorHeight = Math.round(3 * getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            // With no tab at the position, as before any tabs exist, nothing is drawn.
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            // Between two tabs the edges move linearly: tab 0 spanning 0 to 200 and tab 1 spanning
            // 200 to 500 at offset 0.25 give an indicator from 50 to 275.
            if (next != null && offset > 0f) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
