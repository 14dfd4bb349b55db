/*
 * Pages through the current city's typologies, held by ControllerModelCity, with one
 * FragmentVerticalTypology per typology. Fragments are created lazily in getItem and cached by
 * position in a map, each built with its typology id, the shared initial scroll offset and the two
 * listeners. Count, titles and item ids read the controller on every call. getItemId returns the
 * typology id, which FragmentPagerAdapter uses to tag and find fragments it has already added.
 */
package com.selralia.letsbonus.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.fragment.FragmentVerticalTypology;
import com.selralia.letsbonus.interfaces.OnBackToTopClickListener;
import com.selralia.letsbonus.model.ModelTypology;

import java.util.HashMap;

/**
 * Silences the lint suggestion to use a SparseArray for the Integer-keyed map below.
 */
@SuppressLint("UseSparseArrays")
public class VerticalHomePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Scroll offset handed to each new fragment; it is fixed at construction.
	 */
	float initialStateScrollY = 0;
	private HashMap<Integer, FragmentVerticalTypology> mVerticalTyopologies;
	private FragmentVerticalTypology.OnScrollCustomListener mListener;
	private OnBackToTopClickListener mListenerOnBack;

	public VerticalHomePagerAdapter(FragmentManager fm, float initialStateScrollY, FragmentVerticalTypology.OnScrollCustomListener listener, OnBackToTopClickListener listenerBack) {
		super(fm);
		this.initialStateScrollY = initialStateScrollY;
		mVerticalTyopologies = new HashMap<Integer, FragmentVerticalTypology>();
		mListener = listener;
		mListenerOnBack = listenerBack;
	}

	   @Override
	    public long getItemId(int position) {
	        // the typology id identifies the page, -1 if it can't be resolved
			long id = -1;
			try{
				// Catching Exception covers a missing city or typology list and an out-of-range
				// position alike; each prints a stack trace and leaves -1.
				id = ((ModelTypology)ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(position)).getId();
			}catch(Exception e){
				e.printStackTrace();
			}
	     return id;
	    }
	
	@Override
	public Fragment getItem(int position) {
		// A fragment is built only the first time a position is requested; later calls return the
		// cached instance.
		if (mVerticalTyopologies.get(position) == null) {
			mVerticalTyopologies.put(position, FragmentVerticalTypology.newInstance(
					((ModelTypology)ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(position)).getId()
					,initialStateScrollY, mListener, mListenerOnBack));
		}
		return mVerticalTyopologies.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String result = "";
		// Without a current city or typology list the title is the empty string.
		if (ControllerModelCity.INSTANCE.getCurrentCity() != null && ControllerModelCity.INSTANCE.getCurrentCity().getTypologies() != null) {
			result = ((ModelTypology)ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(position)).getName();
		}
		return result;
	}

	public int getCount() {
		// Zero pages when no city or typology list is loaded.
		return (ControllerModelCity.INSTANCE.getCurrentCity()!=null && ControllerModelCity.INSTANCE.getCurrentCity().getTypologies()!=null)? ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().size():0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // FragmentPagerAdapter detaches rather than removes the fragment here, so it can be
	    // re-attached when the page returns.
	    super.destroyItem(container, position, object);
	}
}
