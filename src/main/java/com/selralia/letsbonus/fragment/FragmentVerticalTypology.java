/*
 * Shows one typology's offers in a grid or vertical list, and keeps that list in step with
 * distance sorting, category filtering and the scroll-driven hiding of the action bar and tab bar.
 * The offers come from the current city's typology until setOffers, setOffersOrderByDistance or
 * setOffersFilteredByCategory replace mModelOffers. Each of those pushes the new set into the
 * adapter built in onCreateView and clicks the back-to-top button. The adapter type depends on the
 * activity: a grid adapter on multi-pane activities other than ActivityDetailLandscape, a vertical
 * one otherwise, and the casts of mListAdapter repeat that test. Scroll callbacks feed
 * calculateListScroll, and item clicks open the offer detail and report the position through a Tag
 * Manager container.
 */
package com.selralia.letsbonus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityHome;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.activity.landscape.ActivityDetailLandscape;
import com.selralia.letsbonus.adapter.GridTypologyListAdapter;
import com.selralia.letsbonus.adapter.VerticalTypologyListAdapter;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.interfaces.OnBackToTopClickListener;
import com.selralia.letsbonus.interfaces.OnOffersChangeListener;
import com.selralia.letsbonus.interfaces.OnTypologyScrollListener;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelSubCategory;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.util.GPSTracker;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.letsbonus.view.LBTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The listeners given to newInstance live only in fields, not in the arguments Bundle, so only the
 * typology id and scroll offset come from getArguments().
 */
@SuppressLint("ValidFragment")
public class FragmentVerticalTypology extends BaseFragment implements OnTypologyScrollListener {

	protected static final String TAG 					  		= FragmentVerticalTypology.class.getSimpleName();
	/**
	 * Bundle key for the typology id, which onCreate uses to look up the typology and onCreateView
	 * passes to the adapter as a string.
	 */
	protected static final String TYP_ID_BUNDLE 		  		= "com.selralia.letsbonus.bundle.tpologyid";
	/**
	 * Bundle key for the initial scroll offset in pixels; setAdapter scrolls only when the value
	 * is zero or more, so a caller can pass -1 to skip the scroll.
	 */
	protected static final String EXTRA_INITIAL_STATE_SCROLL_Y 	= "com.selralia.letsbonus.bundle.intialStateScrollY";
	/**
	 * Smallest change, in pixels, of the first row's top between two scroll callbacks that shows
	 * or hides the bars; moves of 5 pixels or less are ignored.
	 */
	private static final int MAX_SCROLL_DIFF = 5;

	private BaseActivity mActivity;
	private ObscuredSharedPreferences mPrefs;
	private ListView mListViewDeals;
	private Button mButtonBackToTop;
	protected ModelTypology mModelTypology;
	protected ModelOffers mModelOffers;
	private ModelCategory mModelCategory;
	private ModelSubCategory mModelSubCategory;
	/**
	 * Holds a GridTypologyListAdapter or a VerticalTypologyListAdapter, by the same activity test
	 * everywhere it is cast.
	 */
	protected BaseAdapter mListAdapter;
	/**
	 * True from the start to the end of a show or hide animator; while it is set, both show and
	 * hide skip starting another one, so a show that arrives during a hide is dropped.
	 */
	private boolean isShowingAnimation;
	private ObjectAnimator mObjectAnimatorShow;
	private ObjectAnimator mObjectAnimatorHidde;
	private OnScrollCustomListener mListener;
	private OnBackToTopClickListener mListenerBack;
	private RelativeLayout mFilterCategory;
	/**
	 * Notified only when the filter bar is closed outside ActivityHome.
	 */
	private List<OnOffersChangeListener> mOnOffersChangeListenerList = new ArrayList<OnOffersChangeListener>();
	/**
	 * True when the last scroll hid the bars; onResume then shows them again.
	 */
	private boolean lastScrollUp = false;
	/**
	 * User position read in setOffersOrderByDistance; while it is null the comparator calls every
	 * two located offers equal.
	 */
	private Location myLocation = null;
	// Offers without coordinates go after those with coordinates; the rest are ordered by distance to the user
	private Comparator<? super ModelOffer> CompareByDistance = new Comparator<ModelOffer>() {
		@Override
		public int compare(ModelOffer unaTienda, ModelOffer otraTienda) {
			// -1 stays the result when the first offer has coordinates and the second lacks them,
			// so the located offer sorts first; a coordinate counts as missing when it is exactly
			// 0.
			int cmp = -1;
			Location loc1 = new Location(LocationManager.GPS_PROVIDER);
			Location loc2 = new Location(LocationManager.GPS_PROVIDER);
			if (unaTienda.getLatitude() != 0 && unaTienda.getLongitude() != 0) {
				if (otraTienda.getLatitude() != 0 && otraTienda.getLongitude() != 0) {
					if (myLocation != null) {
						loc1.setLatitude(unaTienda.getLatitude());
						loc1.setLongitude(unaTienda.getLongitude());
						loc2.setLatitude(otraTienda.getLatitude());
						loc2.setLongitude(otraTienda.getLongitude());
						// distanceTo gives metres, so offers 300 m and 1200 m away compare as -1
						// and the nearer one comes first.
						float dist1 = myLocation.distanceTo(loc1);
						float dist2 = myLocation.distanceTo(loc2);
						if (dist1 < dist2) {
							cmp = -1;
						} else if (dist2 < dist1) {
							cmp = 1;
						} else {
							cmp = 0;
						}
					} else {
						// With no user location, located offers compare equal, and since
						// Collections.sort is stable they keep their incoming order.
						cmp = 0;
					}
				}

			} else {
				// The first offer lacks coordinates here: equal when the second also lacks them,
				// otherwise 1 so it sorts after the located one.
				if (otraTienda.getLatitude() == 0 || otraTienda.getLongitude() == 0) {
					cmp = 0;
				} else {
					cmp = 1;
				}
			}
			return cmp;
		}
	};

	/**
	 * Hands back a new no-op listener on each call when none is set, so callers can invoke it
	 * without a null check.
	 */
	public OnScrollCustomListener getListener() {
		if (mListener != null) {
			return mListener;
		} else {
			return new OnScrollCustomListener() {
				
				@Override
				public void showActionBar() {
				}
				
				@Override
				public void hideActionBar() {
				}
			};
		}
	}

	/**
	 * A null argument is ignored, so this cannot clear a listener already set.
	 */
	public void setListener(OnScrollCustomListener listener) {
		if(listener != null) {
			this.mListener = listener;
		}
	}

	public static FragmentVerticalTypology newInstance(int typologyId, float initialStateScrollY, OnScrollCustomListener listener, OnBackToTopClickListener listenerBack) {
		FragmentVerticalTypology fragment = new FragmentVerticalTypology();
		Bundle args = new Bundle();
		args.putInt(TYP_ID_BUNDLE, typologyId);
		args.putFloat(EXTRA_INITIAL_STATE_SCROLL_Y, initialStateScrollY);
		fragment.setArguments(args);
		fragment.mListener = listener;
		fragment.mListenerBack = listenerBack;
		return fragment;
	}
	
	/**
	 * Recreates the list if it is null and does not filter out duplicates, so a listener added
	 * twice is notified twice.
	 */
	public void addOnOffersChangeListener(OnOffersChangeListener onFeedChangeListener) {
		if(mOnOffersChangeListenerList == null) {
			mOnOffersChangeListenerList = new ArrayList<OnOffersChangeListener>();
		}
		mOnOffersChangeListenerList.add(onFeedChangeListener);
	}
	
	/**
	 * Drops every listener by swapping in a new empty list.
	 */
	public void removeOnOffersChangeListener() {
		mOnOffersChangeListenerList = new ArrayList<OnOffersChangeListener>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a BaseActivity host; any other activity throws ClassCastException
		// here.
		mActivity = (BaseActivity) activity;
		Log.w(TAG, "onAttach");
		if(mActivity != null) {
			// These preferences are written only by the filter-close handler, which stores
			// mustReset.
			mPrefs = new ObscuredSharedPreferences(mActivity);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);		
		// setAdapter also runs at the end of onCreateView; this second call sets the same adapter
		// again and re-applies the initial scroll.
		setAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no current city, mModelTypology stays null, and onCreateView then ends up in its
		// catch block unless offers were set first.
		if(ControllerModelCity.INSTANCE.getCurrentCity() != null) {
			mModelTypology = ControllerModelCity.INSTANCE.getCurrentCity().getTypology(getArguments().getInt(TYP_ID_BUNDLE));
		}
		if(mModelTypology == null) {
		}
	}

	/**
	 * Replaces the whole offer set and clears the stored category and subcategory. With
	 * mModelCategory null, the final setFilterCategory(null, null) hides and empties the filter
	 * bar.
	 */
	public void setOffers(ModelOffers offers) {
		mModelOffers = offers;
		mModelCategory = null;
		mModelSubCategory = null;
		// If no adapter exists yet, the offers are only stored, and onCreateView builds the
		// adapter from them.
		if(mActivity != null && mActivity.isMultiPane() && !(mActivity instanceof ActivityDetailLandscape) && mListAdapter != null) {
			((GridTypologyListAdapter)mListAdapter).setOffers(mModelOffers);	
			((GridTypologyListAdapter)mListAdapter).setDistance(false);
			((GridTypologyListAdapter)mListAdapter).notifyDataSetChanged();
		}else if(mListAdapter != null){
			((VerticalTypologyListAdapter)mListAdapter).setOffers(mModelOffers);
			((VerticalTypologyListAdapter)mListAdapter).setDistance(false);	
			((VerticalTypologyListAdapter)mListAdapter).notifyDataSetChanged();	
		}
		if(mListAdapter != null && mButtonBackToTop != null) {
			// performClick runs the back-to-top handler, which hides that button and scrolls the
			// list back to row 0.
			mButtonBackToTop.performClick();
		}
		setFilterCategory(null, null);
	}
	
	
	/**
	 * Copies the offers into a new ModelOffers so sorting does not reorder the caller's list, and
	 * reads the location afresh on each call. The category is stored, but the filter bar is not
	 * touched here.
	 */
	public void setOffersOrderByDistance(ModelOffers offers,Context context, ModelCategory cat) {		
		GPSTracker mGPSTracker = new GPSTracker(context);
		myLocation = mGPSTracker.getLocation();
		ModelOffers modelOffers = new ModelOffers();
		modelOffers.getOffers().addAll(offers.getOffers());
		mModelCategory = cat;
		mModelSubCategory =null;
		Collections.sort(modelOffers.getOffers(), CompareByDistance);
		mModelOffers = modelOffers;
		// setDistance(true) switches the adapter to its distance display, where the other setters
		// pass false.
		if(mActivity != null && mActivity.isMultiPane() && !(mActivity instanceof ActivityDetailLandscape) && mListAdapter != null) {
			((GridTypologyListAdapter)mListAdapter).setOffers(mModelOffers);	
			((GridTypologyListAdapter)mListAdapter).setDistance(true);
			((GridTypologyListAdapter)mListAdapter).notifyDataSetChanged();
		}else if(mListAdapter != null){
			((VerticalTypologyListAdapter)mListAdapter).setOffers(mModelOffers);
			((VerticalTypologyListAdapter)mListAdapter).setDistance(true);	
			((VerticalTypologyListAdapter)mListAdapter).notifyDataSetChanged();	
		}
		if(mListAdapter != null && mButtonBackToTop != null) {
			mButtonBackToTop.performClick();
			Log.w(TAG, ":: SI ejecuto performClick");
		}else{
			Log.w(TAG, ":: NO ejecuto performClick");
		}
	}
	
	/**
	 * cat must not be null, since its id is read at once. The offers kept are stored as the new
	 * set and shown from the top.
	 */
	public void setOffersFilteredByCategory(ModelOffers offers, ModelCategory cat, ModelSubCategory subCat) {		
		ModelOffers modelOffers = new ModelOffers();		
		mModelCategory = cat;
		mModelSubCategory = subCat;
		if(!mModelCategory.getId().equals("all")){
			// The added flag stops the category loop after the first match, so each offer is added
			// at most once. Example: category id "12", subcategory id "0", and an offer with
			// categories "7" and "12" is added once, on the second.
			for( int i=0 ; i < offers.size() ; i++){
			    ModelOffer offer = offers.get(i);
			    Boolean added= false;
			    List<ModelCategory> MenuCat = offer.getCategories();
			    // Offers with a null or empty category list are always dropped when a filter
			    // applies.
			    if(MenuCat != null && !MenuCat.isEmpty()){
			    	for(ModelCategory category: MenuCat){
			    		if(!added){
			    			// A subcategory whose id is not "0" takes over: offers then match on
			    			// the subcategory id alone, not on the category id.
			    			if(subCat != null && !subCat.getId().equals("0")){
			    				if(category.getId().equals(subCat.getId())){
			    					added =true;
			    				}
			    			}else if(category.getId().equals(mModelCategory.getId())){
			    				added = true;
			    			}
			    			if(added){
			    				modelOffers.getOffers().add(offer);
			    			}
			    		}
			    	}
			    }
			}
		}else{
			// The category id "all" keeps every offer, copied into the new list.
			modelOffers.getOffers().addAll(offers.getOffers());
		}		
		mModelOffers = modelOffers;
		if(mActivity != null && mActivity.isMultiPane() && !(mActivity instanceof ActivityDetailLandscape) && mListAdapter != null) {
			((GridTypologyListAdapter)mListAdapter).setOffers(mModelOffers);	
			((GridTypologyListAdapter)mListAdapter).setDistance(false);
			((GridTypologyListAdapter)mListAdapter).notifyDataSetChanged();
		}else if(mListAdapter != null){
			((VerticalTypologyListAdapter)mListAdapter).setOffers(mModelOffers);
			((VerticalTypologyListAdapter)mListAdapter).setDistance(false);	
			((VerticalTypologyListAdapter)mListAdapter).notifyDataSetChanged();	
		}
		if(mListAdapter != null && mButtonBackToTop != null) {
			mButtonBackToTop.performClick();
		}				
	}
	
	public ModelOffers getOffers(){
		return mModelOffers;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_vertical_typology, container, false);		
		bindViews(parent);
		try {
			if(mActivity.isMultiPane() && !(mActivity instanceof ActivityDetailLandscape)) {
				// Builds the adapter from offers set before the view existed, or else from the
				// typology's own offers.
				mListAdapter = new GridTypologyListAdapter(mActivity, mModelOffers == null ? mModelTypology.getOffers() : mModelOffers, String.valueOf(getArguments().getInt(TYP_ID_BUNDLE)));
				((GridTypologyListAdapter)mListAdapter).setOnTypologyScrollListener(this);
			} else {
				mListAdapter = new VerticalTypologyListAdapter(mActivity, mModelOffers == null ? mModelTypology.getOffers() : mModelOffers, getArguments().getInt(TYP_ID_BUNDLE)+"");
				((VerticalTypologyListAdapter)mListAdapter).setOnTypologyScrollListener(this);
			}
		} catch(Exception e) {
			e.printStackTrace();
			mActivity.relaunchApplication();
		}
		setAdapter();
		// Restores the filter bar from the stored category when the view is rebuilt; the
		// subcategory's name is shown unless its id is "0".
		if( mModelCategory != null && !mModelCategory.getId().equals("all")){ 
			if(mModelSubCategory != null && !mModelSubCategory.getId().equals("0")){
				((LBTextView) mFilterCategory.findViewById(R.id.textViewFilterTitle)).setText(mModelSubCategory.getName());
			}else{
				((LBTextView) mFilterCategory.findViewById(R.id.textViewFilterTitle)).setText(mModelCategory.getName());
			}
			mFilterCategory.setVisibility(View.VISIBLE);
			Log.w(TAG, "::onCreateView filtro ="+mModelCategory.getName());			
		}else{
			((LBTextView) mFilterCategory.findViewById(R.id.textViewFilterTitle)).setText(null);
			mFilterCategory.setVisibility(View.GONE);
		}
		return parent;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.w(TAG, "onResume");
		// On API 11 and up, bars hidden by the last scroll are shown again.
		if(Build.VERSION.SDK_INT >= 11) {
			if( lastScrollUp) {
				showActionBarAndTabBar();
			}
		}
		// On ActivityHome each resume calls hideTabBar and then showTabBar, ending with the show
		// call.
		if(mActivity != null && mActivity instanceof ActivityHome) {
			((ActivityHome)mActivity).hideTabBar();
			((ActivityHome)mActivity).showTabBar();
		}
	}

	/**
	 * Needs both mListAdapter and mListViewDeals set, so it runs only once onCreateView has bound
	 * the views. The category id "dist" turns on the adapter's distance display.
	 */
	protected void setAdapter() {
		if(mModelCategory != null && mModelCategory.getId().equals("dist")) {
			if(mActivity.isMultiPane() && !(mActivity instanceof ActivityDetailLandscape)) {
				((GridTypologyListAdapter)mListAdapter).setDistance(true);	
			}else{
				((VerticalTypologyListAdapter)mListAdapter).setDistance(true);	
			}
		}
		mListViewDeals.setAdapter(mListAdapter);
		if(getArguments().getFloat(EXTRA_INITIAL_STATE_SCROLL_Y) >= 0f) {
			mListViewDeals.scrollTo(0, (int)getArguments().getFloat(EXTRA_INITIAL_STATE_SCROLL_Y));
		}
	}

	/**
	 * The layout must contain the list, the back-to-top button and the filter bar, since each is
	 * dereferenced below without a null check.
	 */
	@Override
	protected void bindViews(View parent) {
		super.bindViews(parent);
		mListViewDeals = (ListView) parent.findViewById(R.id.listViewDeals);
		mButtonBackToTop = (Button) parent.findViewById(R.id.buttonBackToTop);
		mFilterCategory = (RelativeLayout) parent.findViewById(R.id.filterCategory);
		mListViewDeals.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				calculateListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		((Button)mFilterCategory.findViewById(R.id.buttonCloseFilter)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On ActivityHome the offers are reloaded from the activity. Elsewhere they come
				// back from the city's typology, mustReset is stored, and the registered listeners
				// are told the category changed.
				if(mActivity != null && mActivity instanceof ActivityHome) {  
					((ActivityHome)mActivity).setShouldReloadOffers(true);
					((ActivityHome)mActivity).getMenuDrawerAdapter().notifyDataSetChanged();
					((ActivityHome)mActivity).resetModelOffers(true);
					mModelOffers = ((ActivityHome)mActivity).getModelOffers();
					if(mActivity != null && mActivity.isMultiPane() && !(mActivity instanceof ActivityDetailLandscape) && mListAdapter != null) {
						((GridTypologyListAdapter)mListAdapter).setOffers(mModelOffers);	
						((GridTypologyListAdapter)mListAdapter).setDistance(false);
					}else if(mListAdapter != null){
						((VerticalTypologyListAdapter)mListAdapter).setOffers(mModelOffers);
						((VerticalTypologyListAdapter)mListAdapter).setDistance(false);	
					}
				}else{		
					mModelOffers = ControllerModelCity.INSTANCE.getCurrentCity().getTypology(mModelTypology.getId()).getOffers();
					// Outside ActivityHome the adapter's offers are replaced only when the
					// activity is ActivityDetailLandscape.
					if(mListAdapter != null && mActivity instanceof ActivityDetailLandscape) {
						((VerticalTypologyListAdapter)mListAdapter).setOffers(mModelOffers);
						((VerticalTypologyListAdapter)mListAdapter).setDistance(false);	
					}
					ObscuredSharedPreferences.Editor editor = mPrefs.edit();
					editor.putBoolean("mustReset",true);
					editor.commit();
					if(mOnOffersChangeListenerList != null) {
						for(OnOffersChangeListener listener : mOnOffersChangeListenerList) {
							listener.onChangeCategoryListener();
						}
					}					
				}					
				// Assumes the adapter was built, since it is used here without a null check.
				mListAdapter.notifyDataSetChanged();
				// Clearing the category first makes setFilterCategory take its hide branch.
				mModelCategory = null;
				setFilterCategory(null,null);
			}
		});
		// Only single-pane layouts and ActivityDetailLandscape get an item listener here; the grid
		// gets none.
		if(!mActivity.isMultiPane() || (mActivity instanceof ActivityDetailLandscape)) {
			mListViewDeals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Opens the detail of the pressed offer and tracks its position in the list
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
					// Falls back to the typology's offers, the same list the adapter was built
					// from when no offers were set.
					if(mModelOffers == null) {
						mModelOffers = mModelTypology.getOffers();
					}
					if(mActivity instanceof ActivityHome) {
						((ActivityHome)mActivity).setShouldReloadOffers(false);
						((ActivityHome)mActivity).hideTabBar();
					}
					mActivity.showOfferDetail(String.valueOf(mModelOffers.get(pos).getId()), String.valueOf(mModelTypology.getId()), mModelOffers.get(pos).getIcon(), false, false, mModelOffers.get(pos).isSkuproduct());
					TagManager tagManager = TagManager.getInstance(mActivity);
					// The container id is passed as it stands; the notifier carries the clicked
					// position until the container opens.
					ContainerOpener.openContainer(tagManager, "GTM-N68DRM", ContainerOpener.OpenType.PREFER_NON_DEFAULT, null, new DealSelectionContainerNotifier(pos));
				}

			});
		}
		mButtonBackToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Vertical Type", "Back to top clicked");
				// Below API 11 the host must be an ActivityHome. The tab bar state is read before
				// scrolling so the bars are restored only if they were hidden.
				if(Build.VERSION.SDK_INT < 11) {
					boolean isShowingTabBar = ((ActivityHome)mActivity).isShowingTabBar();
					mListViewDeals.smoothScrollToPosition(0);
					mListViewDeals.setSelection(0);
					hideBackToTopButton();
					if(!isShowingTabBar) {
						if(mListener != null) {
							mListener.showActionBar();
						}
						((ActivityHome)mActivity).showTabBar();
					}
				}else {
					hideBackToTopButton();
					if(mListenerBack != null) {
						mListenerBack.onCLickBackToTop();
					}
					// Caps the smooth scroll: with the first visible row at 40, the list first
					// jumps to row 5 and then animates to 0; from row 3 it animates directly.
					int maxSmoothPosition = 5;
					if(mListViewDeals.getFirstVisiblePosition() > maxSmoothPosition) {
						mListViewDeals.setSelection(maxSmoothPosition);
						mListViewDeals.smoothScrollToPosition(0);
					} else {
						mListViewDeals.smoothScrollToPosition(0);
					}
				}
			}
		});
	}

	/**
	 * Baseline for calculateListScroll: the last first-visible position and its top, with -1
	 * before the first callback so that call only records.
	 */
	private int oldFirstVisibleItem = -1;
	private int oldTop = -1;
	public ListView getListView() {
		return mListViewDeals;
	}

	/**
	 * Compares tops only while the first visible row is unchanged; a new first row just resets the
	 * baseline. Example: oldTop -20 and top -30 differ by 10, which is over 5, so the bars hide
	 * and lastScrollUp becomes true. From -20 to -14 they differ by 6, so the bars show. oldTop is
	 * updated on every same-row callback, so moves of 5 pixels or less per callback never trigger.
	 */
	private void calculateListScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
		if(view != null && view.getChildAt(0) != null) {
			if(firstVisibleItem == oldFirstVisibleItem) {
				final int top = view.getChildAt(0).getTop();
				if(top > oldTop && Math.abs(top - oldTop) > MAX_SCROLL_DIFF) {
					if(mActivity != null && mActivity instanceof ActivityHome) {
						showActionBarAndTabBar();
						lastScrollUp = false;
					}
				} else if(top < oldTop && Math.abs(top - oldTop) > MAX_SCROLL_DIFF) {
					if(mActivity != null && mActivity instanceof ActivityHome) {
						hideActionBarAndTabBar();
						lastScrollUp = true;
					}
				}
				oldTop = top;
			}  else {
				final View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					oldFirstVisibleItem = firstVisibleItem;
					oldTop = firstChild.getTop();
				}
			}
		}
	}

	public BaseAdapter getListAdapter() {
		return mListAdapter;
	}

	public void setListAdapter(BaseAdapter mListAdapter) {
		this.mListAdapter = mListAdapter;
	}
	
	/**
	 * Part of OnTypologyScrollListener, which the fragment registers on its adapter in
	 * onCreateView.
	 */
	@Override
	public void showBackToTopButton() {
		mButtonBackToTop.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideBackToTopButton() {
		mButtonBackToTop.setVisibility(View.GONE);
	}
	
	/**
	 * A non-null category other than "all" is stored and shown. Otherwise the bar is hidden only
	 * when the stored category is null or "all", so calling with null while a real category is
	 * stored leaves the bar as it is.
	 */
	public void setFilterCategory(ModelCategory category, ModelSubCategory subCategory){
		if(mFilterCategory != null  && category !=null && !category.getId().equals("all")){
			mModelCategory = category;
			mModelSubCategory = subCategory;
			if(subCategory != null && !subCategory.getId().equals("0")){
				((LBTextView) mFilterCategory.findViewById(R.id.textViewFilterTitle)).setText(subCategory.getName());
			}else{
				((LBTextView) mFilterCategory.findViewById(R.id.textViewFilterTitle)).setText(category.getName());
			}
			mFilterCategory.setVisibility(View.VISIBLE);	
		} else  if(mFilterCategory != null &&  ((mModelCategory != null && mModelCategory.getId().equals("all")) || mModelCategory  == null) ){
			((LBTextView) mFilterCategory.findViewById(R.id.textViewFilterTitle)).setText(null);
			mFilterCategory.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Requires an ActivityHome host, since the tab bar is read through that cast.
	 */
	public void showActionBarAndTabBar() {
		if(Build.VERSION.SDK_INT < 11) {
			AnimationSet animation = new AnimationSet(true);
			TranslateAnimation translate = new TranslateAnimation(0, 0, ((ActivityHome)mActivity).getLayoutTabBar().getHeight(), 0);
			translate.setDuration(700);
			animation.addAnimation(translate);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					((ActivityHome)mActivity).showTabBar();
					isShowingAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isShowingAnimation = false;
				}
			});


			// Below API 11 only the listener's showActionBar call takes effect, and only when no
			// animation is flagged as running.
			if(!isShowingAnimation) {
				if(mListener != null) {
					mListener.showActionBar();
				} else {
					Log.e(TAG, "no se ejecuta: listener nulo");
				}
			}
		} else {
			// A new animator is built on each call; translationY 0 returns the tab bar to its
			// laid-out position.
			mObjectAnimatorShow= ObjectAnimator.ofFloat(((ActivityHome)mActivity).getLayoutTabBar(), "translationY", 0);
			mObjectAnimatorShow.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

					isShowingAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// Only the show path records that the tab bar is showing once the animation
					// ends.
					isShowingAnimation = false;
					((ActivityHome)mActivity).setIsShowingTabBar(true);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			if(!isShowingAnimation) {
				mObjectAnimatorShow.start();
				if(mListener != null) {
					mListener.showActionBar();
				}
			}
		}
	}

	/**
	 * Slides the tab bar down by its own height; below API 11 the action bar is hidden only when
	 * the list is not at its first row.
	 */
	public void hideActionBarAndTabBar() {
		if(Build.VERSION.SDK_INT < 11) {
			AnimationSet animation = new AnimationSet(true);
			TranslateAnimation translate = new TranslateAnimation(0, 0, 0, ((ActivityHome)mActivity).getLayoutTabBar().getHeight());
			translate.setDuration(700);
			animation.addAnimation(translate);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isShowingAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					((ActivityHome)mActivity).hideTabBar();
					isShowingAnimation = false;
				}
			});
			if(!isShowingAnimation && mListViewDeals.getFirstVisiblePosition() != 0) {
				isShowingAnimation = false;
				if(mListener != null) {
					mListener.hideActionBar();
				}
			}
		} else {
			// With a tab bar 56 pixels high, translationY goes to 56, moving it fully below its
			// laid-out place.
			mObjectAnimatorHidde = ObjectAnimator.ofFloat(((ActivityHome)mActivity).getLayoutTabBar(), "translationY", ((ActivityHome)mActivity).getLayoutTabBar().getHeight());
			mObjectAnimatorHidde.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

					isShowingAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {

					isShowingAnimation = false; 

				}

				@Override
				public void onAnimationCancel(Animator arg0) {


				}
			});
			if(!isShowingAnimation) {
				isShowingAnimation = false;
				mObjectAnimatorHidde.start();
				if(mListener != null) {
					mListener.hideActionBar();
				}
			}
		}
	}

	/**
	 * Implemented by the owner of the action bar, which the fragment asks to show or hide it as
	 * the list scrolls.
	 */
	public interface OnScrollCustomListener {
		void showActionBar();
		void hideActionBar();
	}
	
	/**
	 * Inner class, so it reaches the fragment's mActivity; it sends one analytics event per opened
	 * container.
	 */
	public class DealSelectionContainerNotifier implements ContainerOpener.Notifier {
		private int position;
		
		public DealSelectionContainerNotifier(int position) {
			this.position = position;
		}
		
		@Override
		public void containerAvailable(Container container) {
			String category = container.getString("cat_ev_deals_list");
			String action = container.getString("action_ev_deals_list");
			// The position is sent as a decimal string label, so row 3 is reported as "3".
			mActivity.trackGoogleAnalyticsEvent(category, action, position + "");
		}
	}
}
