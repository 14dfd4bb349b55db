/*
 * Runs the landscape two-pane offer screen: the left pane holds either an offer-detail fragment or
 * a product (SKU) fragment, the right pane a vertical offer list, and an overlay panel hosts the
 * user and register fragments. onCreate reads the launching extras, wraps the offers of the
 * current city's typology at index mCurrentTypology, builds the fragments, and bindViews places
 * them. Picking another offer goes through showOfferDetail, which may ask for confirmation when
 * the product cart is not empty, then CambiarOferta and LanzarDetalle swap the left pane. Back
 * presses close the overlay first; otherwise they finish with a result, again confirming a
 * non-empty cart. Log-in and registration run as background tasks whose results update the stored
 * preferences.
 */
package com.selralia.letsbonus.activity.landscape;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.controller.ControllerCart;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.fragment.FragmentDetailOffer;
import com.selralia.letsbonus.fragment.FragmentDetailProducts;
import com.selralia.letsbonus.fragment.FragmentDetailSelectedProduct;
import com.selralia.letsbonus.fragment.FragmentRegister;
import com.selralia.letsbonus.fragment.FragmentUser;
import com.selralia.letsbonus.fragment.FragmentVerticalHome;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.util.Encode;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.rest.WebServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives product-selection callbacks from FragmentDetailSelectedProduct through onItemsSelected,
 * which stacks a new products fragment in the left pane.
 */
public class ActivityDetailLandscape extends BaseActivity implements FragmentDetailSelectedProduct.OnProductsSelectedListener{
	
	
	/**
	 * The overlay layer's visibility doubles as the "right panel is open" flag read by
	 * multiPaneBackPressed; both views come from findViewById and may be null, so every use checks
	 * them.
	 */
	private LinearLayout mLayoutTranslucentLayer;
	private RelativeLayout mLayoutRightPanelContainer;
	private FragmentVerticalHome mFragmentVerticalHome;
	private FragmentDetailOffer mFragmentDetailOffer;
	private FragmentDetailProducts mFragmentDetailProducts;
	private FragmentUser mFragmentUser;
	private FragmentRegister mFragmentRegister;
	
	private ModelCategory mModelCategorySelected;
	
	private int mSelectedVerticalHome;
	private int mSelectedCategory;
	private int mSelectedSubCategory;
	private float mPagerScrollY;
	private String mIcon;
	/**
	 * True while the left pane shows the products fragment. It is set from the extras, then kept
	 * in step by LanzarDetalle, and it decides whether cart checks run before switching offers.
	 */
	private boolean mIsSkus;
	/**
	 * A position in the current city's typology list, not a typology id; LanzarDetalle turns an id
	 * into this position.
	 */
	private int mCurrentTypology;
	private ModelUser mModelUser;
	private ObscuredSharedPreferences mPrefs;
	private boolean isNewsLetter;
	private boolean isSearch;

	private String mTypologyId;
	private String mOfferId;
	
	private ModelOffers mModelOffers;
	
	private String mUrlExtern;
	
	/**
	 * Action codes for askGoBack: change to another offer, or finish the activity.
	 */
	private final int ACTION_CHANGE = 1;
	private final int ACTION_FINISH = 2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_landscape);
		
		// Without extras every field keeps its default and mModelOffers stays null when handed to
		// the right-pane fragment.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mOfferId = extras.getString("offerId");
			mTypologyId = extras.getString("typologyId");
			isNewsLetter = extras.getBoolean("isSearch");
			mSelectedVerticalHome = extras.getInt("pagerSelectedItem");
			mPagerScrollY = extras.getFloat("pagerVerticalScrollY");
			isSearch = extras.getBoolean("isSearch");
			Gson gson = new Gson();
			mModelCategorySelected =  gson.fromJson(extras.getString("selectedModelCategory"), ModelCategory.class);
			mSelectedCategory = extras.getInt("selectedCategory");
			mSelectedSubCategory = extras.getInt("selectedSubCategory");
			mIcon = extras.getString("iconURL");
			mIsSkus = extras.getBoolean("is_skus");
			mCurrentTypology = extras.getInt("currentTypology");
			// Any exception while reaching the typology's offers, such as an index past the end of
			// the list, relaunches the application instead of showing a partial screen.
			try {
				ModelTypology mt = ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology);
				List<ModelOffer> offers = mt.getOffers().getOffers();
				mModelOffers = new ModelOffers();
				mModelOffers.setOffers(offers);
			} catch (Exception e) {
				relaunchApplication();
			}
		}
		
		// The fragments are built here, before bindViews, because bindViews adds these exact
		// instances to its transaction.
		mFragmentVerticalHome = FragmentVerticalHome.newInstance(mSelectedVerticalHome, mPagerScrollY, mModelOffers, mModelCategorySelected, mSelectedCategory, mSelectedSubCategory);

		mFragmentVerticalHome.setDelegateActionBar(this);
		

		mFragmentDetailOffer = FragmentDetailOffer.newInstance(mOfferId, mTypologyId, mIcon, isNewsLetter);
		mFragmentDetailProducts = FragmentDetailProducts.newInstance(mOfferId, mTypologyId, mIcon, isNewsLetter, 0);
		
		// mModelUser starts empty; doLogin sends this same object to the log-in call.
		mPrefs = new ObscuredSharedPreferences(this);
		mModelUser = new ModelUser();
		
		bindViews();
	}

	
	protected void bindViews() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		// The left pane is chosen from the "is_skus" extra; the right pane always gets the
		// vertical list.
		if(mIsSkus == false){
			
			ft.replace(R.id.layout_left_pane, mFragmentDetailOffer);
			
			
		}else{
			
			ft.replace(R.id.layout_left_pane, mFragmentDetailProducts);
			
		}
		
		ft.replace(R.id.layout_right_pane, mFragmentVerticalHome);
		ft.commit();
		
		mLayoutRightPanelContainer = (RelativeLayout) findViewById(R.id.fragmentRightPanelContainer);
		mLayoutTranslucentLayer = (LinearLayout) findViewById(R.id.layoutTranslucentLayer);

		// Tapping the translucent layer behaves like the back key, so it closes the open right
		// panel.
		if (mLayoutTranslucentLayer != null) {
			mLayoutTranslucentLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					multiPaneBackPressed();
				}
			});
		}
	}
	
	
	/**
	 * Finds the typology whose id, written as text, equals typologyid; for ids 3 and 7, "7" gives
	 * index 1. If nothing matches, mCurrentTypology keeps its old value. A non-numeric offerid
	 * makes parseInt throw, which showOfferDetail catches.
	 */
	private void LanzarDetalle(String offerid, String typologyid){
		ArrayList<ModelTypology>lstTypo = ControllerModelCity.INSTANCE.getCurrentCity().getTypologies();
		for(int i=0; i<lstTypo.size(); i++){
			if (typologyid.equals((lstTypo.get(i).getId() + ""))){
				mCurrentTypology = i;
				break;
			}
		}
		
		ModelTypology mt = ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology);
		ModelOffers mo = mt.getOffers();
		ModelOffer mofer = mo.getOffer(Integer.parseInt(offerid));
		
		mTypologyId = typologyid;
		// Both left-pane fragments are rebuilt for the new offer, so whichever one is shown later
		// matches mOfferId and mTypologyId.
		mFragmentDetailOffer = FragmentDetailOffer.newInstance(offerid, mTypologyId, mIcon, isNewsLetter);
		mFragmentDetailProducts = FragmentDetailProducts.newInstance(offerid, mTypologyId, mIcon, isNewsLetter, 0);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		
		mOfferId = offerid;
		
		// The choice follows the offer's own SKU flag, not the isSkus argument given to
		// CambiarOferta.
		if(mofer.isSkuproduct()){
			ft.replace(R.id.layout_left_pane, mFragmentDetailProducts);
			ft.show(mFragmentDetailProducts);
			mIsSkus = true;
		}else{
			ft.replace(R.id.layout_left_pane, mFragmentDetailOffer);
			ft.show(mFragmentDetailOffer);
			mIsSkus = false;
		}
		ft.commit();
	}
	
	/**
	 * Only when neither the current nor the new offer is a SKU product is the shown detail
	 * fragment reloaded in place; every other case rebuilds the left pane. Afterwards the right
	 * panel closes and the whole back stack is popped, discarding product-selection screens pushed
	 * by onItemsSelected.
	 */
	private void CambiarOferta(String offerid, String typologyid, String icon, boolean isSkus){
		if(isSkus == true){
			if(mIsSkus == false){
				LanzarDetalle(offerid, typologyid);
			}else{
				LanzarDetalle(offerid, typologyid);
			}
		}else{
			if(mIsSkus == true){
				LanzarDetalle(offerid, typologyid);
			}else{
				mFragmentDetailOffer.reloadOffer(offerid, typologyid, icon);
			}
		}
		hideRightPanel();
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	/**
	 * The positive button runs the requested action; the negative button does nothing, so the
	 * current detail and cart stay as they are. For ACTION_FINISH the offer arguments are not
	 * read.
	 */
	private void askGoBack(final String offerid, final String typologyid, final String icon, final boolean isSkus, final int action){
		
		AlertDialog.Builder builder = null;
		// On API 11 and later the dialog uses the Holo light dialog theme; older versions use the
		// activity's own theme.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ContextThemeWrapper ctw;
			ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
			builder = new AlertDialog.Builder(ctw);
		}else {
			builder = new AlertDialog.Builder(this);
		}
		
		builder.create();
		
		builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
    			if(action == ACTION_CHANGE){
       				CambiarOferta(offerid, typologyid, icon, isSkus);
    			}else{
    				finalizar();
    			}
                return;

            }
        });

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
            }
        });
		
        builder.setMessage(getString(R.string.fragment_popup_cart));
        builder.show();
	}
	
	/**
	 * Both branches follow the same rule: confirmation is asked only while the products pane is
	 * shown and the cart is non-empty. With mIsSkus true and cart {"a"=2} a dialog appears; with
	 * an empty or null cart the switch happens at once. Any exception relaunches the application.
	 */
	@Override
	public void showOfferDetail(final String offerId, final String typologyId, final String icon, boolean isSearch, boolean isNewsLetter, final boolean isSkus) {
		try{
			if (isSkus == false){
				
				// estoy en cesta, debo cambiarlo
				if (mIsSkus == true){
					HashMap<String, Integer> cart = getCarro();
					if(cart != null)
						if(!cart.isEmpty()){
							askGoBack(offerId, typologyId, icon, isSkus, ACTION_CHANGE);
						}else{
							CambiarOferta(offerId, typologyId, icon, isSkus);
						}
					else
						CambiarOferta(offerId, typologyId, icon, isSkus);
				}else{
					CambiarOferta(offerId, typologyId, icon, isSkus);
				}
			}else{
				// estoy en cesta
				if (mIsSkus == true){
					HashMap<String, Integer> cart = getCarro();
					if(cart != null)
						if(!cart.isEmpty()){
							askGoBack(offerId, typologyId, icon, isSkus, ACTION_CHANGE);
						}else{
							CambiarOferta(offerId, typologyId, icon, isSkus);
						}
					else{
						CambiarOferta(offerId, typologyId, icon, isSkus);
					}
				}else{
					CambiarOferta(offerId, typologyId, icon, isSkus);
				}
			}
		}catch(Exception e){
			relaunchApplication();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The menu buttons of the right-pane list are hidden on every resume, not only on the
		// first start.
		mFragmentVerticalHome.hideMenuButtons();
	}
	
	
	@Override
	public boolean isMultiPane() {
		// Returns true, so multiPaneBackPressed takes its panel-based path.
		return true;
	}
	

	/**
	 * Container and overlay are hidden together, so the overlay's visibility stays a reliable sign
	 * that the panel is open.
	 */
	private void hideRightPanel() {
		if (mLayoutRightPanelContainer != null)
			mLayoutRightPanelContainer.setVisibility(View.GONE);
		
		if (mLayoutTranslucentLayer != null)
			mLayoutTranslucentLayer.setVisibility(View.GONE);
	}
	
	private void showRightPanel() {
		if (mLayoutRightPanelContainer != null)
			mLayoutRightPanelContainer.setVisibility(View.VISIBLE);
		
		if (mLayoutTranslucentLayer != null)
			mLayoutTranslucentLayer.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Returns null unless the current offer is a SKU product and the products fragment exists. It
	 * calls that fragment's onBackPressed before reading the shared ControllerCart cart.
	 * Exceptions are printed and give null, which callers treat like an empty cart.
	 */
	private HashMap<String, Integer> getCarro(){
		HashMap<String, Integer> cart = null;
		try {
			ModelTypology mt = ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology);
			ModelOffers mo = mt.getOffers();
			ModelOffer mofer = mo.getOffer(Integer.parseInt(mOfferId));
			if ((mofer != null) && mofer.isSkuproduct()){
				FragmentDetailProducts DF = mFragmentDetailProducts;
				if (DF != null){
					DF.onBackPressed();
					cart = ControllerCart.INSTANCE.getCart();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cart;
	}
	
	/**
	 * The result carries the vertical selected in the right pane and the search flag received at
	 * launch.
	 */
	private void finalizar(){
		// lanzar databack
		Intent result = new Intent();
		result.putExtra("currentTypology", mFragmentVerticalHome.getSelectedVertical());
		result.putExtra("isSearch", isSearch);
		setResult(Activity.RESULT_OK, result);
		finish();
	}
	
	/**
	 * An open right panel is closed first; only when it is already hidden does back leave the
	 * screen, after confirming a non-empty cart.
	 */
	public void multiPaneBackPressed() {
		if (isMultiPane()) {
			if ((mLayoutTranslucentLayer != null) && (mLayoutTranslucentLayer.getVisibility() == View.VISIBLE)) {
				hideRightPanel();
			} else {
					HashMap<String, Integer> cart = getCarro();
					if(cart != null)
						if(!cart.isEmpty()){
							// Empty strings are enough here because ACTION_FINISH never uses the
							// offer arguments.
							askGoBack("", "", "", true,  ACTION_FINISH);
						}else{
							finalizar();
						}
					else
						finalizar();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		multiPaneBackPressed();
	}
	
	@Override
	public void showRegister() {
		// One register fragment is reused across calls. It is put into the overlay container
		// without calling showRightPanel, so the panel must already be visible.
		if (mFragmentRegister == null) {
			mFragmentRegister = new FragmentRegister();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.layoutRightPanelFragmentContainer, mFragmentRegister);
		ft.commit();
	}
	
	@Override
	public void showUser(boolean isFromOffer, boolean quitFilter, String url) {
		if (mFragmentUser == null) {
			mFragmentUser = new FragmentUser();
		}
		
		// The url is only kept in mUrlExtern.
		mUrlExtern = url;
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.layoutRightPanelFragmentContainer, mFragmentUser);
		// The panel becomes visible before the transaction commits; commit runs asynchronously, so
		// the fragment appears afterwards.
		showRightPanel();
		ft.commit();
	}
	
	/**
	 * Only fragments currently added are removed, so calling this when neither panel fragment was
	 * shown commits an empty transaction.
	 */
	private void removeFragments(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if(mFragmentUser != null && mFragmentUser.isAdded()){
			ft.remove(mFragmentUser);
		}
		if(mFragmentRegister != null && mFragmentRegister.isAdded()){
			ft.remove(mFragmentRegister);
		}
		ft.commit();

	}

	
	@Override
	public void doLogin(boolean bReg){
		// The progress dialog opened here is closed on both the failure path and the success path
		// below.
		showProgressDialog(getString(R.string.fragment_user_login_in));
		DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {
			public LetsBonusWebServiceResponse doInBackground(String... params) {
				return login(mModelUser);
			}
		};
		OnPostExecuteDelegate post = new OnPostExecuteDelegate() {
			public void onPostExecute(WebServiceResponse result) {
				// A refused log-in leaves the user logged out and shows the server's message.
				if (!result.isOKResponse()) {
					hideProgressDialog();
					Toast.makeText(ActivityDetailLandscape.this, result.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				// After a successful log-in the stored state marks the user as logged in, with a
				// full name of name plus surname and the user id.
				ObscuredSharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean("userLogged", true);
                editor.putString("userName", mModelUser.getName() + " " + mModelUser.getSurname());
                editor.putString("userId", mModelUser.getId());
                editor.commit();
               
                hideProgressDialog();
               
                // With the panel open, this hides it; the user and register fragments are then
                // removed from their container.
                multiPaneBackPressed();
                removeFragments();
			}
		};
		BaseAsyncActivity.BasicAsyncTask task = new BaseAsyncActivity.BasicAsyncTask(bg, post);
		task.execute();
	}
	
	@Override
	public void doRegister(final ModelUser user){
		// On success the e-mail and password are saved, a page view is tracked, and doLogin
		// follows, which sends mModelUser, not the user argument.
		showProgressDialog(getString(R.string.fragment_user_registering));

		DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {
			public LetsBonusWebServiceResponse doInBackground(String... params) {
				return register(user);
			}
		};
		OnPostExecuteDelegate post = new OnPostExecuteDelegate() {
			public void onPostExecute(WebServiceResponse result) {
				// A refused registration shows the server's message and logs nobody in.
				if (!result.isOKResponse()) {
					hideProgressDialog();
					Toast.makeText(ActivityDetailLandscape.this, result.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				mPrefs.edit().putString("userMail", user.getEmail()).commit();
				// The password is kept as typed, as the log-in form keeps it: it is sent as such.
	        	mPrefs.edit().putString("userPasswdMD5", user.getPassword()).commit();
	        	// Tracking waits for the Tag Manager container; the page name joins its "menu" and
	        	// "signin_ok" strings.
	        	TagManager tagManager = TagManager.getInstance(ActivityDetailLandscape.this);
	            ContainerOpener.openContainer(tagManager, 
	            	"GTM-XXXXXX",
	            	ContainerOpener.OpenType.PREFER_NON_DEFAULT, 
	            	null,
	            	new ContainerOpener.Notifier() {
	            		public void containerAvailable(Container paramAnonymousContainer) {
	            			trackPageView(paramAnonymousContainer.getString("menu") + paramAnonymousContainer.getString("signin_ok"));
	            		}
	            	}
	            );
	        	// Log the user in
	            doLogin(false);
			}
		};
		BaseAsyncActivity.BasicAsyncTask task = new BaseAsyncActivity.BasicAsyncTask(bg, post);
		task.execute();
	}

	/**
	 * Each selection builds a new products fragment from the current offer, typology, icon,
	 * quantity and cart map, and replaces the left pane. Adding it to the back stack lets back
	 * return to the previous step, and CambiarOferta's popBackStack clears these entries.
	 */
	@Override
	public void onItemsSelected(int quantity,
			HashMap<String, Integer> mCartItems) {
		FragmentDetailProducts fragment = (FragmentDetailProducts) getSupportFragmentManager()
				.findFragmentById(R.id.fragmentDetailProduct);
		FragmentDetailProducts newFragment = new FragmentDetailProducts();
		Bundle args = new Bundle();
		args.putString("offerId", mOfferId);
		args.putString("typologyId", mTypologyId);
		args.putString("iconURL", mIcon);
		args.putBoolean("isSearch", false);
		args.putInt("itemQuantity", quantity);
		// HashMap is Serializable, so the cart map can go into the fragment arguments.
		args.putSerializable("cartItems", mCartItems);
		newFragment.setArguments(args);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.layout_left_pane, newFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
}
