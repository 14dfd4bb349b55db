/*
 * My-tickets screen with two tabs for unused and used tickets in a ViewPager, or an empty-state
 * panel with an optional credit message when both counts are zero. onCreate creates a
 * TicketsGenericPresenter with this fragment. setViewPager builds the tabs, adapter and pager
 * links from the two counts. Only after that does showTicketsInTab hand ticket lists to the
 * adapter's pages; before it, adapter is null and lists are dropped. Page fragments report taps
 * through onTicketClicked, which goes to the presenter, as does the offers button.
 */
package es.landeto.letsbonus.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.DealTicket;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.adapter.TicketsViewPagerAdapter;
import es.landeto.letsbonus.ui.presenter.TicketsGenericPresenter;
import es.landeto.letsbonus.utils.Utils;

import java.util.ArrayList;

public class TicketsFragment extends BaseFragment implements TicketsViewPagerAdapter.OnAdapterInteractionListener, TicketsListFragment.OnFragmentInteractionListener {

    private static final String TAG = TicketsFragment.class.getSimpleName();
    @Bind(R.id.pager)
    ViewPager viewPager;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.no_tickets_feedback)
    RelativeLayout feedbackView;

    @Bind(R.id.framgnet_tickets_message_credit)
    TextView creditView;

    TicketsViewPagerAdapter adapter;
    TicketsGenericPresenter presenter;

    public static TicketsFragment newInstance(String param1, String param2) {
        TicketsFragment fragment = new TicketsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        Log.d(TAG, "GB-Collector");
        // The presenter is created with this fragment before any view exists, so anything it calls
        // that touches views must wait for onCreateView.
        presenter = new TicketsGenericPresenter(this);
        ((BaseActivity) getActivity()).setTitle(getActivity().getResources().getString(R.string.navigation_label_menu_my_tickets));
        // Tracker
        GoogleTagManagerController.trackOpenScreenMyPlans(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tickets, container, false);

        ButterKnife.bind(this, v);
        // INVISIBLE hides the empty-state panel but keeps its space until setViewPager decides
        // between panel and tabs.
        feedbackView.setVisibility(View.INVISIBLE);
        return v;
    }

    /**
     * Chooses between the empty state and the tabs, then always builds the tabs and pager from the
     * counts; it needs the views bound by onCreateView.
     */
    public void setViewPager(int unused, int used) {

        try {
            // Only when both counts are zero is the empty state shown; for example unused=0 and
            // used=2 keeps the tabs visible.
            if(unused==0 && used==0) {
                feedbackView.setVisibility(View.VISIBLE);

                // The credit line appears unless the cached total is empty, "0" or "0.00"; a total
                // of "12.50" is formatted into the no-tickets credit message.
                if(!TextUtils.isEmpty(LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal()) && !LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal().equals("0") && !LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal().equals("0.00")) {
                    creditView.setVisibility(View.VISIBLE);

                    String s = getString(R.string.activity_label_no_tickets_credit_message);
                    creditView.setText(String.format(s, LetsbonusApp.Session.getCache().getUser(getContext()).getBody().getCreditAvailableTotal()));
                }else {
                    creditView.setVisibility(View.GONE);
                    // The text is cleared as well, so no earlier amount stays on the hidden view.
                    creditView.setText("");
                }
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            }else{
                feedbackView.setVisibility(View.INVISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
            }

            // Counts are appended to the tab titles: with unused=3 and used=5 the two tabs read
            // "<first title> (3)" and "<second title> (5)". The resource array needs at least two
            // entries, and these same titles are passed to the adapter.
            CharSequence titles[] = getResources().getStringArray(R.array.tickets_label_tab_title);
            titles[0] += " (" + unused + ")";
            titles[1] += " (" + used + ")";

            tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
            tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
            Utils.changeTabsFont(tabLayout, false);

            // This fragment is passed as the adapter's listener; its getViewPagerAdapterItem below
            // supplies the page fragments.
            adapter = new TicketsViewPagerAdapter(getFragmentManager(), titles, this);

            viewPager.setAdapter(adapter);

            // Together with the tab listener below this links both ways: swiping updates the
            // selected tab, and selecting a tab moves the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // Tab 0 reports the my-plans screen; any other tab reports the used-plans
                    // screen.
                    if(tab.getPosition()==0) {
                        GoogleTagManagerController.trackOpenScreenMyPlans(getContext());
                    } else {
                        GoogleTagManagerController.trackOpenScreenMyUsedPlans(getContext());
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }catch (IllegalStateException e) {
            // An IllegalStateException anywhere above, such as reading resources while the
            // fragment is not attached, is logged and setup stops at that point.
            Log.e(TAG, e.getLocalizedMessage());
        }

    }

    @OnClick(R.id.fragment_tickets_go_to_offers)
    public void gotoOffers(View view) {
        presenter.showHome();
    }

    @Override
    public Fragment getViewPagerAdapterItem(int position) {
        // Position 0 gets the list fragment for type 0 and any other position gets type 1, each
        // with this fragment as its listener.
        return position == 0 ? TicketsListFragment.newInstance(0, this) : TicketsListFragment.newInstance(1, this);
    }

    /**
     * tabNumber selects the page, 0 for unused and 1 for used; nothing happens if the adapter does
     * not exist yet or holds no fragment at that position.
     */
    public void showTicketsInTab(ArrayList<DealTicket> tickets, int tabNumber) {

        if (adapter != null) {
            TicketsListFragment fragment = (TicketsListFragment) adapter.getItemAt(tabNumber);

            if (fragment != null) {
                // A page restored by the system comes back without its listener.
                fragment.mListener = this;
                fragment.showList(tickets);
            }
        }
    }

    @Override
    public void onTicketClicked(DealTicket ticket) {
        // Ticket taps from either page go straight to the presenter.
        presenter.ticketClicked(ticket);
    }

}
