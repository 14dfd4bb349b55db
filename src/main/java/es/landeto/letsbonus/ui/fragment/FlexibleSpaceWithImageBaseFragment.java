/*
 * Base for fragments whose scrollable view, id scroll, drives a flexible header in the host
 * DealBaseActivity. setUpFragmentView takes the inflated view, sets the touch interception group
 * and applies a starting offset from the ARG_SCROLL_Y argument once layout is done. It then
 * reports that offset to the activity and registers this fragment for scroll callbacks. From then
 * on each scroll change is passed to the activity's onScrollChanged. Helpers return the action bar
 * size and the content height for subclasses.
 */
package es.landeto.letsbonus.ui.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.ui.activity.DealBaseActivity;

/**
 * Base class for fragments that must show a content in a {@link com.github.ksoichiro.android.observablescrollview.ObservableScrollView}
 * or similars (e.g., {@link com.github.ksoichiro.android.observablescrollview.ObservableListView})
 * with a flexible space at the top.
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S extends Scrollable> extends BaseFragment implements ObservableScrollViewCallbacks {
    /**
     * Argument key holding the starting scroll offset read by setUpFragmentView.
     */
    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";

    /*
    * Get the action bar size
    * @return int
    */
    protected int getActionBarSize() {
        int actionBarSize = 0;
        final Activity activity = getActivity();
        if (activity != null) {
            final TypedValue typedValue = new TypedValue();
            final int[] textSizeAttr = new int[]{R.attr.actionBarSize};
            final int indexOfAttrTextSize = 0;
            final TypedArray a = activity.obtainStyledAttributes(typedValue.data, textSizeAttr);
            // Returns -1 if the theme lacks the attribute; the method returns 0 while detached.
            actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
            // The TypedArray goes back to the pool and must not be read after this.
            a.recycle();

        }
        return actionBarSize;
    }

    protected int getScreenHeight() {
        final Activity activity = getActivity();
        // The content view's height is 0 before its first layout, and this returns 0 while
        // detached.
        return activity == null
                ? 0
                : activity.findViewById(android.R.id.content).getHeight();
    }

    public void setArguments(int scrollY) {
        // A negative offset leaves the arguments untouched, so setUpFragmentView starts at offset
        // 0.
        if (scrollY >= 0) {
            Bundle args = new Bundle();
            args.putInt(ARG_SCROLL_Y, scrollY);
            setArguments(args);
        }
    }

    public void setScrollY(int scrollY, int threshold) {
        final View view = getView();
        if (view != null) {
            final Scrollable mScrollable = (Scrollable) view.findViewById(R.id.scroll);
            // The scroll is applied only when the view and the scrollable exist; the header then
            // updates through onScrollChanged.
            if (mScrollable != null) {
                mScrollable.scrollVerticallyTo(scrollY);
            }
        }
    }

    public void updateFlexibleSpace(int scrollY) {
        // Requires a created view: getScrollable returns null without one, and this call would
        // throw.
        S s = getScrollable();
        s.scrollVerticallyTo(scrollY);

        updateFlexibleSpace(scrollY, getView());
    }

    protected void updateFlexibleSpace(int scrollY, View view) {
        // The view with id scroll must be an ObservableScrollView here, even though S may be
        // another Scrollable type.
        final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        DealBaseActivity da = (DealBaseActivity) getActivity();
        if(da != null) {
            da.onScrollChanged(scrollY, scrollView);
        }
    }

    protected void setUpFragmentView(View view) {
        final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        scrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            // The scroll waits for global layout because before layout the content has no height,
            // so scrollTo would not move.
            ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
            // The header is updated at once with the stored offset, before the delayed scroll
            // runs.
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        // Registered last; every later scroll reaches onScrollChanged.
        scrollView.setScrollViewCallbacks(this);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Callbacks can arrive when the view is gone, and updateFlexibleSpace would then fail.
        if(getView() != null) {
            updateFlexibleSpace(scrollY, getView());
        }
    }

    /**
     * Declared final and left empty, so subclasses cannot react to touch down or up events.
     */
    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    public S getScrollable() {
        View view = getView();
        // Unchecked cast: a view of the wrong type throws ClassCastException where the caller uses
        // it as S.
        return view == null ? null : (S) view.findViewById(R.id.scroll);
    }

    public void setScrollViewHelperHeight(int height) {
        // Requires a created view. setLayoutParams reapplies the params so the new height takes
        // effect on the next layout.
        View helper = getView().findViewById(R.id.scroll_helper_view);
        ViewGroup.LayoutParams params = helper.getLayoutParams();
        params.height = height;
        helper.setLayoutParams(params);
    }

}
