/*
 * Base for deal list screens. It keeps the vertical id across re-creation, wires the host
 * callbacks and records analytics. onCreate restores the id and stores the matching analytics page
 * in the session cache. onCategoryChanged notifies the category listener, writes the category slug
 * onto that page and sends a screen-open event with or without a filter. onAttach requires the
 * host activity to implement the deal listener and SearchViewListener.
 */
package es.landeto.letsbonus.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.GTMdataLayer.GTMPage;
import es.landeto.letsbonus.modelApiOld.data.Category;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.ui.Interface.SearchViewListener;
import es.landeto.letsbonus.ui.widget.CategoryPickerFragment;

/**
 * Abstract base fragment for lists of deals.
 */
public abstract class DealsListBaseFragment extends BaseFragment implements
        CategoryPickerFragment.OnFragmentInteractionListener {


    protected String verticalId;
    protected boolean hasMap;
    /**
     * True when the last chosen category id is not "0"; trackEvent picks the event to send from
     * it.
     */
    protected boolean filter = false;
    /**
     * Bundle key under which onSaveInstanceState stores verticalId.
     */
    private String verticalIdKey = "010";

    protected OnFragmentInteractionListenerForDeal onFragmentInteractionListenerForDeal;
    protected OnFragmentInteractionListenerForCategory onFragmentInteractionListenerForCategory;
    protected OnFragmentInterectionSetViewInPresenter onFragmentInterectionSetViewInPresenter;
    private SearchViewListener searchViewListener;

    /**
     * Mandatory empty constructor
     */
    public DealsListBaseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a non-empty saved value replaces verticalId; otherwise the value given through
        // setVerticalId is kept.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(verticalIdKey))) {
            verticalId = savedInstanceState.getString(verticalIdKey);

        }

        // Looks up the analytics page for the current verticalId and stores it as the current
        // page; onCategoryChanged later edits this stored page.
        GTMPage gp = LetsbonusApp.Session.getCache().getDealListMap(getContext()).getGtmPageFromId(verticalId);
        LetsbonusApp.Session.getCache().getGtmCache().setGtmPage(gp);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(verticalIdKey, verticalId);
    }

    /**
     * Sets the vertical id
     *
     * @param id String
     */
    public void setVerticalId(String id) {
        verticalId = id;
    }

    /**
     * Return the vertical id
     *
     * @return String
     */
    public String getVerticalId() {
        return verticalId;
    }

    /**
     * Does nothing here; subclasses may override it to update the title.
     */
    public void setTitle() { }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast happens at this call, so an activity that does not implement the interface
        // fails here with ClassCastException.
        setOnFragmentInteractionListenerForDeal((OnFragmentInteractionListenerForDeal) activity);
        // The cast happens inside setSearchViewListener, which rethrows with a message naming this
        // fragment.
        setSearchViewListener(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the deal listener is cleared; the category and presenter listeners keep their
        // references.
        onFragmentInteractionListenerForDeal = null;
    }

    @Override
    public void onCategoryChanged(Category category) {
        // The category listener is set only by outside callers, so it may be null here.
        if (onFragmentInteractionListenerForCategory != null) {
            onFragmentInteractionListenerForCategory.onCategoryChangeReceived(category);
        }
        GTMPage page = LetsbonusApp.Session.getCache().getGtmCache().getGtmPage();
        if (page != null) {
            page.setPageCategory(category.getSlug());
        }
        // The category with id "0" counts as no filter; any other id, e.g. "5", sets filter to
        // true. A null id throws here.
        filter = !category.getId().equalsIgnoreCase("0");
        trackEvent();
    }

    protected void trackEvent() {
        if (filter) {
            GoogleTagManagerController.trackOpenScreenVerticalWithFilter(getContext());
        } else {
            GoogleTagManagerController.trackOpenScreenVerticalWithoutFilter(getContext());
        }
    }

    /**
     * Takes an Object so the attaching activity can be passed directly; the cast to
     * SearchViewListener is checked here.
     */
    public void setSearchViewListener(Object context) {
        try {
            searchViewListener = (SearchViewListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(toString() + " must implement searchViewListener");
        }
    }

    public void setMap(boolean map) {
        this.hasMap = map;
    }

    public boolean isMap() {
        return hasMap;
    }

    /**
     * These setters only store the given listener.
     */
    public void setOnFragmentInteractionListenerForDeal(OnFragmentInteractionListenerForDeal context) {
        try {
            onFragmentInteractionListenerForDeal = context;
        } catch (ClassCastException e) {
            throw new ClassCastException(toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void setOnFragmentInteractionListenerForCategory(OnFragmentInteractionListenerForCategory context) {
        try {
            onFragmentInteractionListenerForCategory = context;
        } catch (ClassCastException e) {
            throw new ClassCastException(toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void setOnFragmentInterectionSetViewInPresenter(OnFragmentInterectionSetViewInPresenter context) {
        try {
            onFragmentInterectionSetViewInPresenter = context;
        } catch (ClassCastException e) {
            throw new ClassCastException(toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Callback interfaces used by the fragment to talk to its host.
     */
    public interface OnFragmentInteractionListenerForDeal {
        void onDealSelected(Deal deal);
    }

    /**
     * Receives the category picked in the CategoryPickerFragment, forwarded by onCategoryChanged.
     */
    public interface OnFragmentInteractionListenerForCategory {
        void onCategoryChangeReceived(Category category);
    }

    public interface OnFragmentInterectionSetViewInPresenter {
        void setMapView(Fragment fragment);
    }
}
