/*
 * Builds the home pager's pages from the cached city typologies. getPages rebuilds the shared
 * menuArrayList with a fixed home row first and then one row per offer typology, turns each row
 * into a fragment carrying its name as the title argument, and passes the fragments to the view in
 * the same order. When no typologies are cached it restarts NavigationActivity instead.
 * getMenuArrayList exposes that same list, so its positions match the pages.
 */
package es.landeto.letsbonus.ui.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.MenuRow;
import es.landeto.letsbonus.modelApiOld.data.Typology;
import es.landeto.letsbonus.ui.activity.DealBaseActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.fragment.DealsNoTabFragment;
import es.landeto.letsbonus.ui.fragment.HomeFragment;
import es.landeto.letsbonus.ui.view.HomePresenterView;

import java.util.ArrayList;
import java.util.List;

public class HomePagerPresenter {

    private final HomePresenterView view;
    private ArrayList<MenuRow> menuArrayList = new ArrayList<>();

    public HomePagerPresenter(HomePresenterView view) {
        this.view = view;
    }

    public void getPages() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        menuArrayList.clear();

        // The first row has a null typology id and the HOME action, which getFragment turns into a
        // HomeFragment.
        menuArrayList.add(new MenuRow(view.getContext().getString(R.string.navigation_label_menu_all), "com.letsbonus.letsbonus.HOME", 4, "com.letsbonus.letsbonus.home", "0", null));

        if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null) {

            if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getOfferTypologies() != null) {
                for (Typology typology : LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getOfferTypologies()) {
                    menuArrayList.add(new MenuRow(typology.getName(), "com.letsbonus.letsbonus.VERTICAL", 4, typology.getSlug(), "0", typology.getId()));
                }
            }

            List<Fragment> fragments = new ArrayList<>();
            for (MenuRow menu : menuArrayList) {
                Bundle b = new Bundle();
                b.putString(view.getTitleKey(), menu.getName());
                Fragment f = getFragment(menu);
                f.setArguments(b);
                fragments.add(f);
            }
            view.showPages(fragments);
        } else {
            // The home row added above stays in menuArrayList even though no pages are shown.
            NavigationActivity.startAndClear(view.getActivity());
        }
    }

    public ArrayList<MenuRow> getMenuArrayList() {
        return menuArrayList;
    }

    private Fragment getFragment(MenuRow menuRow) {
        // A row's action string picks its fragment: VERTICAL rows get a typology deals fragment
        // and HOME rows get the home fragment.
        if (menuRow.getAction().equals("com.letsbonus.letsbonus.VERTICAL")) {
            return getFragmentVerticalFromMenuRow(menuRow);
        } else if (menuRow.getAction().equals("com.letsbonus.letsbonus.HOME")) {
            return HomeFragment.newInstance();
        } else {
            return null;
        }
    }

    private Fragment getFragmentVerticalFromMenuRow(MenuRow menuRow) {

        Fragment fragment = null;
        if (LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()) != null) {
            // The row's typology id is looked up again in the cache to read whether that typology
            // displays a map.
            Typology selectedTypology = LetsbonusApp.Session.getCache().getCityTypologies(view.getContext()).getTypologyById(menuRow.getTypologyId());
            fragment = DealsNoTabFragment.newInstance(menuRow.getTypologyId(), selectedTypology.isDisplayMap());
        } else {
            NavigationActivity.startAndClear(view.getActivity());
        }
        return fragment;
    }

    public void openDeal(FragmentActivity activity, Deal deal) {
        DealBaseActivity.startDealWithData(activity, deal);
    }
}
