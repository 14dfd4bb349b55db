/*
 * Hosts a vertical ViewPager of typology pages whose adapter is built once in onCreate, and keeps
 * a header plus a title strip above it that slide out of view when child pages report scrolling
 * and slide back in when they ask or the pager moves. Page changes, and the first adapter build,
 * open a Google Tag Manager container whose notifier turns the page's adapter item id into a
 * page-view and an event for the activity to track. A page index can be requested before the view
 * exists: it is kept in mCurrentPosition and applied in onResume, or read back in its place. A
 * category filter passed to the six-argument factory is pushed into the initially selected page
 * during onCreate.
 */
package com.selralia.letsbonus.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.ActivityHome;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.adapter.VerticalHomePagerAdapter;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.interfaces.OnBackToTopClickListener;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelSubCategory;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import java.lang.reflect.Field;

@SuppressLint("ValidFragment")
public class FragmentVerticalHome extends BaseFragment {
	
	/**
	 * Argument key for the page to open first; a negative value leaves the pager on its default
	 * page.
	 */
	public static final String EXTRA_INITIAL_SELECTED_ITEM  = "com.selralia.letsbonus.EXTRA_INITIAL_SELECTED_ITEM";
	/**
	 * Argument key for the scroll offset handed to the adapter when it is created.
	 */
	public static final String EXTRA_INITIAL_STATE_SCROLL_Y = "com.selralia.letsbonus.EXTRA_INITIAL_STATE_SCROLL_Y";
	
	private VerticalHomePagerAdapter mVerticalHomePagerAdapter = null;
	private BaseActivity mActivity;
	
	//Variables Filtro por categoria elegida
	private ModelOffers mModelOffersFiltered;
	private ModelCategory mModelCategorySelected;
	private ModelSubCategory mModelSubCategorySelected;
	private int mSelectedCategory;
	private int mSelectedSubCategory;
	
	/**
	 * Page asked for through setSelectedVertical; kept so it can be applied once the pager exists.
	 */
	private int mCurrentPosition;
	private ViewPager mViewPagerVertical;
	private RelativeLayout mLayoutInclude;
	private ObscuredSharedPreferences mPrefs;
	
	private PagerTitleStrip mPagerTitleStrip;
	
	private ImageButton mImageViewLeftArrow;
	private ImageButton mImageViewRigthArrow;
	private ImageView  mMenu;
	
	private int currentPage;
	
	/**
	 * Resolved at runtime, so subclasses log under their own class name.
	 */
	private final String TAG = getClass().getName();
	/**
	 * Shared by the show and hide animations: set on start and cleared on end, so neither starts a
	 * new animator while one is running.
	 */
	private boolean isShowingAnimation;
	/**
	 * Passed to the adapter so child pages can show or hide this fragment's header.
	 */
	private FragmentVerticalTypology.OnScrollCustomListener mOnScrollCustomListener;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Log.w(TAG, "onAttach");
		
		// The cast means the host must be a BaseActivity; any other activity fails here with a
		// ClassCastException.
		mActivity = (BaseActivity)activity;
		if (mActivity != null) {
			mPrefs = new ObscuredSharedPreferences(mActivity);
		}
	}
	
	public static FragmentVerticalHome newInstance(int position, float mScrollY) {
		
		FragmentVerticalHome f = new FragmentVerticalHome();

		 
		Bundle b = new Bundle();
		b.putInt(EXTRA_INITIAL_SELECTED_ITEM, position);
		b.putFloat(EXTRA_INITIAL_STATE_SCROLL_Y, mScrollY);
		f.setArguments(b);

		
		return f;
	}

	public static FragmentVerticalHome newInstance(int position, float mScrollY, ModelOffers modelOffersFiltered,
			ModelCategory modelCategory, int categorySelected, int subCategorySelected) {
		
		FragmentVerticalHome f = new FragmentVerticalHome();

		Bundle b = new Bundle();
		b.putInt(EXTRA_INITIAL_SELECTED_ITEM, position);
		b.putFloat(EXTRA_INITIAL_STATE_SCROLL_Y, mScrollY);
		
		// These fields are set straight on the instance, not in the Bundle; onCreate reads them to
		// apply the filter.
		f.mModelOffersFiltered = modelOffersFiltered;
		f.mModelCategorySelected = modelCategory;
		f.mSelectedCategory = categorySelected;
		f.mSelectedSubCategory = subCategorySelected;
		
		// Zero or below means no subcategory, so the subcategory stays null.
		if (subCategorySelected > 0 && modelCategory != null && modelCategory.getSubcat() != null) {
			// The value is used as a list index: subCategorySelected = 2 picks the third entry of
			// getSubcat().
			ModelSubCategory modelSubCategory = modelCategory.getSubcat().get(subCategorySelected);
			f.mModelSubCategorySelected = modelSubCategory;
		}
		
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mOnScrollCustomListener = new FragmentVerticalTypology.OnScrollCustomListener() {
			
			@Override
			public void showActionBar() {
				showActionBarWihtAnimation();
			}
			
			@Override
			public void hideActionBar() {
				hideActionBarWihtAnimation();
			}
		};
		
		 
		OnBackToTopClickListener mOnBackToTopClickListener = new OnBackToTopClickListener() {
			
			@Override
			public void onCLickBackToTop() {
				if (mActivity instanceof ActivityHome && mLayoutInclude != null) {
					if (mLayoutInclude.getVisibility() != View.VISIBLE)
						((ActivityHome)mActivity).showTabBar();
				}
			}
		};
		
		// The adapter is built only once per instance; a second onCreate on the same object reuses
		// it and opens no new container.
		if (mVerticalHomePagerAdapter == null) {
			mVerticalHomePagerAdapter = new VerticalHomePagerAdapter(getChildFragmentManager(),
					 getArguments().getFloat(EXTRA_INITIAL_STATE_SCROLL_Y),
					 mOnScrollCustomListener, mOnBackToTopClickListener);
			TagManager tm = TagManager.getInstance(mActivity);
			// The notifier tracks the page at mCurrentPosition, which is 0 unless
			// setSelectedVertical ran before onCreate.
			ContainerOpener.openContainer(tm, "GTM-N68DRM",
			        ContainerOpener.OpenType.PREFER_NON_DEFAULT, null,
			        new ContainerNotifier(mCurrentPosition));
	 	}

		mVerticalHomePagerAdapter.notifyDataSetChanged();

		//Filtro por categoria
		if (this.getArguments().getInt(EXTRA_INITIAL_SELECTED_ITEM) >= 0 && mModelCategorySelected != null
				&& mModelOffersFiltered != null) { 
			Log.w(TAG, "::setFilterCategory, hay un filtro");
			// Needs the adapter to return a FragmentVerticalTypology for that index, or the cast
			// throws.
			FragmentVerticalTypology ftv = (FragmentVerticalTypology)mVerticalHomePagerAdapter.getItem(this.getArguments().getInt(EXTRA_INITIAL_SELECTED_ITEM));
			ftv.setFilterCategory(mModelCategorySelected, mModelSubCategorySelected);
			// A category with id "dist" orders offers by distance using the activity; any other id
			// filters by category and subcategory.
			if (mModelCategorySelected.getId().equals("dist")) {
				ftv.setOffersOrderByDistance(mModelOffersFiltered, mActivity, mModelCategorySelected);
			} else {
				ftv.setOffersFilteredByCategory(mModelOffersFiltered, mModelCategorySelected, mModelSubCategorySelected);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound here, so every field set in bindViews stays null until the view is
		// created.
		View rootView = inflater.inflate(R.layout.fragment_vertical_home, null);
		
		bindViews(rootView);
		
		return rootView;
	}

	/**
	 * Hides the header buttons and clears the header title in one call.
	 */
	public void hideMenuButtons() {
		hideButtons();
		setHeaderTitle(null);
	}
	
	@Override
	protected void bindViews(View rootView) {
		super.bindViews(rootView, PROPERTIES.HOME_VERTICAL);
		
		mViewPagerVertical = (ViewPager) rootView.findViewById(R.id.viewPagerVertical);
		mPagerTitleStrip   = (PagerTitleStrip) rootView.findViewById(R.id.pager_title_strip);
		mLayoutInclude = (RelativeLayout) rootView.findViewById(R.id.layoutInclude);
		
		mImageViewLeftArrow = (ImageButton) rootView.findViewById(R.id.imageViewLeftArrow);
		mImageViewRigthArrow = (ImageButton) rootView.findViewById(R.id.imageViewRigthArrow);
		
		mImageViewLeftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arrows step from the page shown; past either end the pager keeps its page.
				currentPage = mViewPagerVertical.getCurrentItem() - 1;
				mViewPagerVertical.setCurrentItem(currentPage, true);
			}
		});
		
		mImageViewRigthArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentPage = mViewPagerVertical.getCurrentItem() + 1;
				mViewPagerVertical.setCurrentItem(currentPage, true);
			}
		});
		
		mMenu = (ImageView)rootView.findViewById(R.id.buttonMenu);
		
		// In multi-pane layouts the buttons are hidden unless the host is ActivityHome.
		if (mActivity.isMultiPane() && !(mActivity instanceof ActivityHome))
			  hideButtons();
		
		setHeaderClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.showCitySelection();
			}
		});
		
		mViewPagerVertical.setAdapter(mVerticalHomePagerAdapter);
		
		if (ControllerModelCity.INSTANCE.getCurrentCity() != null && 
				ControllerModelCity.INSTANCE.getCurrentCity().getTypologies() != null) {
			// The limit equals the number of typologies, so the pager keeps every page alive
			// instead of rebuilding them on swipe.
			mViewPagerVertical.setOffscreenPageLimit(ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().size());
		}
		
		mViewPagerVertical.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
	 
				// The activity refreshes its own adapter for the new page and is flagged to reload
				// offers.
				if (mActivity instanceof ActivityHome) {
					((ActivityHome)mActivity).updateAdapter(getSelectedVertical());
					if (!((ActivityHome)mActivity).getShouldReloadOffers()) {
						((ActivityHome)mActivity).setShouldReloadOffers(true);						
					}
				}

				TagManager tm = TagManager.getInstance(mActivity);
				// Each page selection opens the container again so tracking reports the newly
				// shown page.
				ContainerOpener.openContainer(tm, "GTM-N68DRM",
				        ContainerOpener.OpenType.PREFER_NON_DEFAULT, null,
				        new ContainerNotifier(position));

				currentPage = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any swipe movement brings the header and the tab bar back.
				if (mActivity != null && mActivity instanceof ActivityHome) {
	    			showActionBarWihtAnimation();
	    			((ActivityHome)mActivity).showTabBar();
				}	
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		// Runs after the listener is set, so a positive start page also fires onPageSelected and
		// its tracking.
		int iTypo = getArguments().getInt(EXTRA_INITIAL_SELECTED_ITEM);
		if (iTypo >= 0) {
			mViewPagerVertical.setCurrentItem(iTypo); 	
		}

	}
	
	public VerticalHomePagerAdapter getVerticalHomePagerAdapter() {
		return mVerticalHomePagerAdapter;
	}
	
	/**
	 * Only asks the adapter to rebuild its pages from whatever data it now holds.
	 */
	public void updateCity() {
		mVerticalHomePagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (mActivity != null && mActivity instanceof ActivityHome) {
			((ActivityHome)mActivity).showTabBar();
		}
		
		//Casos en los que el current position sea distinto de 0, cambiamos el seleccionado.
		if (mCurrentPosition > 0) {
			mViewPagerVertical.setCurrentItem(mCurrentPosition); 	
		}
	}
	
	@Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child-manager field by reflection; if the field is
        // missing or cannot be written, the error is rethrown unchecked and detaching fails.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	
	public int getSelectedVertical() {
		// Before the view exists this returns the requested position, not a live page.
		if (mViewPagerVertical == null) {
			return mCurrentPosition;
		}
		
		return mViewPagerVertical.getCurrentItem();
	}
	
	public void setSelectedVertical(int position) {
		mCurrentPosition = position;
		// When the pager is missing the position is only stored and takes effect in onResume.
		if (mViewPagerVertical != null) {
			mViewPagerVertical.setCurrentItem(position); 			
		}
	}
	
	public void showActionBarWihtAnimation() {
		 
		// A header height of 0 means it has not been laid out yet, so nothing is animated.
		if (mViewPagerVertical != null && mLayoutInclude != null && mLayoutInclude.getHeight() != 0) {
			mLayoutInclude.setVisibility(View.VISIBLE);
			mPagerTitleStrip.setVisibility(View.VISIBLE);
			
			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mViewPagerVertical.getLayoutParams();
			
			// The negative bottom margin lets the pager reach under the header while it slides: a
			// 120 px header and a 40 px strip give a bottom margin of -160.
			lp.setMargins(0, 0, 0, -mLayoutInclude.getHeight() - mPagerTitleStrip.getHeight());
			mViewPagerVertical.setLayoutParams(lp);
			
			// Animates back to translation 0, undoing the offset the hide animation left.
			ObjectAnimator animation = ObjectAnimator.ofFloat(mViewPagerVertical, "translationY", 0);
			animation.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					isShowingAnimation = true;
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					isShowingAnimation = false;
					android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mViewPagerVertical.getLayoutParams();
					// Once the pager is back in place the margins are cleared so it fits the space
					// under the header again.
					lp.setMargins(0, 0, 0, 0);
					mViewPagerVertical.setLayoutParams(lp);
					
					if (mImageViewLeftArrow != null && mImageViewRigthArrow != null) {
						mImageViewLeftArrow.setVisibility(View.VISIBLE);
						mImageViewRigthArrow.setVisibility(View.VISIBLE);
						mMenu.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			
			// A new animator is built on every call but started only when no show or hide
			// animation is running.
			if (!isShowingAnimation) {
				animation.start(); 			
			}

		}	
	}
	
	public void hideActionBarWihtAnimation() {
		// The strip check keeps the hide from running again once the header is already gone.
		if (mViewPagerVertical != null && mLayoutInclude != null && mLayoutInclude.getHeight() != 0 && mPagerTitleStrip.getVisibility() != View.GONE) {
			
			// Moves the pager up by header plus strip height: 120 and 40 give a translationY of
			// -160.
			ObjectAnimator animation = ObjectAnimator.ofFloat(mViewPagerVertical, "translationY", -mLayoutInclude.getHeight() - mPagerTitleStrip.getHeight());
			animation.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {

					isShowingAnimation = true;
					// From Honeycomb the margins stretch the pager before it moves; on older
					// versions translation is instead reset to 0 with a zero-length animator.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mViewPagerVertical.getLayoutParams();
						lp.setMargins(0, 0, 0, -mLayoutInclude.getHeight() - mPagerTitleStrip.getHeight());
						mViewPagerVertical.setLayoutParams(lp);	
					}else {
						ObjectAnimator resetAnimation = ObjectAnimator.ofFloat(mViewPagerVertical, "translationY", 0);
						resetAnimation.setDuration(0).start();
					}
					
					if (mImageViewLeftArrow != null && mImageViewRigthArrow != null) {
						mImageViewLeftArrow.setVisibility(View.GONE);
						mImageViewRigthArrow.setVisibility(View.GONE);
						mMenu.setVisibility(View.GONE);
					}
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// getHeight still returns the last measured sizes until the next layout pass,
					// so the margin sums below use the heights from before these views were
					// hidden.
					mLayoutInclude.setVisibility(View.GONE);
					mPagerTitleStrip.setVisibility(View.GONE);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mViewPagerVertical.getLayoutParams();
						// Top and bottom margins of +160 and -160 shift the laid-out pager down
						// while the -160 translation draws it at the top, so it fills the space
						// the header gave up.
						lp.setMargins(0, mLayoutInclude.getHeight() + mPagerTitleStrip.getHeight(), 0, -mLayoutInclude.getHeight() - mPagerTitleStrip.getHeight());
						mViewPagerVertical.setLayoutParams(lp);	
						
					} else {
						android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mViewPagerVertical.getLayoutParams();
						// Older versions get full-size params, no margins and zero translation
						// instead of offset margins.
						lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
						lp.topMargin = 0;
						lp.bottomMargin = 0;
						mViewPagerVertical.setLayoutParams(lp);
					
						ObjectAnimator resetAnimation = ObjectAnimator.ofFloat(mViewPagerVertical, "translationY", 0);
						resetAnimation.setDuration(0).start();
					}
					
					isShowingAnimation = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {} 
			});
			if (!isShowingAnimation) {
				animation.start();				
			}
		}	
	}
	
	/**
	 * Stores a page index when it is created; the tracking below uses the adapter item id at that
	 * index, whenever the container arrives.
	 */
	public class ContainerNotifier implements ContainerOpener.Notifier {
		
		private int mPosition;
		
		public ContainerNotifier(int position) {
			super();
			mPosition = position;
		}
		
		@Override
		public void containerAvailable(Container container) {
		    try {
		    	// The adapter item id, as a string, is the container key for both the page-view
		    	// name and the event label.
		    	String value = container.getString(String.valueOf(mVerticalHomePagerAdapter.getItemId(mPosition)));

				mActivity.trackPageView(value);
				
				String category = container.getString("cat_ev_initial");
				String action = container.getString("action_ev_initial");
				String label = container.getString(String.valueOf(mVerticalHomePagerAdapter.getItemId(mPosition)));
				// The label is cut from the first slash up to, but not including, the last:
				// "a/b/c" becomes "/b".
				if (label.contains("/")) {
					try {
						label = label
								.substring(label.indexOf("/"), label.lastIndexOf("/"));						
					}catch (Exception e) {}
				}
				mActivity.trackGoogleAnalyticsEvent(category, action, label);
		    }
		    catch (Exception exception) {
		      exception.printStackTrace();
		      Log.e(TAG, "::containerAvailable : fallo");
		    }
		}
	};
}
