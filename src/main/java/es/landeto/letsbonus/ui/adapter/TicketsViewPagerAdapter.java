/*
 * Supplies the pages of a tabbed ViewPager. The tab count and the titles come from the array
 * passed to the constructor. Each page's Fragment is built by asking the listener for the given
 * position, and the cache base class calls createItem when it needs a page.
 */
package es.landeto.letsbonus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

public class TicketsViewPagerAdapter extends CacheFragmentStatePagerAdapter {
   OnAdapterInteractionListener onAdapterInteractionListener;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public TicketsViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], OnAdapterInteractionListener listener) {
        super(fm);

        // The page count is fixed to the length of the titles array at this point, so getPageTitle
        // and getCount always agree.
        this.Titles = mTitles;
        this.NumbOfTabs = mTitles.length;
        try {
            onAdapterInteractionListener = listener;
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    protected Fragment createItem(int position) {
        // Fragment creation is left to the listener, which must return a page for every position
        // from 0 to getCount() - 1.
        return onAdapterInteractionListener.getViewPagerAdapterItem(position);
    }

    CharSequence Titles[];
    int NumbOfTabs;

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    public interface OnAdapterInteractionListener {
        Fragment getViewPagerAdapterItem(int position);
    }
}
