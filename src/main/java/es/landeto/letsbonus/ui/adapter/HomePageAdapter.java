/*
 * Keeps fragments in a list that only grows and hands them to the pager by position. addPages
 * appends and then notifies, so the pager picks up the new count.
 */
package es.landeto.letsbonus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home pager: the home page and one deal list per typology.
 */
public class HomePageAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> pages = new ArrayList<>();

    public HomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Nothing is checked for duplicates: the same fragments passed twice become extra pages.
     */
    public void addPages(List<Fragment> newPages) {
        pages.addAll(newPages);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
