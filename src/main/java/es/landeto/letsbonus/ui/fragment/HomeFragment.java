/*
 * Home screen that lists deal rows in a RecyclerView with pull-to-refresh, backed by a
 * HomePresenter created in onCreate. onCreateView binds the list, asks the presenter whether data
 * is available and hooks up the refresh layout. setAdapter then builds a one- or two-column grid
 * over the presenter's list. Row taps and load milestones go to the host activity through
 * OnFragmentInteractionListener, which onAttach requires the activity to implement along with
 * SearchViewListener.
 */
package es.landeto.letsbonus.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.GoogleTagManagerController;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.HomeRow;
import es.landeto.letsbonus.ui.Interface.Refreshable;
import es.landeto.letsbonus.ui.Interface.SearchViewListener;
import es.landeto.letsbonus.ui.adapter.HomeRowAdapter;
import es.landeto.letsbonus.ui.presenter.HomePresenter;
import es.landeto.letsbonus.ui.widget.PreCachingGridLayoutManager;

public class HomeFragment extends BaseFragment implements HomeRowAdapter.OnAdapterInteractionListener, Refreshable{

    private static final String TAG = HomeFragment.class.getSimpleName();

    @Bind(R.id.fragment_home_vertical_card_list) RecyclerView recyclerViewVertical;

    /**
     * Root view kept from onCreateView; getRefreshView and hideRefresh look up the refresh layout
     * inside it, so they must not run before the view exists.
     */
    private View view;

    HomeRowAdapter mAdapter;

    private HomePresenter presenter;


    /**************
     *
     *      Listener to communicate this screen with others
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Both listeners are the host activity itself, cast in onAttach.
     */
    private SearchViewListener searchViewListener;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HomePresenter(this);
        // Lets this fragment take part in options menu creation, so onCreateOptionsMenu runs.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);

        // Called after binding, so the list and the stored root view are ready for whatever the
        // presenter does in response.
        presenter.checkIfDataAvailable();

        GoogleTagManagerController.trackOpenScreenVerticalHome(getContext());

        // The fragment is its own refresh listener: a pull calls onRefresh, which reloads through
        // the presenter.
        getRefreshView().setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before super drops items left in the shared menu. The posted events tell bus
        // subscribers to hide the bottom pager, the bubbles and the bubble shadow, and to set the
        // categories to null.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        BusHelper.post(new BusEvents.EventHideBottomPager());
        BusHelper.post(new BusEvents.EventHideBubbles());
        BusHelper.post(new BusEvents.EventHideBubbleShadow());
        BusHelper.post(new BusEvents.EventSetCategoriesToView(null, null, null));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks either interface fails here at attach time with
            // ClassCastException, not later on a click.
            mListener = (OnFragmentInteractionListener) activity;
            searchViewListener = (SearchViewListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement Listeners");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAdapterDealSelected(Deal deal) {
        // mListener is null after onDetach, so a deal tap arriving then is dropped.
        if (mListener != null) {
            mListener.onDealSelected(deal);
        }
    }

    @Override
    public void onAdapterVerticalSelected(String verticalId) {
        if(mListener != null){
            mListener.onVerticalSelected(verticalId);
        }
    }

    public void setAdapter(){

        try {
            PreCachingGridLayoutManager llm;

            Configuration config = getResources().getConfiguration();
            // Screens whose smallest width is at least 600dp get a two-span grid and an adapter
            // told to use 2 columns; smaller screens get a single span.
            if(config.smallestScreenWidthDp>= 600) {
                llm = new PreCachingGridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
                llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Each position is cast to HomeRow, so the presenter's list must hold only
                        // HomeRow items. On the two-span grid a type 2 row returns 1 and can share
                        // its line with another one-span row, while a type 1 row fills the line
                        // alone.
                        int rowType = ((HomeRow) presenter.getHomeDealsList().get(position)).getType();
                        // row types 1 and 3 take the full width
                        int spans = (rowType == 1 || rowType == 3) ? 2 : 1;
                        return spans;
                    }
                });

                mAdapter = new HomeRowAdapter(presenter.getHomeDealsList(), this, 2);
            }else{
                llm = new PreCachingGridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
                mAdapter = new HomeRowAdapter(presenter.getHomeDealsList(), this, 1);
            }
            // The presenter's item ids are reported to analytics each time the list is built.
            AppsFlyerController.trackViewList(getContext(),presenter.geItemsIds());
            recyclerViewVertical.setLayoutManager(llm);
            recyclerViewVertical.setAdapter(mAdapter);
            hidePlaceHolder();
        }catch (IllegalStateException i){
            Log.e(TAG, i.getLocalizedMessage());
        }
    }

    public void setSearchView(Menu menu) {

    }

    public void hidePlaceHolder(){
        if(mListener != null) { mListener.hidePlaceHolder();}
    }

    public void notifyHomeIsReady() {

        if(mListener != null) {
            mListener.firstLoadFinished();
        }
    }

    /**************************************
     *
     *       Listeners
     */

    @Override
    public SwipeRefreshLayout getRefreshView() {
        // Looked up on every call rather than cached.
        return (SwipeRefreshLayout)view.findViewById(R.id.home_fragment_refresh);
    }

    @Override
    public void hideRefresh() {
        // Turns off the pull-to-refresh indicator.
        getRefreshView().setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        presenter.getAllTypologiesDeals();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        void onDealSelected(Deal deal);
        void onVerticalSelected(String verticalId);
        void firstLoadFinished();
        void hidePlaceHolder();
    }
}
