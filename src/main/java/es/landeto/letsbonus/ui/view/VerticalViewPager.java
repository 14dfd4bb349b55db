package es.landeto.letsbonus.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose pages move up and down. Each page is drawn shifted so that a horizontal page
 * offset becomes a vertical one, and touch events have their x and y swapped, so a vertical swipe
 * turns the page.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Cancel the horizontal slide and move the page by the same amount vertically.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }

    /**
     * Maps a vertical gesture onto the horizontal axis the ViewPager understands.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event goes on to the children with its own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
