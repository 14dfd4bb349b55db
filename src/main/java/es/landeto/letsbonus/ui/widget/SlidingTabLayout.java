/*
 * Builds one TextView per page of the pager's adapter inside TabStrip. InternalViewPagerListener
 * keeps three things in step with the pager: the bar that TabStrip draws, the horizontal scroll of
 * the row, and the selected state and font of the titles. Scroll events move the bar and the row
 * continuously. A page selection restyles the titles and, while the pager is idle, snaps the bar
 * into place. setDistributeEvenly and the title styling should be called before setViewPager,
 * because populateTabStrip reads them when it builds the tabs.
 */
package es.landeto.letsbonus.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles for a ViewPager, with a coloured bar under the current tab that follows the
 * pager while it scrolls. Tapping a title selects its page. The selected title is marked selected,
 * so a colour state list given to setCustomTabTitleColor tells it apart, and it gets the selected
 * font of setCustomTabTitleFont.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colour of the bar under the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Offsets and sizes are in dp, except the text size, which is in sp. At density 2 the title
     * offset is 48 px.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    /**
     * The number of pixels kept visible to the left of the target tab when the row scrolls.
     */
    private final int titleOffset;
    private final TabStrip tabStrip;
    /**
     * Read only while tabs are being built, so a later change affects only the next setViewPager.
     */
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private ColorStateList titleColor;
    private Typeface selectedTypeface;
    private Typeface normalTypeface;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport makes the strip at least as wide as this view, so weighted tabs can
        // share all of that width.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * colorRes is a colour or colour state list resource for the titles.
     */
    public void setCustomTabTitleColor(int colorRes) {
        // The colour is stored as well as applied, so a colour set before setViewPager also
        // reaches tabs built later in populateTabStrip.
        titleColor = getResources().getColorStateList(colorRes);
        applyTitleStyle();
    }

    /**
     * Both arguments are string resources holding the asset path of a font: the first for the
     * selected title, the second for the others.
     */
    public void setCustomTabTitleFont(int selectedFontRes, int normalFontRes) {
        // Both typefaces are kept in fields, so tabs built later also get them.
        selectedTypeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(selectedFontRes));
        normalTypeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(normalFontRes));
        applyTitleStyle();
    }

    /**
     * The listener gets the pager's events after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old titles are cleared first so a second call does not stack tabs. Passing null leaves
        // an empty row.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (TAB_VIEW_PADDING_DIPS * density);
        // Makes one title per adapter page that exists at the time of the call. Pages added later
        // get no tab until setViewPager runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            // Copied into a final local so each click listener captures its own tab's index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the page triggers onPageSelected, which restyles the titles and
                    // moves the bar.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        applyTitleStyle();
    }

    private void applyTitleStyle() {
        // Without a pager, tab 0 counts as current.
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabView = (TextView) tabStrip.getChildAt(i);
            // Marking the title selected lets a colour state list pick its selected colour for it.
            tabView.setSelected(i == current);
            if (titleColor != null) {
                tabView.setTextColor(titleColor);
            }
            Typeface typeface = i == current ? selectedTypeface : normalTypeface;
            // A null typeface means no fonts were set, so the TextView keeps its own typeface.
            if (typeface != null) {
                tabView.setTypeface(typeface);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        // An out-of-range index does nothing. This includes every index when no tabs exist.
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // Example at density 2: tab 2 with left 300 and offset 0 scrolls to 300 − 48 = 252. Tab 0
        // with offset 0 scrolls to its left edge with nothing subtracted.
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        if (tabIndex > 0 || positionOffset > 0) {
            // Leave part of the previous tab visible.
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position >= 0 && position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                // The pixel offset is the fraction of the way to the next page times the current
                // title's width, so the row scrolls smoothly from one tab to the next.
                scrollToTab(position, (int) (positionOffset * selectedTitle.getWidth()));
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so onPageSelected can tell whether a drag or settle was under way when
            // the page changed.
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection made without dragging (a tab tap) moves the bar at once.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Titles are restyled on every selection, whatever the scroll state.
            applyTitleStyle();
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The titles, side by side, with the bar drawn under them.
     */
    private static class TabStrip extends LinearLayout {
        /**
         * The bar colour used when no TabColorizer is set.
         */
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

        private final int indicatorThickness;
        private final Paint indicatorPaint = new Paint();
        /**
         * The page index and the fraction of the way to the next page, both as last reported by
         * the pager; onDraw reads them.
         */
        private int selectedPosition;
        private float selectionOffset;
        private TabColorizer tabColorizer;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default. This turns drawing on so the bar appears.
            setWillNotDraw(false);
            indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setTabColorizer(TabColorizer tabColorizer) {
            this.tabColorizer = tabColorizer;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int indicatorColor(int position) {
            return tabColorizer != null ? tabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            if (childCount == 0) {
                return;
            }
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // The colour comes from the starting tab only and is not blended toward the next tab.
            int color = indicatorColor(selectedPosition);
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                // Slide the bar towards the next tab while the pager moves.
                View nextTitle = getChildAt(selectedPosition + 1);
                // Blends linearly between the two tabs' edges. For example, offset 0.25 from a tab
                // spanning 0–100 toward one spanning 100–260 gives left 25 and right 140.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(color);
            int height = getHeight();
            // The bar runs along the strip's bottom edge and is indicatorThickness pixels high.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
    }
}
