package es.landeto.letsbonus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class OffersViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The number of titles fixes the number of pages.
     */
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created

    Fragment fragment;
    OnAdapterInteractionListener onAdapterInteractionListener;




    // Build a Constructor and assign the passed Values to appropriate values in the class
    public OffersViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], Fragment fragment) {
        super(fm);

        this.Titles = mTitles;


        this.fragment = fragment;

        try {
            // Construction fails when the fragment does not implement
            // OnAdapterInteractionListener.
            onAdapterInteractionListener = (OnAdapterInteractionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {

        // FragmentStatePagerAdapter calls this only when it must create a page's fragment,
        // possibly again after destroying it, so a new instance is expected.
        return onAdapterInteractionListener.getViewPagerAdapterItem(position);

}

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // position must lie between 0 and Titles.length - 1.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return Titles.length;
    }

    public interface OnAdapterInteractionListener {
        Fragment getViewPagerAdapterItem(int index);
    }

}
