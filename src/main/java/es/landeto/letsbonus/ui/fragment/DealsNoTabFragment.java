/*
 * Hosts two child fragments, a category picker and a card list. It adds them only when no child
 * with the picker's tag exists, and otherwise reconnects the restored ones. onResume fills an
 * empty list either from the session's cached deals for this typology or with a refresh. The
 * toolbar item switches the card list between map and list, and asks for fine location when the
 * map is shown without that permission. Deal and category events from the children are passed to
 * the listeners kept by the base class.
 */
package es.landeto.letsbonus.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Category;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.widget.CategoryPickerFragment;

import java.util.ArrayList;

/**
 * One page of the home pager: the deals of one typology (vertical), with the category picker on
 * top of the card list.
 */
public class DealsNoTabFragment extends DealsListBaseFragment implements CardListFragment.OnFragmentInteractionListener {

    /**
     * These tags let the child fragment manager find both children again after the fragment is
     * recreated.
     */
    private static final String TAG_CATEGORIES = "categories";
    private static final String TAG_LIST = "list";
    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's own location request.
     */
    private static final int REQUEST_LOCATION = 1;

    private CardListFragment cardListFragment;
    private CategoryPickerFragment categoryPickerFragment;

    public static Fragment newInstance(String typologyId, boolean displayMap) {
        DealsNoTabFragment fragment = new DealsNoTabFragment();
        fragment.setVerticalId(typologyId);
        fragment.setMap(displayMap);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deals_no_tab, container, false);
        // A typology shown with a map offers the map / list switch in the toolbar.
        setHasOptionsMenu(hasMap);

        categoryPickerFragment = (CategoryPickerFragment) getChildFragmentManager().findFragmentByTag(TAG_CATEGORIES);
        cardListFragment = (CardListFragment) getChildFragmentManager().findFragmentByTag(TAG_LIST);
        // The picker's tag decides for both children. When it is missing, both are created and
        // added in one transaction, so otherwise the list is taken to have been restored along
        // with it.
        if (categoryPickerFragment == null) {
            categoryPickerFragment = CategoryPickerFragment.newInstance(verticalId);
            cardListFragment = CardListFragment.newInstance(this, verticalId, hasMap);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_deals_no_tab_categories, categoryPickerFragment, TAG_CATEGORIES)
                    .add(R.id.fragment_deals_no_tab_list, cardListFragment, TAG_LIST)
                    .commit();
        } else {
            // A restored list gets this fragment set again as its listener, while a new one
            // receives it through newInstance.
            cardListFragment.setOnAdapterInteractionListener(this);
        }
        // This runs on both paths, so the picker and the category listener always point at the
        // current fragment.
        categoryPickerFragment.setOnWidgetInteractionListener(this);
        setOnFragmentInteractionListenerForCategory(cardListFragment);
        return v;
    }

    /**
     * Fills an empty list: with the first page the home page keeps for this typology, or from
     * the server when there is none.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skips when the list is not ready (no adapter presenter yet) or already holds items, so
        // coming back to the page does not reload it.
        if (cardListFragment == null || cardListFragment.getPresenter() == null
                || cardListFragment.getAdapter().getItemCount() > 0) {
            return;
        }
        ArrayList<Deal> cached = LetsbonusApp.Session.getCache().getDealListMap(getContext()).getDealListFromId(verticalId);
        if (cached != null && !cached.isEmpty()) {
            // Cached deals exist for this vertical, so the presenter's check runs with category id
            // "0" and a null first argument instead of a server refresh.
            cardListFragment.getPresenter().checkIfDataAvailable(null, new Category("0", ""));
        } else {
            cardListFragment.onRefresh();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_deals_no_tab, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_deals_no_tab_map || cardListFragment == null) {
            return super.onOptionsItemSelected(item);
        }
        // Toggles from the current state, and the title then names the other mode. For example,
        // switching to the map sets the item's title to the list string.
        boolean showMap = !cardListFragment.isMapShown();
        cardListFragment.showMap(showMap);
        cardListFragment.initBottonPager();
        item.setTitle(showMap ? R.string.deals_no_tab_list : R.string.deals_no_tab_map);
        // The map loads its deals once location is granted (MapListFragment.onPermissionOkEvent).
        if (showMap && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant of the first requested permission posts the bus event. A denial or an empty
        // result posts nothing.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BusHelper.post(new BusEvents.MapPermissionOk());
        }
    }

    public CardListFragment getCardListFragment() {
        return cardListFragment;
    }

    @Override
    public void onDealSelected(Deal deal) {
        // The deal listener is inherited and may be unset, in which case the selection is dropped.
        if (onFragmentInteractionListenerForDeal != null) {
            onFragmentInteractionListenerForDeal.onDealSelected(deal);
        }
    }

    @Override
    public void onCategoryLoaded() {
        trackEvent();
    }

    @Override
    public void onResetFilters() {
        // Clears the picker's filter when the card list reports that its filters were reset.
        categoryPickerFragment.resetFilter();
    }
}
