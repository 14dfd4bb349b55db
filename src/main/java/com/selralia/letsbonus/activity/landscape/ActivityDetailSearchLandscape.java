/*
 * Hosts a two-pane offer screen: a search fragment fills the right pane, and tapping a result
 * loads that offer into the left pane as either a plain offer detail or a SKU product detail. The
 * fields mOffer and mIsSkus record which detail is showing. While a SKU detail is open, switching
 * offers or leaving first reads the cart from ControllerCart, and a confirmation dialog appears if
 * the cart holds anything. A separate right-panel container under a translucent overlay shows the
 * user and register fragments, and back closes it before anything else. Log-in and registration
 * run as background tasks and, on success, write the user to obscured preferences.
 */
package com.selralia.letsbonus.activity.landscape;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.BaseActivity;
import com.selralia.letsbonus.adapter.OffersSearchAdapter;
import com.selralia.letsbonus.controller.ControllerCart;
import com.selralia.letsbonus.controller.ControllerModelSearchOffer;
import com.selralia.letsbonus.fragment.FragmentDetailOffer;
import com.selralia.letsbonus.fragment.FragmentDetailProducts;
import com.selralia.letsbonus.fragment.FragmentRegister;
import com.selralia.letsbonus.fragment.FragmentSearch;
import com.selralia.letsbonus.fragment.FragmentUser;
import com.selralia.letsbonus.interfaces.OnLoadSearchOfferListener;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.util.Encode;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.rest.WebServiceResponse;

import java.util.HashMap;
import java.util.List;

public class ActivityDetailSearchLandscape extends BaseActivity implements OnLoadSearchOfferListener {

	private RelativeLayout mLayoutRightPanelContainer;
	private LinearLayout mLayoutTranslucentLayer;
	private FragmentSearch mFragmentSearch;
	private FragmentDetailOffer mFragmentDetailOffer;
	private FragmentDetailProducts mFragmentDetailProducts;
	private String mTypologyId;
	private String mFilter;
	/**
	 * True while the left pane shows the products (SKU) detail. LanzarDetalle sets it, and
	 * showOfferDetail and CambiarOferta read it to choose between asking about the cart,
	 * rebuilding the detail or reloading it.
	 */
	private boolean mIsSkus;
	private String mUrlExtern;
	private FragmentUser mFragmentUser;
	private ObscuredSharedPreferences mPrefs;
	private FragmentRegister mFragmentRegister;
	private ModelUser mModelUser;
	/**
	 * The offer whose detail is loaded. getCarro only checks the cart when this offer is a SKU
	 * product.
	 */
	private ModelOffer mOffer = null;
	/**
	 * Passed to askGoBack to choose what accepting the dialog does: ACTION_CHANGE switches to
	 * another offer, and ACTION_FINISH closes the activity.
	 */
	private final int ACTION_CHANGE = 1;
	private final int ACTION_FINISH = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_landscape);

		// Get extras from the intent, typology Id and search filter
		Bundle extras = getIntent().getExtras();
		// With no extras, both fields stay null, so the later mTypologyId + "" yields the text
		// "null".
		if (extras != null) {
			this.mTypologyId = extras.getString("typologyId");
			this.mFilter = extras.getString("filterSearch");
		}

		OffersSearchAdapter mAdapter = new OffersSearchAdapter(this, new ModelOffers());
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the search fragment's current offer list. The guard below
				// allows the switch only while that list is non-empty.
				ModelOffer selOffer = mFragmentSearch.getOffers().get(position);
				if (mFragmentSearch != null && mFragmentSearch.getOffers() != null && !mFragmentSearch.getOffers().getOffers().isEmpty()) {
					ActivityDetailSearchLandscape.this.showOfferDetail(selOffer.getId() + "", mTypologyId + "", selOffer.getIcon(),
							true, false, selOffer.isSkuproduct());
				}
			}
		};
		// The fragment starts with an empty ModelOffers and reports back through this activity as
		// its OnLoadSearchOfferListener. downloadFinished is the callback that reacts when the
		// search result arrives.
		this.mFragmentSearch = FragmentSearch.newInstance(this.mFilter, new ModelOffers(), mAdapter, onItemClickListener, this);
		this.mFragmentSearch.setDelegateActionBar(this);

		mPrefs = new ObscuredSharedPreferences(this);
		mModelUser = new ModelUser();
		bindViews();
	}

	/**
	 * Method called to bind the different views from Layout
	 */
	protected void bindViews() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.replace(R.id.layout_right_pane, this.mFragmentSearch);
		fragmentTransaction.commit();

		mLayoutRightPanelContainer = (RelativeLayout) findViewById(R.id.fragmentRightPanelContainer);
		mLayoutTranslucentLayer = (LinearLayout) findViewById(R.id.layoutTranslucentLayer);

		if (mLayoutTranslucentLayer != null) {
			// A tap on the dimmed overlay behaves like back, so the open right panel closes.
			mLayoutTranslucentLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					multiPaneBackPressed();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only once after creation, so the search fragment's menu
		// buttons stay hidden.
		this.mFragmentSearch.hideMenuButtons();
	}

	private ModelOffer getOffer(String strOffer) {
		ModelOffer mOffer = null;
		// Throws NumberFormatException for non-numeric text. For "42", the loop returns the first
		// offer in the search controller's list with id 42, or null if none has that id.
		int i_offer = Integer.parseInt(strOffer);
		List<ModelOffer> lstOffer = (ControllerModelSearchOffer.INSTANCE.getModelOffer().getOffers());

		if (lstOffer != null) {
			for (int i = 0; i < lstOffer.size(); i++) {
				if (lstOffer.get(i).getId() == i_offer) {
					mOffer = lstOffer.get(i);
					break;
				}
			}
		}
		return mOffer;
	}

	/**
	 * Method called to change an offer
	 */
	private void CambiarOferta(String mOfertaSeleccionada, String id_typology, String icon, boolean bEsTickets) {
		// obtener la oferta
		mOffer = getOffer(mOfertaSeleccionada);

		// The flag receives the target offer's isSku. A new detail is built whenever the target or
		// the current detail is a SKU product. Only a move from one plain offer to another reuses
		// the loaded offer fragment through reloadOffer.
		if (bEsTickets) {
			if (!mIsSkus) {
				// cargar el fragmento tickets o Skus
				LanzarDetalle(mOffer);
			} else {
				// es skus a skus. Se vuelve a lanzar el detalle.
				LanzarDetalle(mOffer);
			}
		} else {
			// ES OFERTA
			if (mIsSkus) {
				// era skus, cargamos un detalle nuevo
				LanzarDetalle(mOffer);
			} else {
				// teniamos oferta cargada. usamos el mismo como antes y lo
				// sobreescribimos.
				mFragmentDetailOffer.reloadOffer(mOfertaSeleccionada, id_typology, icon);
			}
		}

		// After the switch, the right panel is closed and the whole back stack is emptied. Back
		// then starts again from the new detail.
		hideRightPanel();
		// Elimina toda la pila de back.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void showOfferDetail(String offerId, String typologyId, String icon, boolean isSearch, boolean isNewsLetter, boolean isSku) {
		// Comprobar si hay algo en el carro (en skus) y preguntar al usuario.
		if (mIsSkus) {
			HashMap<String, Integer> mCarro = getCarro();
			if ((mCarro == null) || mCarro.isEmpty()) {
				// No habia nada en el carro. cambiar directamente
				CambiarOferta(offerId, typologyId, icon, isSku);
			} else {
				// HAbia carro. Advertir que se perdera, y actuar en consecuencia
				askGoBack(offerId, typologyId, icon, isSku, ACTION_CHANGE);
			}
		} else {
			// es oferta a oferta nada que hacer
			CambiarOferta(offerId, typologyId, icon, isSku);
		}
	}

	@Override
	public boolean isMultiPane() {
		return true;
	}

	private void hideRightPanel() {
		if (mLayoutRightPanelContainer != null) {
			mLayoutRightPanelContainer.setVisibility(View.GONE);
		}
		if (mLayoutTranslucentLayer != null) {
			mLayoutTranslucentLayer.setVisibility(View.GONE);
		}
	}

	private void showRightPanel() {
		if (mLayoutRightPanelContainer != null) {
			mLayoutRightPanelContainer.setVisibility(View.VISIBLE);
		}
		if (mLayoutTranslucentLayer != null) {
			mLayoutTranslucentLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null, which callers treat like an empty cart, when the loaded offer is not a SKU
	 * product, when no products fragment exists, or when any exception is thrown. The products
	 * fragment's onBackPressed runs before ControllerCart is read.
	 */
	private HashMap<String, Integer> getCarro() {
		HashMap<String, Integer> mCarro = null;
		try {
			if ((mOffer != null) && (mOffer.isSkuproduct())) {
				if (mFragmentDetailProducts != null) {
					mFragmentDetailProducts.onBackPressed();
					mCarro = ControllerCart.INSTANCE.getCart();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCarro;
	}

	private void askGoBack(final String strOfferId, final String id_typology, final String icon, final boolean estipo_ticket, final int action) {
		AlertDialog.Builder builder;
		// On API 11 and later the dialog uses the Holo light dialog theme. Older versions use the
		// activity's own theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.create();

		builder.setPositiveButton(this.getString(R.string.accept), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The offer arguments matter only for ACTION_CHANGE. For ACTION_FINISH, accepting
				// simply finishes the activity. Cancel does nothing beyond closing the dialog.
				if (action == ACTION_CHANGE) {
					CambiarOferta(strOfferId, id_typology, icon, estipo_ticket);
				} else {
					finish();
				}
			}
		});
		builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setMessage(this.getString(R.string.fragment_popup_cart));
		builder.show();
	}

	/**
	 * Back works in steps. A visible overlay means the right panel is open, so back only hides it.
	 * Otherwise the activity finishes, right away if the cart is empty or after confirmation if it
	 * is not. isMultiPane returns true here, so the super.onBackPressed branch only runs in a
	 * subclass that returns false.
	 */
	public void multiPaneBackPressed() {
		if (isMultiPane()) {
			if (mLayoutTranslucentLayer != null && mLayoutTranslucentLayer.getVisibility() == View.VISIBLE) {
				hideRightPanel();
			} else {
				// Comprobar el carro de SKUs
				HashMap<String, Integer> mCarro = getCarro();
				if ((mCarro == null) || mCarro.isEmpty()) {
					// No habia nada en el carro. salir directamente
					finish();
				} else {
					// HAbia carro. Advertir que se perdera, y actuar en
					// consecuencia
					askGoBack("", "", "", true, ACTION_FINISH);
				}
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
		// The register fragment is created once and reused. This method replaces the right-panel
		// content but leaves that panel's visibility unchanged.
		if (this.mFragmentRegister == null) {
			this.mFragmentRegister = new FragmentRegister();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.replace(R.id.layoutRightPanelFragmentContainer, this.mFragmentRegister);
		fragmentTransaction.commit();
	}

	@Override
	public void showUser(boolean fromDetail, boolean fromTickets, String urlExtern) {
		if (this.mFragmentUser == null) {
			this.mFragmentUser = new FragmentUser();
		}
		// The URL is only stored here. The user fragment then goes into the right-panel container,
		// and the panel and overlay are made visible.
		this.mUrlExtern = urlExtern;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.replace(R.id.layoutRightPanelFragmentContainer, this.mFragmentUser);
		showRightPanel();
		fragmentTransaction.commit();
	}

	/**
	 * Removes only the user and register fragments that are currently added. The transaction is
	 * committed even when neither is removed.
	 */
	private void removeFragments() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		if ((this.mFragmentUser != null) && (this.mFragmentUser.isAdded())) {
			fragmentTransaction.remove(this.mFragmentUser);
		}
		if ((this.mFragmentRegister != null) && (this.mFragmentRegister.isAdded())) {
			fragmentTransaction.remove(this.mFragmentRegister);
		}
		fragmentTransaction.commit();
	}

	@Override
	public void doLogin(boolean bReg) {
		this.showProgressDialog(this.getString(R.string.fragment_user_login_in));

		DoInBackgroundDelegate doInBackgroundDelegate = new DoInBackgroundDelegate() {
			@Override
			public LetsBonusWebServiceResponse doInBackground(String... params) {
				// Logs in with mModelUser, the ModelUser created in onCreate. The bReg argument
				// does not affect this method.
				return ActivityDetailSearchLandscape.this.login(mModelUser);
			}
		};

		OnPostExecuteDelegate onPostExecuteDelegate = new OnPostExecuteDelegate() {
			@Override
			public void onPostExecute(WebServiceResponse response) {
				// A refused log-in leaves the user logged out and shows the server's message;
				// otherwise the preferences are set and the fragments removed
				if (!response.isOKResponse()) {
					hideProgressDialog();
					Toast.makeText(ActivityDetailSearchLandscape.this, response.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				// On success the stored name is the user's name and surname joined by a space, for
				// example "Ana Ruiz".
				ObscuredSharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("userLogged", true);
				editor.putString("userName", mModelUser.getName() + " " + mModelUser.getSurname());
				editor.putString("userId", mModelUser.getId());
				editor.commit();

				hideProgressDialog();

				// The progress dialog is hidden before this. With the overlay visible, as after
				// showUser, this back step only closes the right panel. Without the overlay it
				// takes the finish-or-confirm path. The user and register fragments are removed
				// afterwards.
				multiPaneBackPressed();
				removeFragments();
			}
		};

		BaseAsyncActivity.BasicAsyncTask eventAsyncTask = new BaseAsyncActivity.BasicAsyncTask(
				doInBackgroundDelegate, onPostExecuteDelegate);
		// The task runs through New Relic's AsyncTaskInstrumentation with an empty parameter
		// array. The delegates above do the work in the background and then on the UI thread.
		AsyncTaskInstrumentation.execute((AsyncTask) eventAsyncTask, new String[0]);
	}

	@Override
	public void doRegister(final ModelUser user) {
		this.showProgressDialog(this.getString(R.string.fragment_user_registering));

		DoInBackgroundDelegate doInBackgroundDelegate = new DoInBackgroundDelegate() {
			@Override
			public LetsBonusWebServiceResponse doInBackground(String... params) {
				return ActivityDetailSearchLandscape.this.register(user);
			}
		};

		OnPostExecuteDelegate onPostExecuteDelegate = new OnPostExecuteDelegate() {
			@Override
			public void onPostExecute(WebServiceResponse response) {
				// A refused registration shows the server's message and logs nobody in; otherwise
				// the preferences are set (the password as typed, as the log-in form keeps it) and
				// the user is logged in
				if (!response.isOKResponse()) {
					hideProgressDialog();
					Toast.makeText(ActivityDetailSearchLandscape.this, response.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				// The mail and the password value from the ModelUser are committed in two separate
				// edits.
				mPrefs.edit().putString("userMail", user.getEmail()).commit();
				mPrefs.edit().putString("userPasswdMD5", user.getPassword()).commit();
				TagManager tm = TagManager.getInstance(ActivityDetailSearchLandscape.this);
				// Once the Tag Manager container is available, a page view is tracked whose name
				// joins the container's "menu" and "signin_ok" strings. The log-in then starts
				// without waiting for it.
				ContainerOpener.openContainer(tm, "GTM-XXXXXX", ContainerOpener.OpenType.PREFER_NON_DEFAULT, null,
						new ContainerOpener.Notifier() {
							@Override
							public void containerAvailable(Container container) {
								trackPageView(container.getString("menu") + container.getString("signin_ok"));
							}
						});

				doLogin(false);
			}
		};

		BaseAsyncActivity.BasicAsyncTask eventAsyncTask = new BaseAsyncActivity.BasicAsyncTask(
				doInBackgroundDelegate, onPostExecuteDelegate);
		AsyncTaskInstrumentation.execute((AsyncTask) eventAsyncTask, new String[0]);

	}

	/**
	 * Method called to launch the details
	 */
	private void LanzarDetalle(ModelOffer mOffer) {
		// Tengo que instanciar los dos
		this.mFragmentDetailOffer = FragmentDetailOffer.newInstance(mOffer.getId() + "", mTypologyId, mOffer.getIcon(), false);
		this.mFragmentDetailProducts = FragmentDetailProducts.newInstance(mOffer.getId() + "", mTypologyId, mOffer.getIcon(), false, 0);

		// show the detail fragment in the left pane
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (mOffer.isSkuproduct()) {
			fragmentTransaction.replace(R.id.layout_left_pane, this.mFragmentDetailProducts);
			fragmentTransaction.show(this.mFragmentDetailProducts);
			mIsSkus = true;
		} else {
			fragmentTransaction.replace(R.id.layout_left_pane, this.mFragmentDetailOffer);
			fragmentTransaction.show(this.mFragmentDetailOffer);
			mIsSkus = false;
		}
		fragmentTransaction.commit();
	}

	@Override
	public void downloadFinished() {
		// When the search returns offers, the first one is shown in the left pane. An empty result
		// goes through the back logic, which finishes the activity unless a non-empty cart asks
		// first.
		if ((ControllerModelSearchOffer.INSTANCE.getModelOffer() != null) && (ControllerModelSearchOffer.INSTANCE.getModelOffer().getOffers().size() > 0)) {
			mOffer = ControllerModelSearchOffer.INSTANCE.getModelOffer().getOffers().get(0);
			LanzarDetalle(mOffer);
		} else {
			multiPaneBackPressed();
		}
	}

}
