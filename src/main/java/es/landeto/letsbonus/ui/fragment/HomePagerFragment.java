/*
 * Hosts the home screen's tabbed pager. onCreate makes the presenter, and onCreateView binds the
 * views, attaches the adapter, links tabs and pager in both directions, then asks the presenter
 * for pages. The presenter answers through showPages, which adds one tab per page and hands the
 * pages to the adapter. Bus events from other components show or hide the shadow over the bubble
 * container and lock or unlock swiping, while tab selection posts events that show or hide the
 * load-more button. Bus delivery only happens between onResume and onStop.
 */
package es.landeto.letsbonus.ui.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.adapter.HomePageAdapter;
import es.landeto.letsbonus.ui.presenter.HomePagerPresenter;
import es.landeto.letsbonus.ui.view.HomePresenterView;
import es.landeto.letsbonus.ui.widget.CustomViewPager;
import es.landeto.letsbonus.utils.Utils;

import java.util.List;

/**
 * Base pager for home screen
 */
public class HomePagerFragment extends BaseFragment implements HomePresenterView {

    /**
     * Filled by the generated ViewBinder when ButterKnife.bind runs in onCreateView, so these are
     * null before the view exists.
     */
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.home_pager_fragment_pager)
    CustomViewPager viewPager;
    @Bind(R.id.fragment_offers_no_tab_category_bubbles_shadow)
    View bubbleContainerScrollShadow;

    /**
     * Created only when null in onCreateView, so the same adapter and its pages are reused when
     * the view is rebuilt.
     */
    HomePageAdapter adapter;

    HomePagerPresenter presenter;

    /**
     * Updated when a tab is selected whose page is a DealsNoTabFragment; selecting any other page
     * keeps the previous value.
     */
    private String currentVerticalId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, which calls presenter.getPages.
        presenter = new HomePagerPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The @Subscribe methods below receive events only while registered.
        BusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.unRegister(this);
    }

    @Subscribe
    public void eventShowShadow(BusEvents.EventShowBubbleShadow event) {
        // Starts from fully transparent and fades to half opacity in 200 ms. setListener(null)
        // removes the listener left by eventHideShadow, which the animator would otherwise keep
        // and run at the end of this fade-in, making the shadow INVISIBLE again.
        bubbleContainerScrollShadow.setAlpha(0f);
        bubbleContainerScrollShadow.setVisibility(View.VISIBLE);
        bubbleContainerScrollShadow.animate().setListener(null).alpha(0.5f).setDuration(200).start();
        BusHelper.post(new BusEvents.EventShowBottomPagerShadow());
    }

    @Subscribe
    public void eventHideShadow(BusEvents.EventHideBubbleShadow event) {
        // The view stays VISIBLE, and still takes clicks, until the 200 ms fade ends and
        // onAnimationEnd hides it.
        BusHelper.post(new BusEvents.EventHideBottomPagerShadow());
        bubbleContainerScrollShadow.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleContainerScrollShadow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }


    public static Fragment newInstance() {
        return new HomePagerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_pager_fragment, null);
        ButterKnife.bind(this, v);

        // A tap hides the shadow by calling the handler directly rather than through the bus, then
        // asks for the bubbles to be shown.
        bubbleContainerScrollShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHideShadow(new BusEvents.EventHideBubbleShadow());
                BusHelper.post(new BusEvents.EventShowBubbles());
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        if (adapter == null) {
            adapter = new HomePageAdapter(getChildFragmentManager());
        }
        // The page-change listener moves the tab indicator when the pager is swiped; the tab
        // listener below moves the pager when a tab is tapped.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((BaseActivity) getActivity()).setTitle("");
                // The count check stops getItem being called while the adapter has no pages yet.
                viewPager.setCurrentItem(tab.getPosition());

                if (adapter.getCount() > 0 && adapter.getItem(tab.getPosition()) instanceof DealsNoTabFragment) {
                    currentVerticalId = ((DealsNoTabFragment) adapter.getItem(tab.getPosition()))
                            .getVerticalId();
                }

                // Acts only when the card list fragment and its presenter exist. The button is
                // shown when the map is shown and the presenter reports more to load, and hidden
                // otherwise; other page types post nothing.
                if (adapter.getCount() > 0 && adapter.getItem(tab.getPosition()) instanceof DealsNoTabFragment
                        && ((DealsNoTabFragment) adapter.getItem(tab.getPosition())).getCardListFragment() != null
                        && ((DealsNoTabFragment) adapter.getItem(tab.getPosition())).getCardListFragment().getPresenter() != null) {

                    if (((DealsNoTabFragment) adapter.getItem(tab.getPosition())).getCardListFragment().isMapShown() &&
                            ((DealsNoTabFragment) adapter.getItem(tab.getPosition())).getCardListFragment().getPresenter().isLoadMore()) {
                        BusHelper.post(new BusEvents.EventShowLoadMoreButton());
                    }
                    else {
                        BusHelper.post(new BusEvents.EventHideLoadMoreButton());
                    }
                }

                // Choosing the first tab re-enables swiping even if an EventLockPager turned it
                // off.
                if (tab.getPosition() == 0) {
                    unLockPager(null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tabs are filled later, when the presenter calls showPages.
        presenter.getPages();
        // Each newly created view starts with swiping enabled.
        unLockPager(null);
        return v;
    }

    @Subscribe
    public void lockPager(BusEvents.EventLockPager event) {
        viewPager.setCanScroll(false);
    }

    @Subscribe
    public void unLockPager(BusEvents.EventUnLockPager event) {
        viewPager.setCanScroll(true);
    }

    @Override
    public void showPages(List<Fragment> pages) {
        for (Fragment f : pages) {
            // Each page must carry arguments, because its tab title is read from them under
            // getTitleKey; a page without arguments throws here.
            tabLayout.addTab(tabLayout.newTab().setText(f.getArguments().getString(getTitleKey())));
        }
        Utils.changeTabsFont(tabLayout, false);
        // Tabs are added before the adapter gets the pages, so a tab exists for each page.
        adapter.addPages(pages);
    }

    @Override
    public String getTitleKey() {
        // The key under which every page stores its tab title in its arguments.
        return "base.fragment.titleKey";
    }

    public void changePage(int position) {
        // Does nothing while detached. Page 0 hides the bubbles and every other page shows them.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setTitle("");
            viewPager.setCurrentItem(position, true);
            BusHelper.post(new BusEvents.EventHideProfile());
            if (position == 0) {
                BusHelper.post(new BusEvents.EventHideBubbles());
            } else {
                BusHelper.post(new BusEvents.EventShowBubbles());
            }
        }
    }

}
