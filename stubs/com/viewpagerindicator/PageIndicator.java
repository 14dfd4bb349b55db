// Stand-in for com.viewpagerindicator.PageIndicator (ViewPagerIndicator: not served).
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/** An indicator that follows the pages of a ViewPager. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
}
