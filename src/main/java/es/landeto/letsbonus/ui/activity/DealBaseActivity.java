/*
 * Hosts a deal's detail screen, with a header fragment in the title area and a pager of detail
 * tabs below it. Static helpers choose the concrete deal activity from the deal's flow. Subclasses
 * set the layout, bind views and create a presenter, and the presenter feeds data back through the
 * setter hooks. All pages share one scroll offset: the current page's scroll reaches
 * onScrollChanged, which moves the overlay, header and tab strip and pushes the same offset to the
 * other live pages. A photo gallery can be stacked over the layout and takes back presses while it
 * is open.
 */
package es.landeto.letsbonus.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.google.android.gms.maps.model.LatLng;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.adapter.DealDetailViewPageAdapter;
import es.landeto.letsbonus.ui.fragment.DealDetailInformationFragment;
import es.landeto.letsbonus.ui.fragment.DealHeaderFragment;
import es.landeto.letsbonus.ui.fragment.FlexibleSpaceWithImageBaseFragment;
import es.landeto.letsbonus.ui.presenter.DealBasePresenter;
import es.landeto.letsbonus.ui.widget.PhotoGalleryViewPagerFragment;
import es.landeto.letsbonus.ui.widget.SlidingTabLayout;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;

public abstract class DealBaseActivity extends BaseActivity implements DealHeaderFragment.OnFragmentInteractionListenerObtainDeal, DealDetailViewPageAdapter.OnAdapterInteractionListener, ControllerViewGallery, PhotoGalleryViewPagerFragment.GalleryStateListener {

    /**
     * Intent extra keys; DealOfferActivity's start helpers store the deal under EXTRA_DEAL or
     * EXTRA_DEAL_COMPLETE and mark searches with EXTRA_FLAG_SEARCH.
     */
    public final static String EXTRA_DEAL = "extra_deal";
    public final static String EXTRA_DEAL_COMPLETE = "extra_deal_complete";
    public final static String EXTRA_DEAL_ID = "extra_deal_id";
    public final static String EXTRA_FLAG_SEARCH = "extra_flag_search";

    /**
     * Dispatches on the flow string: "deal", "travel" and "skuproduct" open the offer, travel and
     * product screens, and any other value shows a toast and opens nothing. The flow must be
     * non-null because equals is called on it.
     */
    public static void startDealWithData(Activity activity, Deal deal) {
        if (deal.getFlow().equals("deal"))
            DealOfferActivity.startWithData(activity, deal);
        else if (deal.getFlow().equals("travel"))
            DealTravelActivity.startWithData(activity, deal);
        else if (deal.getFlow().equals("skuproduct"))
            DealProductActivity.startWithData(activity, deal);
        else
            Utils.showToast(activity, "Offerta invalida");
    }

    /**
     * Same dispatch as startDealWithData, but each target opens through its search variant.
     */
    public static void startDealFromSearch(Activity activity, Deal deal) {
        if (deal.getFlow().equals("deal"))
            DealOfferActivity.startFromSearch(activity, deal);
        else if (deal.getFlow().equals("travel"))
            DealTravelActivity.startFromSearch(activity, deal);
        else if (deal.getFlow().equals("skuproduct"))
            DealProductActivity.startFromSearch(activity, deal);
        else
            Utils.showToast(activity, "Offerta invalida");
    }

    /**
     * Same dispatch, routed to the variants that carry an already complete deal.
     */
    public static void startDealWithCompleteData(Activity activity, Deal deal) {
        if (deal.getFlow().equals("deal"))
            DealOfferActivity.startWithCompleteData(activity, deal);
        else if (deal.getFlow().equals("travel"))
            DealTravelActivity.startWithCompleteData(activity, deal);
        else if (deal.getFlow().equals("skuproduct"))
            DealProductActivity.startWithCompleteData(activity, deal);
        else
            Utils.showToast(activity, "Offerta invalida");
    }
    /********************************************************************/
    //Gallery
    private PhotoGalleryViewPagerFragment photoViewPagerFragment;

    /**
     * Puts a new gallery fragment over the main layout, with the image list in its arguments, and
     * adds it to the back stack under its class name. The fragment is kept in
     * photoViewPagerFragment so that back presses can reach it. commitAllowingStateLoss lets the
     * transaction proceed even after the state has been saved, and the toolbar is hidden at once
     * with a zero-length fade.
     */
    @Override
    public void launchPhotoGallery(ArrayList<String> imageList) {
        photoViewPagerFragment = new PhotoGalleryViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("com.letsbonus.letsbonus.FRAGMENT_DATA_PHOTO_VIEW_PAGER_PHOTO_LIST", imageList);
        photoViewPagerFragment.setArguments(bundle);
        photoViewPagerFragment.setController(null);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_deal_layout, photoViewPagerFragment)
                .addToBackStack(PhotoGalleryViewPagerFragment.class.getName())
                .commitAllowingStateLoss();
        toolbar.animate()
                .alpha(0)
                .setDuration(0)
                .start();
    }

    @Override
    public void onBackPressed() {
        // While the gallery reports itself open, back closes it instead of leaving; the field is
        // null until a gallery has been launched.
        if (photoViewPagerFragment != null && photoViewPagerFragment.isOpen()) {
            photoViewPagerFragment.close(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGalleryClose() {
        // Restores the toolbar hidden by launchPhotoGallery, then goes through onBackPressed,
        // which takes the gallery branch only if the gallery still reports itself open.
        toolbar.animate()
                .alpha(1)
                .setDuration(0)
                .start();
        onBackPressed();
    }
    /********************************************************************/
    //Main Views
    @Bind(R.id.activity_deal_layout)
    public RelativeLayout layout;
    @Bind(R.id.activity_deal_old_price)
    public TextView textViewOldPrice;
    @Bind(R.id.activity_deal_price)
    public TextView textViewPrice;
    @Bind(R.id.activity_deal_buy)
    public TextView buyView;

    /**
     * The header fragment is set by the setUpViews variants and is null before them, so
     * repaintHeader and setTabsHeight check it. The presenter is assigned by the subclass in
     * onCreate, and getDeal, getDealTitle, sharing and buying all read through it.
     */
    protected DealHeaderFragment dealHeaderFragment;
    protected DealDetailViewPageAdapter mPagerAdapter;
    protected DealBasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only forwards to the parent; subclasses set the content view, bind views and create the
        // presenter after this call.
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deal_offer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Home goes through onBackPressed, so it closes an open gallery before leaving. Unknown
        // items fall back to the parent, and the parent's result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_deal_offer_action_share:
                shareDeal();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    public void invalidDeal() {
        Utils.showToast(this, getString(R.string.deal_base_message_invalid_offer));
        finish();
    }

    /********************/
    // HeaderFragment
    /********************/

    protected Deal getDeal() {
        return presenter.getDeal();
    }

    protected String getDealTitle() {
        return presenter.getDealTitle();
    }

    /**
     * All three setUpViews variants create the header with this activity as its controller and
     * load it into the title container. Only this one also builds the tab pager, and
     * setUpViewsWithWidget uses the header's widget instance.
     */
    public void setUpViews() {
        dealHeaderFragment = DealHeaderFragment.newDealHeaderFragmentInstance(this);
        dealHeaderFragment.setController(this);
        Utils.loadFragment(dealHeaderFragment, R.id.deal_title_layout, this);
        setScrollerTabs();
    }

    public void setUpViewsWithoutTabs() {
        dealHeaderFragment = DealHeaderFragment.newDealHeaderFragmentInstance(this);
        dealHeaderFragment.setController(this);
        Utils.loadFragment(dealHeaderFragment, R.id.deal_title_layout, this);
    }

    public void setUpViewsWithWidget() {
        dealHeaderFragment = DealHeaderFragment.newDealHeaderFragmentInstanceWithWidget(this);
        dealHeaderFragment.setController(this);
        Utils.loadFragment(dealHeaderFragment, R.id.deal_title_layout, this);
    }

    public void repaintHeader() {
        if (dealHeaderFragment != null)
            dealHeaderFragment.repaintView();
    }

    /********************/
    // Tabs
    /********************/

    @Bind(R.id.pager_wrapper)
    public View pageWrapper;

    public int mFlexibleSpaceHeight = 0;
    public int mTabHeight = 0;
    @Bind(R.id.deal_title_layout)
    public View relativeLayout;
    @Bind(R.id.overlay)
    public View overlayView;
    @Bind(R.id.pager)
    public ViewPager mPager;
    @Bind(R.id.sliding_tabs)
    public SlidingTabLayout mSlidingTabLayout;

    public void setUpTabs() {
        setScrollerTabs();
    }

    /**
     * Tabs are fetched by adapter position: 0 for the left tab and 1 for the right, and
     * getTabProducts also reads 0. Callers null-check the result for pages not yet created.
     */
    public DealDetailInformationFragment getTabLeft() {
        return (DealDetailInformationFragment) mPagerAdapter.getItemAt(0);
    }

    public DealDetailInformationFragment getTabRight() {
        return (DealDetailInformationFragment) mPagerAdapter.getItemAt(1);
    }

    public DealDetailInformationFragment getTabProducts() {
        return (DealDetailInformationFragment) mPagerAdapter.getItemAt(0);
    }

    /**
     * The body is the deal's short description, a blank line and the deal link; the subject is the
     * formatted share-friend string. A chooser then lets the user pick the app.
     */
    public void shareDeal() {
        String message = getDeal().getShortDescription() + "\n\n" + getProxyUrl();
        String title = getString(R.string.deal_base_label_share_friend, getDeal().getShortDescription());
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.deal_base_label_share_title)));
    }

    /**
     * The link is a fixed base address followed by the deal id.
     */
    private String getProxyUrl() {
        String url = "http://proxy.deals.example/deal/LB1/" + getDeal().getId();
        return url;
    }

    /**
     * Puts the category title into the title string when it is present; otherwise it uses the
     * generic product label.
     */
    private String getGenericTitle() {
        return presenter.getDeal().getCategoryTitle() == null ? getResources().getString(R.string.activity_label_deal_product) : getResources().getString(R.string.deal_base_label_title, presenter.getDeal().getCategoryTitle());
    }

    public void completeView() {
        GoogleTagManagerController.trackOpenScreenDeal(this);
        AppsFlyerController.trackViewProduct(this, presenter.getDeal().getId());
    }

    @OnClick(R.id.activity_deal_buy)
    public void buyClick(View view) {
        if (getDeal().getExternalUrl() != null) {
            WebViewActivity.startWithUrl(this, getDeal().getExternalUrl());
        } else {
            presenter.buyButtonClick();
        }
    }

    @Override
    public Deal getDealForHeader() {
        return getDeal();
    }

    /**
     * Data hooks that the presenter fills; the base versions do nothing, so subclasses override
     * only those their layout shows and may call super.
     */
    public void setPrice(String price) {
    }

    public void setOldPrice(String oldPrice) {
    }

    public void setHighlights(String highlights) {
    }

    public void setDescripcion(String description) {
    }

    public void setConditions(String conditions) {
    }

    public void setPlaceName(String name) {
    }

    public void setAddress(String address) {
    }

    public void setLocation(LatLng location, int zoom) {
    }

    @Override
    public Fragment getViewPagerAdapterItem(int position) {
        FlexibleSpaceWithImageBaseFragment frag;
        if (position == 0) {
            frag = DealDetailInformationFragment.newInstance("#numero 1", true);
        } else {
            frag = DealDetailInformationFragment.newInstance("#numero 2", false);
        }
        frag.setArguments(actualScrollY);
        return frag;
    }

    protected CharSequence[] getTabsTitles() {
        CharSequence Titles[] = getResources().getStringArray(R.array.deal_base_label_tab_title);
        return Titles;
    }

    /**
     * The adapter is built with this activity as its listener and must exist before setTabsHeight,
     * whose layout callback walks its items.
     */
    protected void setScrollerTabs() {

        mPagerAdapter = new DealDetailViewPageAdapter(getSupportFragmentManager(), getTabsTitles(), this);

        // Assigning ViewPager View and setting the adapter
        mPager.setAdapter(mPagerAdapter);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tabsScrollColor);
            }

        });

        mSlidingTabLayout.setCustomTabTitleColor(R.color.selector_tab_color_detail);
        mSlidingTabLayout.setCustomTabTitleFont(R.string.SignikaSemibold, R.string.SignikaRegular);

        // Setting the ViewPager For the SlidingTabsLayout
        mSlidingTabLayout.setDistributeEvenly(true);    // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        mSlidingTabLayout.setViewPager(mPager);

        // Set onPageChangeListener
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only selecting position 1 is tracked.
                if (i == 1) {
                    GoogleTagManagerController.trackEventTabDeal(getBaseContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        setTabsHeight();

        // Place the tabs at their initial position once laid out
        ScrollUtils.addOnGlobalLayoutListener(
                mSlidingTabLayout,
                new Runnable() {
                    @Override
                    public void run() {
                        // Once the strip is laid out, this sets the unscrolled state, with the
                        // tabs resting just below the flexible space.
                        translateTab(0);
                    }
                }
        );
    }

    protected void setTabsHeight() {
        ViewTreeObserver vto = relativeLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener inside its own callback makes this measurement run
                    // only once; versions before Jelly Bean use the older method name.
                    relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The flexible height is the header's height plus a margin, for example 560 + 16 =
                // 576. If the header is still unmeasured, a fixed dimension is used instead,
                // chosen by whether the header has quantities.
                if (relativeLayout.getHeight() != 0)
                    mFlexibleSpaceHeight = relativeLayout.getHeight() + getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
                else {
                    if (dealHeaderFragment != null && dealHeaderFragment.getQuantities() != null)
                        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.productOverlayQuantityHeight);
                    else
                        mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.productOverlayHeight);
                }

                mTabHeight = mSlidingTabLayout.getHeight();
                // The overlay spans the flexible space minus the tab strip, for example 576 - 48 =
                // 528. translateTab later reads this height as its lower bound.
                overlayView.getLayoutParams().height = mFlexibleSpaceHeight - mTabHeight;
                setFragmentHelperScrollViewHeight(mFlexibleSpaceHeight);
            }
        });


    }

    /**
     * Acts only when the scroll came from the view with id scroll inside the current page; a
     * missing fragment, a fragment with no view or any other scroll view returns early.
     */
    public void onScrollChanged(int scrollY, Scrollable view) {
        FlexibleSpaceWithImageBaseFragment fragment = (FlexibleSpaceWithImageBaseFragment) mPagerAdapter.getItemAt(mPager.getCurrentItem());
        if (fragment == null) {
            return;
        }
        View fragmentView = fragment.getView();
        if (fragmentView == null) {
            return;
        }
        Scrollable scrollView = (Scrollable) fragmentView.findViewById(R.id.scroll);
        if (scrollView == null || scrollView != view) {
            return;
        }

        // Translate tab
        int adjustedScroll = Math.min(scrollY, mFlexibleSpaceHeight - mTabHeight);
        // The offset is capped at the tabs' travel distance: with 576 and 48, a scroll of 800
        // becomes 528, where the tabs reach the top.
        translateTab(adjustedScroll);

        // Apply the scroll to the tab
        propagateScroll(adjustedScroll);

    }

    /**
     * ScrollUtils.getFloat clamps each value. For example, take flexible 576, tabs 48, overlay 528
     * and action bar 112. At scrollY 200, the overlay and header move to -200, the alpha is
     * 200/464 ≈ 0.43 and the tabs sit at -200 + 528 = 328. At scrollY 528, they move to -528, the
     * alpha is clamped to 1 and the tabs sit at 0.
     */
    private void translateTab(int scrollY) {
        float mFlexibleRange = mFlexibleSpaceHeight - getActionBarSize();
        int tabHeight = 0 - overlayView.getHeight();

        // Translate overlay and tab
        overlayView.setTranslationY(ScrollUtils.getFloat(-scrollY, tabHeight, 0));
        relativeLayout.setTranslationY(ScrollUtils.getFloat(-scrollY, tabHeight, 0));

        // Change alpha of overlay
        overlayView.setAlpha(ScrollUtils.getFloat((float) scrollY / mFlexibleRange, 0, 1));

        // Scroll title and fade out if possible
        mSlidingTabLayout.animate().cancel();
        // The cancel just above stops any running tab-strip animation that would override this
        // translation.
        mSlidingTabLayout.setTranslationY(
                ScrollUtils.getFloat(-scrollY + mFlexibleSpaceHeight - mTabHeight, 0, mFlexibleSpaceHeight - mTabHeight));

        toolbar.setTitle(getDealTitle());
    }

    /**
     * This holds the last offset passed to propagateScroll and is read when new pages are created.
     */
    public int actualScrollY = 0;

    /**
     * Stores the offset for pages not created yet, then applies it to every other page that exists
     * and has a view. The current page is skipped because its own scroll produced the offset.
     */
    private void propagateScroll(int scrollY) {
        // Set scrollY for the fragments that are not created yet
        actualScrollY = scrollY;
        // Set scrollY for the active fragments
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Skip current item
            if (i == mPager.getCurrentItem()) {
                continue;
            }

            // Skip destroyed or not created item
            FlexibleSpaceWithImageBaseFragment f =
                    (FlexibleSpaceWithImageBaseFragment)
                            mPagerAdapter.getItemAt(i);
            if (f == null) {
                continue;
            }

            View view = f.getView();
            if (view == null) {
                continue;
            }

            ((FlexibleSpaceWithImageBaseFragment) f).setScrollY(scrollY, mFlexibleSpaceHeight);
            ((FlexibleSpaceWithImageBaseFragment) f).updateFlexibleSpace(scrollY);
        }
    }

    /**
     * Passes the measured flexible height to every page the adapter holds, logging each one.
     */
    private void setFragmentHelperScrollViewHeight(int mFlexibleSpaceHeight) {
        BMLog.e("Se va a seterar " + mFlexibleSpaceHeight);
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            FlexibleSpaceWithImageBaseFragment f =
                    (FlexibleSpaceWithImageBaseFragment)
                            mPagerAdapter.getItemAt(i);

            ((FlexibleSpaceWithImageBaseFragment) f).setScrollViewHelperHeight(mFlexibleSpaceHeight);
            BMLog.e("Adapter " + i + " con " + mFlexibleSpaceHeight);
        }
    }
}
