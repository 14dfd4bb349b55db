package es.landeto.letsbonus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

/**
 * Tab pager where the titles array fixes both the labels and the page count, and the listener
 * supplies each fragment.
 */
public class DealDetailViewPageAdapter extends CacheFragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when AdapterViewpager is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the AdapterViewpager is created
    OnAdapterInteractionListener onAdapterInteractionListener;

    public interface OnAdapterInteractionListener {
        Fragment getViewPagerAdapterItem(int position);
    }

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public DealDetailViewPageAdapter(FragmentManager fm, CharSequence mTitles[], OnAdapterInteractionListener onAdapterInteractionListener) {
        super(fm);

        this.Titles = mTitles;
        // The count is fixed at construction time, and a null titles array throws
        // NullPointerException here.
        this.NumbOfTabs = mTitles.length;

        try {
            this.onAdapterInteractionListener = onAdapterInteractionListener;
        } catch (ClassCastException e) {
            throw new ClassCastException(onAdapterInteractionListener.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    protected Fragment createItem(int position) {
        // The listener must return a fragment for every index from 0 to count - 1.
        return onAdapterInteractionListener.getViewPagerAdapterItem(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below the titles array length.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
