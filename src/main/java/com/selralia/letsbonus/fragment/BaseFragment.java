/*
 * Base class for fragments that share one header bar. onAttach keeps the host BaseActivity.
 * bindViews then looks up the header views in the fragment's layout, and configureHeader shows,
 * hides and wires them for the kind of screen given. Clicks on the menu and right header buttons
 * go to a DelegateActionBar that callers set. In the offer-detail header, the right button instead
 * shares the current offer and logs an analytics event. onAttach must run before bindViews,
 * because configureHeader and the share listener read mActivity.
 */
package com.selralia.letsbonus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.activity.LetsBonusApplication;
import com.selralia.letsbonus.controller.ControllerModelOffer;
import com.selralia.letsbonus.interfaces.DelegateActionBar;
import com.selralia.letsbonus.model.ModelOffer;

@Instrumented
public class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,TraceFieldInterface {

    /**
     * Kinds of screen that configureHeader tells apart; DEFAULT, and any value without a case,
     * leaves the header as the layout declares it.
     */
    public enum PROPERTIES {
        HOME_VERTICAL, SEARCH_OFFER, HOME_GRID, PROFILE, CITY, TICKETS,
        DETAILED_OFFER, DEFAULT
    }
	
	
    private ImageView mButtonMenu;
    private ImageView mButtonHeaderRightTwo;
    private TextView mTextViewHeaderTitle;
    private ImageView mImageViewLogo;
    private LinearLayout mLayoutBottomRedLine;
    /**
     * Receives header button clicks; stays null until setDelegateActionBar is called, and while
     * null onClick does nothing.
     */
    private DelegateActionBar mDelegateActionBar;
	private ImageView mImageViewCiudad;
	/**
	 * Filled by the share listener at click time; the Tag Manager callback reads it later to build
	 * the event label.
	 */
	private ModelOffer mOffer;

	/**
	 * Set in onAttach, so header setup and sharing only work while the fragment is attached.
	 */
	protected BaseActivity mActivity;
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a BaseActivity.
		mActivity = (BaseActivity) activity;
	}

    
    protected void bindViews(View parent) {
        bindViews(parent, PROPERTIES.DEFAULT);
    }
    
	/**
	 * findViewById returns null for an id the layout lacks. configureHeader uses the views its
	 * chosen case needs without null checks, so the layout must contain them; HOME_VERTICAL, for
	 * example, needs the title, the red line and the menu button.
	 */
	protected void bindViews(View parent, PROPERTIES property) {
		mButtonMenu = (ImageView) parent.findViewById(R.id.buttonMenu);
		mButtonHeaderRightTwo = (ImageView) parent.findViewById(R.id.buttonHeaderRightTwo);
		mTextViewHeaderTitle = (TextView) parent.findViewById(R.id.textViewHeaderTitle);
		mImageViewLogo = (ImageView) parent.findViewById(R.id.imageViewLogo);
		mLayoutBottomRedLine = (LinearLayout) parent.findViewById(R.id.layoutBottomRedLine);
		mImageViewCiudad = (ImageView) parent.findViewById(R.id.ImageViewCiudad);
		configureHeader(property);
	}
	 private void configureHeader(PROPERTIES property){
		 // Example: HOME_VERTICAL puts the city name right-aligned in the title, hides the red
		 // line, and shows the menu button, which onClick then routes to toggleMenuDrawer.
		 switch (property) {
		case HOME_VERTICAL:
		    // With no city set, the title keeps the text from the layout.
		    if (mActivity.getModelCity() != null)
		           mTextViewHeaderTitle.setText(mActivity.getModelCity().getName());
		    mTextViewHeaderTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		    mLayoutBottomRedLine.setVisibility(View.GONE);
		    mButtonMenu.setVisibility(View.VISIBLE);
		    mButtonMenu.setOnClickListener(this);
		    break;
		case SEARCH_OFFER:
		    if (mActivity.getModelCity() != null)
		           mTextViewHeaderTitle.setText(mActivity.getModelCity().getName());
		    mTextViewHeaderTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		    mLayoutBottomRedLine.setVisibility(View.VISIBLE);
		    mButtonHeaderRightTwo.setVisibility(View.GONE);
		    mButtonMenu.setVisibility(View.GONE);
		    mButtonMenu.setOnClickListener(this);
		    break;
		// These three screens share one header: a fixed centred user title, with no menu button,
		// right button or logo.
		case PROFILE:
		case CITY:
		case TICKETS:
			 mButtonMenu.setVisibility(View.GONE);
			 mButtonHeaderRightTwo.setVisibility(View.GONE);
		        mTextViewHeaderTitle.setGravity(Gravity.CENTER);
		        mTextViewHeaderTitle.setText(getResources().getString(R.string.fragment_user_title_view));
		        mImageViewLogo.setVisibility(View.GONE);
			break;
		case DETAILED_OFFER:
		        mButtonMenu.setVisibility(View.INVISIBLE);
		        // The right button becomes a share button, and its own listener replaces the
		        // onClick routing, so showUser is not reached from it here.
		        mButtonHeaderRightTwo.setImageDrawable(getResources().getDrawable( R.drawable.ab_share));
		        mImageViewLogo.setVisibility(View.GONE);
		        mButtonHeaderRightTwo.setOnClickListener(mOnClickListenerShare );
		        mTextViewHeaderTitle.setGravity(Gravity.LEFT);
			break;
		default:
			break;
		}
	 }

	protected void disableActionBarButton(int id) {
		// Only buttonHeaderRightTwo is handled; any other id is ignored.
		switch (id) {
			case R.id.buttonHeaderRightTwo:
				mButtonHeaderRightTwo.setClickable(false);
				break;
		}
	}

	protected void hideButtons() {
		if (mButtonHeaderRightTwo != null) { 
			mButtonHeaderRightTwo.setVisibility(View.GONE);
		}
		// Unlike the other two views, the menu button is used without a null check, so bindViews
		// must have found it.
		mButtonMenu.setVisibility(View.GONE);
		if (mImageViewCiudad != null) {
			mImageViewCiudad.setVisibility(View.GONE);
		}
    }

	protected void enableActionBarButton(int id) {
		switch (id) {
			case R.id.buttonHeaderRightTwo:
				mButtonHeaderRightTwo.setClickable(true);
				break;
		}
	}

	/**
	 * When there is no title view, the text is dropped and the city image is hidden instead.
	 */
	protected void setHeaderTitle(String msg) {
		if (mTextViewHeaderTitle != null) {
			mTextViewHeaderTitle.setText(msg);
		} else {
			if (mImageViewCiudad != null) {
				mImageViewCiudad.setVisibility(View.GONE);
		}
		}
	}

	protected void setHeaderClickListener(View.OnClickListener listener) {
		// A null listener is never set on the title, but it is passed on to the city image, which
		// clears that image's listener.
		if (mTextViewHeaderTitle != null && listener != null) {
			mTextViewHeaderTitle.setOnClickListener(listener);
		}
		if (mImageViewCiudad != null) {
			mImageViewCiudad.setOnClickListener(listener);
		}
	}
	
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void configureRightOneButton(int resource) {
	}
	
	public DelegateActionBar getDelegateActionBar() {
		return mDelegateActionBar;
	}

	public void setDelegateActionBar(DelegateActionBar actionbar) {
		mDelegateActionBar = actionbar;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the menu button opens the drawer, and the right button asks the
		// delegate to show the user screen.
		switch (v.getId()) {
			case R.id.buttonMenu:
				if (mDelegateActionBar != null) {
					mDelegateActionBar.toggleMenuDrawer(true);
				}
				break;
			case R.id.buttonHeaderRightTwo:
				if (mDelegateActionBar != null) {
					mDelegateActionBar.showUser(false, false, null);
				}
				break;
		}
	}

	/**
	 * Returns false, so the key is not consumed; subclasses may override this.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void hideKeyboard() {
        // getView() must be non-null, so this only works between view creation and view
        // destruction.
        InputMethodManager im = (InputMethodManager) LetsBonusApplication.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching a view that has this listener closes the keyboard; returning false lets the
		// touch go on to the view.
		hideKeyboard();

		return false;
	}

	/**
	 * ==================================================
	 * OnClickListener para compartir oferta.
	 * ==================================================
	 */

	private View.OnClickListener mOnClickListenerShare = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The offer is read when the user taps, so the share uses whatever
			// ControllerModelOffer holds at that moment.
			mOffer = ControllerModelOffer.INSTANCE.getModelOffer();
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The text is the short description, a blank line, then the web URL; the subject fills
			// the mail subject string with the same description.
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mOffer.getShortDescription() + "\n\n" + mOffer.getWebUrl());
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getString(R.string.sharer_mail_subject), mOffer.getShortDescription()));
			startActivity(Intent.createChooser(shareIntent, getString(R.string.dialog_share_title)));
			TagManager tagManager = TagManager.getInstance(mActivity);
			String Contanier_id = "GTM-XXXXXX";
			// Opens the container asynchronously, preferring a non-default version. When it is
			// ready, the notifier reads the event category and action from the container and
			// labels the event "share_" plus the offer id, e.g. "share_42".
			ContainerOpener.openContainer(tagManager, 
										  Contanier_id,
										  ContainerOpener.OpenType.PREFER_NON_DEFAULT,
										  null, 
										  new ContainerOpener.Notifier() {
										  @Override
										  public void containerAvailable(Container paramContainer) {
										  String category = paramContainer.getString("cat_ev_share");
										  String action = paramContainer.getString("action_ev_share");
										  String mLabel = "share_" + mOffer.getId();
										  mActivity.trackGoogleAnalyticsEvent(category, action, mLabel);
										  }
										  
			});
			
		}
	};
	@Override
	public void onStart() {
		super.onStart();
		// Reports this fragment's start and stop to ApplicationStateMonitor, as the other
		// fragments do.
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}
}
