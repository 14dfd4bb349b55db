/*
 * Runs the app's home screen: a left slide-in menu, a bottom tab bar (offers, map, search, filter)
 * and one content container where fragments are swapped in and out. On tablets a right-hand panel
 * with a translucent layer holds the user, city, tickets and register screens, and offer details
 * open as separate landscape activities. Shared state ties it together: mCurrentTypology indexes
 * the current city's typology list, and mModelFilteredOffers with the selected category and
 * subcategory feed the list, map and filter dialog. onCreate builds the drawer, binds views,
 * installs the vertical home fragment, opens an offer from push or newsletter extras, and asks Tag
 * Manager whether an update exists. Login and registration run as background tasks whose results
 * are routed by flags that showUser sets beforehand, and back presses are dispatched by which
 * fragment is visible.
 */
package com.selralia.letsbonus.activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.TagManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.parse.PushService;
import com.selralia.activity.BaseAsyncActivity;
import com.selralia.interfaces.DoInBackgroundDelegate;
import com.selralia.interfaces.OnPostExecuteDelegate;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.activity.landscape.ActivityDetailLandscape;
import com.selralia.letsbonus.activity.landscape.ActivityDetailSearchLandscape;
import com.selralia.letsbonus.activity.landscape.ActivityFinishPurchaseLandscape;
import com.selralia.letsbonus.activity.landscape.ActivityPurchaseLandscape;
import com.selralia.letsbonus.adapter.CategoryAdapter;
import com.selralia.letsbonus.adapter.MenuDrawerAdapter;
import com.selralia.letsbonus.adapter.OffersSearchAdapter;
import com.selralia.letsbonus.controller.ControllerCart;
import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.controller.ControllerModelSearchOffer;
import com.selralia.letsbonus.fragment.DialogLBFragmentFilter;
import com.selralia.letsbonus.fragment.FragmentAlertDialog;
import com.selralia.letsbonus.fragment.FragmentCity;
import com.selralia.letsbonus.fragment.FragmentDetailOffer;
import com.selralia.letsbonus.fragment.FragmentDetailProducts;
import com.selralia.letsbonus.fragment.FragmentDetailSelectedProduct;
import com.selralia.letsbonus.fragment.FragmentOfferAlertDialog;
import com.selralia.letsbonus.fragment.FragmentOffersMap;
import com.selralia.letsbonus.fragment.FragmentRegister;
import com.selralia.letsbonus.fragment.FragmentSearch;
import com.selralia.letsbonus.fragment.FragmentTickets;
import com.selralia.letsbonus.fragment.FragmentUser;
import com.selralia.letsbonus.fragment.FragmentVerticalHome;
import com.selralia.letsbonus.fragment.FragmentVerticalTypology;
import com.selralia.letsbonus.interfaces.OnOffersChangeListener;
import com.selralia.letsbonus.model.ModelCategory;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.model.ModelOffer;
import com.selralia.letsbonus.model.ModelOffers;
import com.selralia.letsbonus.model.ModelPurchase;
import com.selralia.letsbonus.model.ModelSubCategory;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.util.GPSTracker;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;
import com.selralia.letsbonus.util.ViewUtils;
import com.selralia.rest.WebServiceResponse;
import com.velrator.sdk.MobileSDK;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Clase que representa la actividad Home con el menu de cada vertical (top).<br>
 */
public class ActivityHome extends BaseActivity implements OnOffersChangeListener,
        FragmentDetailSelectedProduct.OnProductsSelectedListener {

    /* TAG de la clase */
    final String TAG = getClass().getSimpleName();
    /* Adaptador del menu deslizante. */
    private MenuDrawerAdapter mMenuDrawerAdapter;
    /* Lista del menu desplegable. */
    private ListView mMenuListView;
    /* Categorias mostradas en el dialog de filtros. */
    private List<ModelCategory> categories;
    /* Objeto que almacena el fragmento Offers cuando se selecciona una oferta. */
    private FragmentDetailOffer mFragmentDetailOffer;
    /**
     * Detail screen for product (sku) offers. showOfferDetail creates a new one per phone call,
     * and onBackPressed checks it to ask for confirmation when the cart holds items.
     */
    private FragmentDetailProducts mFragmentDetailProducts;
    /**
     * List of verticals placed in fragmentHomeContainer by setFragments. showOffers, showDeals and
     * onActivityResult put it back, and Filtrar reaches its pager adapter to update the current
     * page's offers.
     */
    FragmentVerticalHome mFragmentVerticalHome;
    /**
     * Rebuilt by each showMap call. Filtrar pushes new offer lists into it only while it is added,
     * so a map no longer attached is left alone.
     */
    private FragmentOffersMap mFragmentOffersMap;
    /**
     * Replaced on every phone search. The item click listener in showSearch reads the tapped offer
     * from it by position.
     */
    private FragmentSearch mFragmentSearch;
    private FragmentUser mFragmentUser;
    private FragmentTickets mFragmentTickets;
    /**
     * Created lazily by showCitySelection. onTouchEvent and hideAllKeyboards use it only when
     * non-null.
     */
    private FragmentCity mFragmentCity;
    /**
     * Created lazily by showRegister. doLogin pops it off the stack when it is still visible after
     * a successful login.
     */
    private FragmentRegister mFragmentRegister;
    /* Usuario */
    private ModelUser mModelUser;
    /* Se usara para obtener datos con sesiones. */
    private ObscuredSharedPreferences mPrefs;
    /* Tipo de typologia seleccionada actualmente. */
    int mCurrentTypology;
    /**
     * Position in the categories list built by MakeCategories, with 0 meaning the "all" entry. On
     * "cerca de mi" typologies the map is off by one from the list: showMap subtracts one when the
     * value is above 0, while showOffers and leaving the map add one back. For example, 3 becomes
     * 2 on the map and 3 again on return.
     */
    private int mSelectedCategory;
    /**
     * Category entry picked in the filter dialog. It is null when no filter is set;
     * resetModelOffers clears it and Filtrar sets it.
     */
    private ModelCategory mModelCategorySelected;
    /**
     * Subcategory taken from the child position in Filtrar. It stays null when a whole group is
     * chosen.
     */
    private ModelSubCategory mModelSubCategorySelected;
    /**
     * Offers on screen now. It stays null until resetModelOffers or Filtrar runs, and showMap
     * falls back to the typology's full list when it is null or empty.
     */
    ModelOffers mModelFilteredOffers;
    /**
     * Filter dialog shown by the filter tab. group_expand collapses groups through it, and each
     * Filtrar branch dismisses it when visible.
     */
    private DialogLBFragmentFilter mDialogLBFragment;
    /* Se refleja si hay que actualizar el objeto de ModelOffers. */
    Boolean mShouldReloadOffers;
    /* Layout de la tab bar y del panel derecho (tablet) */
    private RelativeLayout mLayoutContentTabBar;
    /**
     * Exists only in the tablet layout, so isMultiPane tests whether it is null. That makes
     * bindViews a precondition for every isMultiPane call.
     */
    private RelativeLayout mLayoutRightPanelContainer;
    /**
     * Its visibility marks whether the tablet panel is open. multiPaneBackPressed closes the panel
     * only while this layer is VISIBLE.
     */
    private LinearLayout mLayoutTranslucentLayer;
    /* Referencia a los layout de la TAB BAR. */
    private RelativeLayout mLayoutTabOffers;
    private RelativeLayout mLayoutTabMap;
    private RelativeLayout mLayoutTabSearch;
    private RelativeLayout mLayoutTabFilter;
    /**
     * Closes the search bar and brings the tab bar back.
     */
    private Button mButtonCLoseSearcher;
    /* Referencia a las imagenes de la TAB BAR.*/
    private ImageView mImageViewOffers;
    private ImageView mImageViewMap;
    private ImageView mImageViewSearch;
    private ImageView mImageViewFilter;
    /* Barra de busqueda. */
    private RelativeLayout mLayoutSearch;
    /**
     * Search input. onResume attaches its IME and Enter key listeners.
     */
    private EditText mEditTextSearch;
    /* Objeto utilizado para manejear las aperturas de activities nuevas.  */
    Activity mActivity = this;
    /* Control para saber si se esta descargando algo */
    Boolean bDownload = false;
    /**
     * Child position chosen in the filter dialog. Filtrar's group listener sets it to -1 for a
     * category without subcategories, and it is passed to CategoryAdapter so the dialog reopens
     * with the same item marked.
     */
    private int mSelectedSubCategory;
    /* Identificador de la peticion para abrir el detalle de una oferta. */
    private final int DETAIL_OFFER_ACTIVITY_CODE_RESULT = 3;
    /* Controlar si se ha entrado desde detalle de oferta cuando no hay usuario registrado/logueado. */
    private boolean mFlagFromDetailOffer = false;
    /* Controlar si se ha entrado desde mis entradas cuando no hay usuario registrado/logueado. */
    private boolean mFlagFromTickets = false;
    /**
     * Set by showUser. After a login started from an offer detail, null leads to the purchase
     * screen and a value leads to the finish-purchase screen, where it is passed as "urlPaypal".
     */
    private String mUrlExtern;
    /**
     * Together with the next three fields, records the last offer opened by showOfferDetail, so
     * onItemsSelected can rebuild the product detail with the same arguments. "-1" means nothing
     * has been opened yet.
     */
    private String mOfferId = "-1";
    private String mTypologyId = "-1";
    private String mIcon = null;
    /**
     * Newsletter flag of the last opened offer. onItemsSelected passes it on under the "isSearch"
     * key.
     */
    private boolean mIsNewsLetter = false;
    /**
     * True after showMap runs. showOffers and leaving the map with back set it to false.
     */
    public boolean isMap = false;
    /* Controla si el TabBar se esta mostrando o esta oculto. */
    private boolean isShowingTabBar = true;

    /* Listener de los elementos del menu deslizante:
     *   - Ciudad (posicion 0)
     *   - Usuario (posicion 1)
     *   - Mis entradas (posicion 4), o el usuario si no hay sesion iniciada
     *  */
    private AdapterView.OnItemClickListener mOnGroupClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatches on the row position in the menu list. Positions other than 0, 1 and 4 do
            // nothing here.
            switch (position){
                case 0:
                    //Selection of city
                    showCitySelection();
                    break;
                case 1:
                    //User data
                    showUser(false, false, null);
                    break;
                case 4:
                    // "userLogged" is written as true by doLogin. Without it, the user screen
                    // opens with fromTickets set, so a later login continues to showTickets.
                    if (mPrefs.getBoolean("userLogged", false)){
                        showTickets();
                    } else{
                        showUser(false, true, null);
                    }
                    break;
            
            }
        }
    };

    /* Handler que muestra un dialog pidiendo la actualizacion de la aplicacion.
     * Se manda el mensaje cuando el contenedor de Tag Manager indica que hay una nueva version.
     *  */
    @SuppressLint("HandlerLeak")
	private Handler mUpdateHandler = new Handler(){
        // Created while the activity is built on the main thread, so messages sent from the Tag
        // Manager callback in checkUpdate are handled there, about three seconds later.
        public void handleMessage(Message msg) {
            showUpdateAvailableDialog();
        };
    };
    @SuppressLint("HandlerLeak")
	private Handler mDialogOfferHandler = new Handler() {
		// Shows the offer dialog fragment each time a message arrives.
		public void handleMessage(Message msg) {
			showOfferDialog();
		}
	};


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, so it runs before the drawer
        // attaches and installs the layout.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The default of true makes the first load fetch offers. showOffers and showSearch set it
        // to false, and Filtrar sets it back to true.
        mShouldReloadOffers = true;

        //MenuDrawer
        mDrawer = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT, Position.LEFT);
        // The content goes through the drawer, so activity_home and the menu layout both end up in
        // the window, and bindViews can find menuListView by id.
        mDrawer.setContentView(R.layout.activity_home);
        // With swiping off, the menu opens only from code, and enableMenuDrawer decides when that
        // is allowed.
        mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        mDrawer.setMenuView(R.layout.layout_left_menu);
        // The dimension comes back in pixels as a float; the cast drops the fraction.
        mDrawer.setMenuSize((int) getResources().getDimension(R.dimen.left_menu_size));
		// LayoutTransition exists only from API 11, so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mDrawer.setLayoutTransition(new LayoutTransition());
		}


        // Must run before setFragments and isMultiPane, because both read views found here. On a
        // tablet layout the right panel must already be found for the user fragment to go into it.
        bindViews();

        Appirater.appLaunched(this);
        
        Intent intent = getIntent();
        // -1 means no vertical is preselected. It changes only when a push carries a typology of
        // the current city.
        int init_selected_ver = -1;
        if (intent != null && intent.getExtras() != null) {
        	
            //Obtenemos los datos enviados desde el push
            if (intent.getExtras().containsKey("com.selralia.letsbonus.EXTRA_FROM_PUSH")) {
				// This pass over the push extras only picks the vertical before the home fragment
				// is created. The offer itself is opened by the second pass below.
				String idcity = intent.getStringExtra("com.selralia.letsbonus.EXTRA_ID_CITY");
				String typoid = intent.getStringExtra("com.selralia.letsbonus.EXTRA_ID_TYPO");
				if(typoid!=null){
					init_selected_ver = SetVertical(idcity, typoid);
				}
            }
        }
        // The second argument is the starting vertical scroll offset; -1.0F is the same value
        // passed in onActivityResult.
        mFragmentVerticalHome = FragmentVerticalHome.newInstance(init_selected_ver, -1.0F);
        mFragmentVerticalHome.setDelegateActionBar(this);

        // Preferences are created after the fragment is set up but before onResume, where
        // "mustReset" is read.
        mPrefs = new ObscuredSharedPreferences(this);
        mModelUser = new ModelUser();
        // Adds the home list as the base, with no back stack entry. The back stack is then empty
        // on a phone, which is what the listener below checks.
        setFragments();

        enableMenuDrawer(true);
        // Listener para activar el Drawer cuando se esta en el HOME.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        // When the last entry is popped, the drawer is allowed again, whichever
                        // screen put it there.
                        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                            // The back stack is empty now return true
                            enableMenuDrawer(true);
                        }
                    }
                });

        // Sin panel derecho (movil) solo se permite la orientacion vertical.
        if (!isMultiPane()) {
            // Phones without the right panel are held to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Notifications received without their own target open ActivitySplash with the status bar
        // icon.
        PushService.setDefaultPushCallback(this, ActivitySplash.class, R.drawable.ic_notification_statusbar);
        Log.w(TAG, "PushService.setDefaultPushCallback(ActivitySplash)");
        
        // Runs asynchronously; any update prompt arrives later through mUpdateHandler.
        checkUpdate();

        // Called once per activity creation, after the fragments are committed.
        ViewUtils.ShowPopUp(this);
		
		if (intent!=null && intent.getExtras() != null) {

            ViewUtils.dumpIntent(intent);

			//Obtenemos los datos enviados desde el push
			if(intent.getExtras().containsKey("com.selralia.letsbonus.EXTRA_FROM_PUSH")){
				// A push with an offer id opens that offer's detail, as long as the city matches
				// the current one.
				Log.d("Activity Home", "Firing detail from Push notification");

				String idoffer = intent.getStringExtra("com.selralia.letsbonus.EXTRA_ID_OFFER");
				String idcity = intent.getStringExtra("com.selralia.letsbonus.EXTRA_ID_CITY");

				// A push with no offer id only affects the vertical chosen above.
				if (idoffer != null){
					LanzarDetalle(idcity, idoffer, false);
				}
			} else {
                // Enlace de la newsletter: /idoferta/idciudad?parametros
                Uri data = intent.getData();
                // A newsletter link has the offer id in its first path segment and the city id in
                // its second. For example, a path /123/45 opens offer "123" in city "45".
                if (data != null){
					Log.w(TAG, "Hay algo en data:"+data.toString());
					List<String> params = data.getPathSegments();
					// Links with fewer than two path segments are ignored.
					if (params != null && params.size()>1){
						String idoffer = params.get(0);
						String idcity = params.get(1);
						// The detail opens before the query is parsed, so a malformed URI still
						// shows the offer but stores no newsletter data.
						LanzarDetalle(idcity, idoffer, true);
						try {
							// Reads the query string's name=value pairs, decoded as UTF-8.
							List<NameValuePair> parameters = URLEncodedUtils.parse(new URI(data.toString()), "UTF-8");
							String mixed = null;
							// Newsletter data is saved only when at least one parameter exists.
							if (parameters.size() > 0){
								mixed="";
								for (NameValuePair param: parameters){
									// Pairs become "name,value|" in sequence. For a=1&b=2 this
									// builds "a,1|b,2|".
									mixed+= param.getName()+","+param.getValue()+"|";
								}
								StringBuilder b = new StringBuilder(mixed);
								// Removes the final "|", so "a,1|b,2|" becomes "a,1|b,2".
								b.replace(mixed.lastIndexOf("|"), mixed.lastIndexOf("|")+1, "");
								mixed = b.toString();
								updateNewsLetter(idoffer, mixed);
							}
							Log.w(TAG, "mixed="+mixed);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
            }
        }
	}

    /* Guarda los campos de la newsletter (Paypal necesita los datos para completar la info de la venta).
    * Se ejecuta cuando se entra a la app mediante un enlace de la newsletter.*/
    private void updateNewsLetter(String id_offer, String mixed) {
    	// Each value is committed on its own, under the keys "nlIdOffer" and "nlMidedPar".
    	mPrefs.edit().putString("nlIdOffer", id_offer).commit();
    	mPrefs.edit().putString("nlMidedPar", mixed).commit();
	}

	/**
	 * Returns the vertical index for a typology id when the city id equals the current city, and
	 * also stores it in mCurrentTypology. Otherwise it logs and returns -1, leaving
	 * mCurrentTypology unchanged.
	 */
	private int SetVertical(String idcity, String typoid) {
		int iCurTypo = -1;
		if(typoid!=null){
			ModelCity mc = ControllerModelCity.INSTANCE.getCurrentCity();
			int cityId = Integer.parseInt(idcity);
			if (mc.getIdCity() == cityId){
				int IdTypo = Integer.parseInt(typoid);
				iCurTypo = ControllerModelCity.INSTANCE.getVerticalFromTypo(IdTypo);
				mCurrentTypology = iCurTypo;
		    } else {
		        Log.e(TAG, "::SetVertical La ciudad no coincide:"+cityId);
		    }
		}
		return iCurTypo;
	}

	/* Lanzamos el detalle correspondiente (que metemos por la url del push o newsletter) */
	private void LanzarDetalle(String idcity, String idoffer, boolean isNewsLetter) {
		// Both ids are parsed inside the try. A missing or non-numeric id throws
		// NumberFormatException, which is caught and logged, and no detail opens.
		int cityId = 0; int offerId = 0;
		try {
			cityId = Integer.parseInt(idcity);
			offerId = Integer.parseInt(idoffer);
			
			ModelCity mc = ControllerModelCity.INSTANCE.getCurrentCity();
			if (idcity != null && idoffer != null){
		        // Offers are shown only for the city loaded now; other cities just log.
		        if (mc.getIdCity() == cityId){
		        	Log.w(TAG, "detail:"+idoffer);
		        	// The vertical comes from the offer id. The pager is moved there before the
		        	// detail opens, so back returns to the matching vertical.
		        	mCurrentTypology = ControllerModelCity.INSTANCE.getVerticalFromOffer(offerId);
	    	        if (mFragmentVerticalHome != null){
	    	         	mFragmentVerticalHome.setSelectedVertical(mCurrentTypology);
	    	        }
	    			// isSearch is false, so showOfferDetail looks the offer up in the current
	    			// typology and takes its sku flag from there.
	    			showOfferDetail(idoffer, mCurrentTypology+"", null, false, isNewsLetter, false);
		        } else {
		        	Log.e(TAG,"::LanzarDetalle La ciudad no coincide:"+cityId);
		        }
			}
		} catch (Exception e) {
			Log.e(TAG,"::LanzarDetalle error");
			e.printStackTrace();
		}
	}

	/**
	 * Exposes the drawer created in onCreate.
	 */
	public MenuDrawer getDrawer(){
		return mDrawer;
	}

    @Override
    protected void onResume() {
        // Listeners are set on each resume, and each call replaces the one set before.
        super.onResume();

        // Seteamos el Listener a realizar
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the keyboard's Go and Done actions run the search and close the bar.
                // Returning true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    showSearch(mEditTextSearch.getText().toString());
                    // Escondo la barra de busqueda
                    hideSearcher();
                    handled = true;
                }
                return handled;
            }
        });
        
        // Seteamos el Listener a realizar
        mEditTextSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
        		// Enter on a hardware key fires on key-up. Returning false lets the key go on to
        		// the EditText.
        		if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
        			showSearch(mEditTextSearch.getText().toString());
        			// Escondo la barra de busqueda
        			hideSearcher();
        		}
        		return false;
            }
        });


        // On tablets the drawer is enabled again after coming back from another activity.
        if (isMultiPane()){
            enableMenuDrawer(true);
        }

        // Borramos los posibles arrays que hay en el modelo paypal
        ModelPurchase.resetPurchase();

        // "mustReset" is read with default false here. On tablets, when set, the filters return to
        // the full typology, the menu list is refreshed, and the flag is cleared so this runs once
        // per setting.
        if (isMultiPane() && mPrefs.getBoolean("mustReset", false)){
	    	resetModelOffers(true);
	    	mMenuDrawerAdapter.notifyDataSetChanged();
	    	ObscuredSharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("mustReset", false);
			editor.commit();
        }
    }
    
    /**
     * Comprueba si el activity esta asociado a un fragmento para TABLET.<br>
     *
     * @return True si lo esta. False en caso contrario.
     */
    @Override
    public boolean isMultiPane(){
        // Decided by the layout: only the tablet layout contains fragmentRightPanelContainer.
        return mLayoutRightPanelContainer != null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w(TAG, "onConfigurationChanged");

        // Se fuerza ocultando y volviendo a mostrar la tab bar.
        hideTabBar();
        showTabBar();
    }

    /**
     * Metodo para iniciar los fragmentos.<br>
     * En tablet se prepara tambien el fragmento de usuario en el panel derecho, oculto.
     */
    private void setFragments(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // Added without addToBackStack, so the home list is the bottom screen that later pops
        // return to.
        trans.add(R.id.fragmentHomeContainer, mFragmentVerticalHome);
        trans.commit();

        // Starts with the offers tab highlighted.
        configureItemTabBarChecked(mImageViewOffers);

        // On tablets the user fragment is put into the right panel with a back stack entry, and
        // the panel is hidden straight away. hideRightPanel also enables the drawer.
        if (isMultiPane()){
            mFragmentUser = new FragmentUser();
            trans = fragmentManager.beginTransaction();
            trans.replace(R.id.layoutRightPanelFragmentContainer, mFragmentUser);
            trans.addToBackStack(null);
            trans.commit();

            hideRightPanel();
        }
    }

    /**
     * Metodo para inicializar los layouts haciendo el findviewById sobre las vistas,
     * pudiendo asi ser utilizado mas adelante.
     */
    protected void bindViews(){
        mLayoutContentTabBar = (RelativeLayout) findViewById(R.id.layout_tabBar);
        mLayoutTabOffers = (RelativeLayout) findViewById(R.id.layout_offers);
        mLayoutTabMap = (RelativeLayout) findViewById(R.id.layout_map);
        mLayoutTabSearch = (RelativeLayout) findViewById(R.id.layout_search);
        mLayoutTabFilter = (RelativeLayout) findViewById(R.id.layout_filter);
        mLayoutSearch = (RelativeLayout) findViewById(R.id.layout_search_text);
        mEditTextSearch = (EditText) findViewById(R.id.editTextSearch);
        mImageViewOffers = (ImageView) findViewById(R.id.imageView_offers);
        mImageViewMap = (ImageView) findViewById(R.id.imageView_map);
        mImageViewSearch = (ImageView) findViewById(R.id.imageView_search);
        mImageViewFilter = (ImageView) findViewById(R.id.imageView_filter);
        mButtonCLoseSearcher = (Button) findViewById(R.id.buttonCloseSearcher);
        // asignar listeners a las pestañas de la barra.
        mLayoutTabOffers.setOnClickListener(mOnOffersClickListener);
        mLayoutTabMap.setOnClickListener(mOnMapClickListener);
        mLayoutTabSearch.setOnClickListener(mOnSearchClickListener);
        mLayoutTabFilter.setOnClickListener(mOnFilterClickListener);
        mButtonCLoseSearcher.setOnClickListener(mOnCloseSearcherListener);

        // asignacion menu poner array correcto
        mMenuListView = (ListView) findViewById(R.id.menuListView);
        // Menu titles come from the R.array.menu resource. mOnGroupClickListener acts on row
        // positions in this list.
        ArrayList<String> alTitles = new ArrayList<String>();
        Collections.addAll(alTitles, getResources().getStringArray(R.array.menu));

        mMenuDrawerAdapter = new MenuDrawerAdapter(this,alTitles);
        
        mMenuListView.setAdapter(mMenuDrawerAdapter);

        // Poner listeners de los grupos
        mMenuListView.setOnItemClickListener(mOnGroupClickListener);

        // View para mostrar en tablet el lateral drecho del layaout
        mLayoutRightPanelContainer = (RelativeLayout) findViewById(R.id.fragmentRightPanelContainer);

        // hay una capa trasnlucida que es para cerrar el panel cuando se le haga click.
        mLayoutTranslucentLayer = (LinearLayout) findViewById(R.id.layoutTranslucentLayer);

        // Tapping outside the tablet panel behaves like back, closing the panel through
        // multiPaneBackPressed.
        if(mLayoutTranslucentLayer!=null){
            mLayoutTranslucentLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    multiPaneBackPressed();
                }
            });
        }
    }

    public void updateAdapter(int which) {
    	// mCurrentTypology changes at once, on the calling thread. The background task only reads
    	// that typology's categories, and any exception, such as an index past the end of the
    	// typology list, is caught and printed.
    	mCurrentTypology = which;
		final ArrayList<ModelCategory> categories = new ArrayList<ModelCategory>();
	    GPSTracker mGPSTracker = new GPSTracker(mActivity);
	    Location mLoc = mGPSTracker.getLocation();
	    new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					// Categorias de la tipologia en curso
					ModelTypology typology = (ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity()
							.getTypologies().get(mCurrentTypology);
					if (typology.getCategories() != null) {
						categories.addAll(typology.getCategories());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/* Funcion para ocultar el panel derecho de tablet.
     * Es utilizada cuando se produce algun evento que requiera cerrar el panel.
     */
    private void hideRightPanel(){
        // Null-safe so phones can call it. The drawer is enabled again in every case.
        if (mLayoutRightPanelContainer != null){
            mLayoutRightPanelContainer.setVisibility(View.GONE);
        }
        if (mLayoutTranslucentLayer != null){
            mLayoutTranslucentLayer.setVisibility(View.GONE);
        }

        enableMenuDrawer(true);
    }

    /* Funcion para mostrar el panel derecho (solo ocurre en tablets).*/
    private void showRightPanel(){
        // Does not touch the drawer; callers that open the panel disable it themselves.
        if (mLayoutRightPanelContainer != null){
            mLayoutRightPanelContainer.setVisibility(View.VISIBLE);
        }

        if (mLayoutTranslucentLayer != null){
            mLayoutTranslucentLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Metodo para volver a formatear los modelos de ofertas.
     * mModelFilteredOffers pasa a ser el modelo con todas las ofertas de la vertical en curso
     * y se quita la categoria/subcategoria seleccionada.
     */
    public void resetModelOffers(boolean total){
        // The filtered model becomes the current typology's full offer list, and any selection is
        // cleared. mSelectedCategory 0 points to the "all" entry that MakeCategories puts first.
        mModelFilteredOffers = ((ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getOffers();

        mSelectedCategory = 0;
        mModelCategorySelected = null;
        mModelSubCategorySelected = null;
    }

    /*
     * === ACTIVITY LISTENERS ===
     */
    public ModelOffers getModelOffers(){
        // Returns null until resetModelOffers or Filtrar has run.
        return mModelFilteredOffers;
    }

    /**
     * Metodo para mostrar el fragmento UserFragment<br>.
     *
     * @param fromDetail True si se entra desde el detalle de una oferta.
     * @param fromTickets True si se entra desde mis entradas.
     * @param urlExtern Para pago de compras
     */
    @Override
	public void showUser(boolean fromDetail, boolean fromTickets, String urlExtern) {
    	// Reused after the first call, so the fragment's state carries over between openings.
    	if (mFragmentUser == null) {
            mFragmentUser = new FragmentUser();
        }
    	
    	mUrlExtern = urlExtern;

        // Search bar and tab bar are hidden while the user screen is shown.
        hideSearcher();
        if (android.os.Build.VERSION.SDK_INT < 11){
            hideTabBar();
        } else {
            hideTabBar();
        }

        // doLogin reads these after a successful login. Neither set means refresh the user screen,
        // fromDetail leads to purchase, and fromTickets leads to the tickets list.
        mFlagFromDetailOffer = fromDetail;
        mFlagFromTickets = fromTickets;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // When the home list is not showing, the top entry is popped first, so the user screen
        // takes the place of the current screen instead of stacking on it.
        if (fragmentManager.getBackStackEntryCount() > 0  && mFragmentVerticalHome != null && !mFragmentVerticalHome.isVisible()){
            fragmentManager.popBackStack();
        }

        // On tablets the panel content is replaced without a new back stack entry. On phones the
        // home container is replaced and the step is recorded, so back returns.
        if (isMultiPane()){
            trans.replace(R.id.layoutRightPanelFragmentContainer, mFragmentUser);
            showRightPanel();
        } else{
            trans.addToBackStack(null);
            trans.replace(R.id.fragmentHomeContainer, mFragmentUser);
        }
        trans.commit();

        // The drawer stays off until the back stack empties or hideRightPanel runs.
        enableMenuDrawer(false);
        
        // Obtener Tag Manager y abrir contenedor de GTM
		TagManager tagManager = TagManager.getInstance(this);
		// The page name is the container's "menu" string joined with its "profile" string. It is
		// tracked only when the container becomes available, which may be after the screen
		// changes.
		ContainerOpener.openContainer(tagManager,
				"GTM-N68DRM",
				ContainerOpener.OpenType.PREFER_NON_DEFAULT, null, new ContainerOpener.Notifier() {
					@Override
					public void containerAvailable(Container paramContainer) {
						trackPageView(paramContainer.getString("menu") + paramContainer.getString("profile"));
					}
				});
    }

    /**
     * Metodo para mostrar el fragmento de mis entradas<br>.
     */
    @Override
    public void showTickets() {
        // Created once and reused.
        if (mFragmentTickets == null) {
            mFragmentTickets = new FragmentTickets();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Any top entry is popped first, so tickets replace the screen that was showing.
        if (fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        }

        // Unlike showUser, the tablet path also records a back stack entry. onBackPressed pops it
        // before closing the panel.
        if (isMultiPane()){
            trans.addToBackStack(null);
            trans.replace(R.id.layoutRightPanelFragmentContainer, mFragmentTickets);
            showRightPanel();
        } else{
            trans.addToBackStack(null);
            trans.replace(R.id.fragmentHomeContainer, mFragmentTickets);
        }
        trans.commit();

        enableMenuDrawer(false);
        
        // Obtener Tag Manager y abrir contenedor de GTM
		TagManager tagManager = TagManager.getInstance(this);
		ContainerOpener.openContainer(tagManager,
				"GTM-N68DRM",
				ContainerOpener.OpenType.PREFER_NON_DEFAULT, null, new ContainerOpener.Notifier() {
					@Override
					public void containerAvailable(Container paramContainer) {
						// Page name built from the container's "menu" and "tickets" strings.
						trackPageView(paramContainer.getString("menu") + paramContainer.getString("tickets"));
					}
				});
    }

    /**
     * Metodo para mostrar el fragmento de seleccion de ciudad.<br>
     */
    @Override
    public void showCitySelection() {
        if (mFragmentCity == null) {
            mFragmentCity = new FragmentCity();
        }

        // Search bar and tab bar are hidden while the city list is shown.
        hideSearcher();

        if (android.os.Build.VERSION.SDK_INT < 11){
            hideTabBar();
        } else {
            hideTabBar();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // The pop happens only on phones, and only when a map fragment exists and is not the
        // visible screen.
        if (fragmentManager.getBackStackEntryCount() > 0 && mFragmentOffersMap != null && !mFragmentOffersMap.isVisible() && !isMultiPane()){
            fragmentManager.popBackStack();
        }

        // Both layouts record a back stack entry. On tablets onBackPressed pops it when the city
        // screen is visible.
        if (isMultiPane()){
            trans.addToBackStack(null);
            trans.replace(R.id.layoutRightPanelFragmentContainer, mFragmentCity);
            showRightPanel();
        } else{
            trans.addToBackStack(null);
            trans.replace(R.id.fragmentHomeContainer, mFragmentCity);
        }
        trans.commit();

        enableMenuDrawer(false);
        
        // Obtener Tag Manager y abrir contenedor de GTM
  		TagManager tagManager = TagManager.getInstance(this);
  		ContainerOpener.openContainer(tagManager,
  				"GTM-N68DRM",
  				ContainerOpener.OpenType.PREFER_NON_DEFAULT, null, new ContainerOpener.Notifier() {
  					@Override
  					public void containerAvailable(Container paramContainer) {
  						// Page name built from the container's "menu" and "city_change" strings.
  						trackPageView(paramContainer.getString("menu") + paramContainer.getString("city_change"));
  					}
  				});
    }

    /**
     * Metodo para mostrar la lista de ofertas del modelo actual.<br>
     */
    @Override
    public void showOffers() {
        Log.i("Menu Drawer", "show offers");
        // Leaving the map view. The category shift below undoes the one showMap applied.
        isMap = false;
        ModelTypology typo = (ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(getCurrentTypology());
    	// On "cerca de mi" typologies the list has one more entry than the map, so the index moves
    	// up by one. For example, 2 on the map becomes 3 here, while 0 ("all") stays 0.
    	if (mSelectedCategory > 0){
    		if (typo.isCercaDeMi()){
    			mSelectedCategory++;
    		}
    	}
        mDrawer.closeMenu(true);

        // A new home fragment is built with the current filter only when none exists and there are
        // filtered offers to show. Otherwise the existing one is reused.
        if (mFragmentVerticalHome == null && mModelFilteredOffers != null && !mModelFilteredOffers.getOffers().isEmpty()) {
            mFragmentVerticalHome = FragmentVerticalHome.newInstance(mCurrentTypology, -1.0F, mModelFilteredOffers, mModelCategorySelected, mSelectedCategory, mSelectedSubCategory);
        }
        mFragmentVerticalHome.setDelegateActionBar(this);

        // Tells the list not to reload, since it already holds the filtered offers.
        setShouldReloadOffers(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // One entry is popped first so switching tabs does not keep stacking screens.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }

        FragmentTransaction trans = fragmentManager.beginTransaction();
        // The home list is put back with a back stack entry.
        trans.replace(R.id.fragmentHomeContainer, mFragmentVerticalHome);
        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        trans.commit();
    }

    /* Lanza el fragmento de Busqueda.
     *
     * @param filter: La actividad recibe el texto que se quiere filtrar.
     */
    @Override
    public void showSearch(String filter) {
        Log.i("Menu Drawer", "show searh");
        mDrawer.closeMenu(true);
        hideTabBar();
        // Phones get a new search fragment each time, which starts empty and fetches because the
        // search controller is flagged to download. Tablets open the landscape search activity
        // instead.
        AdapterView.OnItemClickListener listener;
        if (!isMultiPane()){
        	listener = new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The tapped offer is taken by position from the search fragment's current
	                // results.
	                ModelOffer offer = mFragmentSearch.getOffers().get(position);
	                if (mFragmentSearch != null && mFragmentSearch.getOffers() != null && !mFragmentSearch.getOffers().getOffers().isEmpty()) {
	                    // isSearch is true, so showOfferDetail trusts the offer's own sku flag and
	                    // skips the typology lookup, as search results may belong to other
	                    // verticals.
	                    showOfferDetail(offer.getId() + "", mCurrentTypology + "", offer.getIcon(), true, false, offer.isSkuproduct());
	                }
	            }
	        };

	        OffersSearchAdapter adapter = new OffersSearchAdapter(this, new ModelOffers());
	        // The adapter and the fragment start with separate empty ModelOffers instances.
	        mFragmentSearch = FragmentSearch.newInstance(filter, new ModelOffers(), adapter, listener);
	        mFragmentSearch.setDelegateActionBar(this);
	
	        setShouldReloadOffers(false);
	        
            // Marks the search model as needing a fresh download before the fragment queries it.
            ControllerModelSearchOffer.INSTANCE.setDownloadRequired(true);
	        FragmentManager fragmentManager = getSupportFragmentManager();
	        FragmentTransaction trans = fragmentManager.beginTransaction();
	
	        trans.replace(R.id.fragmentHomeContainer, mFragmentSearch);
	        trans.addToBackStack(null);
	        trans.commit();
        } else{
        	// The tablet path takes the text from the search box, not from the filter argument,
        	// along with the current typology index as a string.
        	ControllerModelSearchOffer.INSTANCE.setDownloadRequired(true);
        	Intent offerDetailIntent = new Intent(this, ActivityDetailSearchLandscape.class);
			Bundle args = new Bundle();
			args.putString("typologyId", mCurrentTypology+"");
			args.putString("filterSearch", mEditTextSearch.getText().toString());
			offerDetailIntent.putExtras(args);
			startActivity(offerDetailIntent);
        }
    }

    /**
     * Metodo para mostrar el mapa con las ofertas.<br>
     * Se utilizan las ofertas filtradas si las hay, o todas las de la tipologia en curso.
     */
    @Override
    public void showMap(){
        Log.i("Menu Drawer", "show map");
        // Fetched here only to check whether the typology is "cerca de mi".
        ModelTypology typo = (ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(getCurrentTypology());
        isMap = true;
    	// The map list has no distance entry, so the index moves down by one when above 0. For
    	// example, 3 becomes 2.
    	if (mSelectedCategory > 0){
    		if (typo.isCercaDeMi()){
    			mSelectedCategory--;
    		}
    	}
        FragmentManager fragmentManager = getSupportFragmentManager();

        // One entry is popped so the map replaces the current screen.
        if (fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        }

        FragmentTransaction trans = fragmentManager.beginTransaction();

        // The filtered offers and selection go to the map when there are any. Otherwise it gets
        // the typology's full list with no category or subcategory.
        if (mModelFilteredOffers != null && !mModelFilteredOffers.getOffers().isEmpty()){
            mFragmentOffersMap = FragmentOffersMap.newInstance(mSelectedCategory, mModelFilteredOffers, mModelCategorySelected, mCurrentTypology, mModelSubCategorySelected);
        } else{
            mFragmentOffersMap = FragmentOffersMap.newInstance(mSelectedCategory,
                    ((ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getOffers(), null, mCurrentTypology, null);
    	}
        Log.e("LOGAZO!", ""+mCurrentTypology);
        // The fragment is committed and the map tab highlighted only when at least one offer has a
        // location. Otherwise a toast is shown, though the pop and the category shift above have
        // already happened.
        if (mFragmentOffersMap.hasOffersWithLocations()){
            configureItemTabBarChecked(mImageViewMap);

            trans.replace(R.id.fragmentHomeContainer, mFragmentOffersMap);
            trans.addToBackStack(null);
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.commit();
        } else{
            Toast.makeText(this, getResources().getString(R.string.offers_without_location), Toast.LENGTH_SHORT).show();
        }
        // The drawer is closed in both outcomes.
        mDrawer.closeMenu(true);
    }

    /**
     * Metodo para mostrar el fragmento de Offers.<br>
     *
     * @param offerId Id de la oferta seleccionada para obtener datos de mas bajo nivel.
     * @param typologyId Identifincador de tipologia, con ello indicamos de donde es la oferta.
     * @param icon Icono de la oferta.
     * @param isSearch True si la oferta fue seleccionado desde una busqueda.
     * @param isNewsLetter True si se entra desde la newsletter.
     * @param isSku True si la oferta es de productos.
     */
	@Override
	public void showOfferDetail(String offerId, String typologyId, String icon,
			boolean isSearch, boolean isNewsLetter, boolean isSku) {
		
		// These four values are kept so onItemsSelected can rebuild the same product detail later.
		mOfferId = offerId;
		mTypologyId = typologyId;
		mIcon = icon;
		mIsNewsLetter = isNewsLetter; 
        // Product details start with no items added.
        int productsAdded = 0;

        
        // For offers not from a search, the sku flag comes from the offer in the current typology
        // and overrides the argument. The argument is kept only when no offer with that id is
        // found there.
        if (!isSearch){
        	ModelOffers offers =((ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getOffers();
            ModelOffer offer = offers.getOffer(Integer.parseInt(mOfferId));
            	
        	if (offer != null){
            	isSku = offer.isSkuproduct();
        	}        
        }

        // An open search bar is closed so it does not stay over the detail.
        if (mLayoutSearch.getVisibility() == View.VISIBLE){
            hideSearcher();
        }
        // Phones show the detail as a fragment in the home container. Tablets start
        // ActivityDetailLandscape.
        if (!isMultiPane()){
			// Si no es un producto
        	if(!isSku){
        			// A new detail fragment is made on each call from the offer and typology ids,
        			// icon and newsletter flag.
        			mFragmentDetailOffer = FragmentDetailOffer.newInstance(offerId, typologyId, icon, isNewsLetter);
	        }else if(isSku){
	        			// Product offers use the products detail, starting with a quantity of 0.
	        			mFragmentDetailProducts = FragmentDetailProducts.newInstance(offerId, typologyId, icon, 
			                                          isNewsLetter, productsAdded);
			} else {
	            try {
	                Bundle args = new Bundle();
	                args.putString("offerId", offerId);
	                args.putString("typologyId", typologyId);
	                args.putBoolean("isSearch", isSearch);
	                args.putBoolean("isSearch", isNewsLetter);
	                args.putString("iconURL", icon);
	                if(!isSku){
	                    mFragmentDetailOffer.setArguments(args);
	                }else{
	                    args.putInt("itemQuantity", productsAdded);
	                    mFragmentDetailProducts.setArguments(args);
	                }
	            } catch(Exception e) {
	                e.printStackTrace();
	            }
	        }
            
            // The tab bar stays hidden while a detail is showing.
            hideTabBar();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            // Recorded so back returns to the screen that opened the detail.
            trans.addToBackStack(null);
            if(!isSku){
            	trans.replace(R.id.fragmentHomeContainer, mFragmentDetailOffer);
	        }else{
	            trans.replace(R.id.fragmentHomeContainer, mFragmentDetailProducts);
	        }

            trans.commit();
        } else{
        	Intent offerDetailIntent = new Intent(this, ActivityDetailLandscape.class);
			Bundle args = new Bundle();
			args.putString("offerId", offerId);
			args.putString("typologyId", typologyId);
			args.putBoolean("isSearch", isNewsLetter);
			args.putString("iconURL", icon);
			args.putBoolean("isSearch", isSearch);
            // The landscape activity gets the pager position and filter state so it can rebuild
            // the list around the detail. The scroll offset is always 0.
            args.putInt("pagerSelectedItem", mFragmentVerticalHome.getSelectedVertical());
			args.putFloat("pagerVerticalScrollY", 0.0F);
			args.putInt("currentTypology", mCurrentTypology);

			Gson gson = new Gson();  
			// Gson turns a null category into the JSON text "null", so the extra is present even
			// without a filter.
			String json = gson.toJson(mModelCategorySelected);
			args.putString("selectedModelCategory", json);
			args.putInt("selectedCategory", mSelectedCategory);
			args.putInt("selectedSubCategory", mSelectedSubCategory);
			
			args.putBoolean("is_skus", isSku);
			
			offerDetailIntent.putExtras(args);
			// Request code 3 brings the result back to onActivityResult, which may switch the
			// typology.
			startActivityForResult(offerDetailIntent, DETAIL_OFFER_ACTIVITY_CODE_RESULT);
        }

        // The drawer is disabled while a detail is open, on both layouts.
        enableMenuDrawer(false);
	}

	/* === INTERFACES LISTENERS === */
	@Override
	public void doLogin(final boolean bReg) {

        // The dialog stays up until post-execute hides it, on both the success and error paths.
        showProgressDialog(getString(R.string.fragment_user_login_in));

        // The login call is made with mModelUser; the post delegate below receives its response.
        DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {
            @Override
            public LetsBonusWebServiceResponse doInBackground(String... values) {
                return login(mModelUser);
            }
        };

        OnPostExecuteDelegate post = new OnPostExecuteDelegate() {
            @Override
            public void onPostExecute(WebServiceResponse response) {
                // A refused log-in leaves the user logged out and shows the server's message.
                if (!response.isOKResponse()) {
                    hideProgressDialog();
                    Toast.makeText(ActivityHome.this, response.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                // On success the session is stored: "userLogged" true, "userName" as name and
                // surname joined by a space, and "userId".
                ObscuredSharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean("userLogged", true);
                editor.putString("userName", mModelUser.getName() + " " + mModelUser.getSurname());
                editor.putString("userId", mModelUser.getId());
                editor.commit();
                
                // Only a login that follows a registration reports the sign-up event to the mobile
                // SDK. Organisation, event and secret come from string resources, with currency
                // "EUR" and amount "0".
                if (bReg){
					MobileSDK mobileSDK = MobileSDK.getInstance(mActivity);
					
					String orgId = getString(R.string.LB_VELRATOR_ORGANIZATION);
					String event = getString(R.string.LB_VELRATOR_EVENT_REG);
					String secretCode = getString(R.string.LB_VELRATOR_SECRETCODE);
					
					// The event is skipped when the user has no id.
					if (mModelUser.getId() != null){
						mobileSDK.trackSaleWithAttributionToDownload(orgId, event, mModelUser.getId(), secretCode, "EUR", "0", false, 10);
					}
				}

                // Obtener Tag Manager y abrir contenedor de GTM
                TagManager tagManager = TagManager.getInstance(ActivityHome.this);
                ContainerOpener.openContainer(tagManager,
                        "GTM-N68DRM",
                        ContainerOpener.OpenType.PREFER_NON_DEFAULT, null, new ContainerOpener.Notifier() {
                            @Override
                            public void containerAvailable(Container paramContainer) {
                                // Page name built from the container's "menu" and "login_ok"
                                // strings.
                                trackPageView(paramContainer.getString("menu") + paramContainer.getString("login_ok"));
                            }
                        });

                // The progress dialog is closed before routing, whichever way the login goes next.
                hideProgressDialog();

                // A login from the menu refreshes the user screen in place and closes the
                // keyboard. A register screen still showing is popped, so the logged-in profile
                // appears.
                if(mFragmentUser != null && (!mFlagFromDetailOffer && !mFlagFromTickets )){
                    mFragmentUser.showUserContent();
                    mFragmentUser.hideKeyboard();
                    if(mFragmentRegister != null && mFragmentRegister.isVisible()){
                        getSupportFragmentManager().popBackStack();
                    }
                } else if (mFlagFromDetailOffer) {
                	// After a login started from an offer detail, the cart goes on to the purchase
                	// screen. Tablets use the landscape activity, and phones add a slide
                	// animation.
                	if (mUrlExtern == null){
	                	Intent intent = new Intent();
	                    // Pasar carro
	                    intent.putExtra("cartItems", ControllerCart.INSTANCE.getCart());
	                    if (isMultiPane()){
	                    	intent.setClass(getApplicationContext(), ActivityPurchaseLandscape.class);
	                    	startActivity(intent);
	                    } else {
	                    	intent.setClass(getApplicationContext(), ActivityPurchase.class);
	                    	startActivity(intent);
	                    	overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_out_enter);
	                    }
                	} else {
                    	// With an external payment URL the finish-purchase screen opens with that
                    	// URL and "0" as sale and typology ids, under request code 6.
                    	// onActivityResult acts only on code 3.
                    	Intent intent = new Intent();
                        // Pasar carro
                        intent.putExtra("cartItems", ControllerCart.INSTANCE.getCart());
                        if (isMultiPane()){
                        	intent.setClass(mActivity.getApplicationContext(), ActivityFinishPurchaseLandscape.class);
                        } else {
                            intent.setClass(mActivity.getApplicationContext(), ActivityFinishPurchase.class);
                        }
                        intent.putExtra("urlPaypal", mUrlExtern);
                        intent.putExtra("idSale", "0");
                        intent.putExtra("typologyId", "0");
                        startActivityForResult(intent, 6);
                    }
                	// The user screen is left after starting the purchase, so back from purchase
                	// returns to the detail.
                	onBackPressed();
                } else if (mFlagFromTickets){
                	// A login started from "my tickets" goes straight to the tickets list.
                	showTickets();
                }
            }
        };
        // The delegates run through BasicAsyncTask, with the request in bg and UI updates in post.
        BaseAsyncActivity.BasicAsyncTask task = new BaseAsyncActivity.BasicAsyncTask(bg, post);
        task.execute();
	}

    @Override
    public void doRegister(final ModelUser user){
        // Registration runs in the background. On success the email and password are stored under
        // "userMail" and "userPasswdMD5", and a login follows.
        showProgressDialog(getString(R.string.fragment_user_registering));

        DoInBackgroundDelegate bg = new DoInBackgroundDelegate() {
            @Override
            public LetsBonusWebServiceResponse doInBackground(String... values) {
                return register(user);
            }
        };

        OnPostExecuteDelegate post = new OnPostExecuteDelegate() {
            @Override
            public void onPostExecute(WebServiceResponse response) {
                // A refused registration shows the server's message and logs nobody in.
                if (!response.isOKResponse()) {
                    hideProgressDialog();
                    Toast.makeText(ActivityHome.this, response.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                mPrefs.edit().putString("userMail", user.getEmail()).commit();
                mPrefs.edit().putString("userPasswdMD5", user.getPassword()).commit();

                // Obtener Tag Manager y abrir contenedor de GTM
                TagManager tagManager = TagManager.getInstance(ActivityHome.this);
                ContainerOpener.openContainer(tagManager,
                        "GTM-N68DRM",
                        ContainerOpener.OpenType.PREFER_NON_DEFAULT, null, new ContainerOpener.Notifier() {
                            @Override
                            public void containerAvailable(Container paramContainer) {
                                // Page name built from the container's "menu" and "signin_ok"
                                // strings.
                                trackPageView(paramContainer.getString("menu") + paramContainer.getString("signin_ok"));
                            }
                        });
                
                // Passing true makes the login that follows report the registration event.
                doLogin(true);

            }
        };
        BaseAsyncActivity.BasicAsyncTask task = new BaseAsyncActivity.BasicAsyncTask(bg, post);
        task.execute();
    }

    @Override
    public void showGrid() {
    }

    @Override
    public void showDeals() {
        // On phones the whole back stack is cleared, inclusive, and the home list goes back in
        // without a back stack entry, leaving it as the only screen. Tablets only close the side
        // panel.
        if (!isMultiPane()){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);

            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.replace(R.id.fragmentHomeContainer, mFragmentVerticalHome);
            trans.commit();
        } else{
            hideRightPanel();
        }

        // The drawer is enabled in both layouts.
        enableMenuDrawer(true);
    }

    /**
     * Metodo a realizar cuando se presiona el botón hacia atras
     * Cuando se muestra el lateral es para ocultarlo. (TABLET).
     */
    public void multiPaneBackPressed(){
        // On tablets an open panel closes first, with keyboards dismissed and the tab bar
        // restored. Only with the panel closed does back reach the default handling. Phones go
        // straight to the default and enable the drawer again.
        if (isMultiPane()){
            if (mLayoutTranslucentLayer != null && mLayoutTranslucentLayer.getVisibility() == View.VISIBLE){
                hideAllKeyboards();

                hideRightPanel();
                showTabBar();
            } else{
                super.onBackPressed();
            }
        } else{
            super.onBackPressed();
            enableMenuDrawer(true);
        }
    }

    /* Realiza el evento del boton back pulsado.
     * Primero cierra el menu lateral si esta abierto.
     * Caso especial para tablet.  */
    @Override
    public void onBackPressed() {
    	// An open menu takes the first back press. After that, the first visible fragment in the
    	// order below decides what back does.
    	if (mDrawer != null && mDrawer.isMenuVisible()){
    		mDrawer.closeMenu(true);
    	} else {
	        // The offer detail handles back first. When it returns false, the default tablet or
	        // phone handling runs.
	        if (mFragmentDetailOffer != null && mFragmentDetailOffer.isVisible()){
	            if (!mFragmentDetailOffer.onBackPressed()){
	                multiPaneBackPressed();
	            }
	        } else if (mFragmentTickets != null && mFragmentTickets.isVisible()){
	            // On tablets the panel's tickets entry is popped before the fragment's own
	            // handling.
	            if (isMultiPane()){
	                getSupportFragmentManager().popBackStack();
	            }
	            if (!mFragmentTickets.onBackPressed()){
	                multiPaneBackPressed();
	            } else{
	                // When the tickets fragment consumed the press, the drawer stays off because
	                // the user is still in a sub-screen.
	                enableMenuDrawer(false);
	            }
	        } else if (mFragmentCity != null && mFragmentCity.isVisible()){
	            if (isMultiPane()){
	                getSupportFragmentManager().popBackStack();
	            }
	            if(!mFragmentCity.onBackPressed()){
	                multiPaneBackPressed();
	            }
	        } else if (mFragmentSearch != null && mFragmentSearch.isVisible()){
	            // Search only pops its own entry.
	            getSupportFragmentManager().popBackStack();
	        } else if (mFragmentVerticalHome != null && mFragmentVerticalHome.isVisible() && !isMultiPane()){
	            // With the home list visible on a phone, an entry is popped and then the default
	            // back handling runs.
	            getSupportFragmentManager().popBackStack();
	            super.onBackPressed();
	        } else if (mFragmentOffersMap != null  && mFragmentOffersMap.isVisible()){
	            // Leaving the map highlights the offers tab, and the category index moves up one
	            // on "cerca de mi" typologies, matching showOffers.
	            configureItemTabBarChecked(mImageViewOffers);
	            getSupportFragmentManager().popBackStack();
            	isMap = false;
            	ModelTypology typo = (ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(getCurrentTypology());
            	if (mSelectedCategory > 0){
            		if (typo.isCercaDeMi()){
            			mSelectedCategory++;
            		}
            	}
	        } else if (mFragmentUser != null && mFragmentUser.isVisible() && isMultiPane()){
	        	// Reached only on tablets, because the branch condition already requires
	        	// multi-pane.
	        	if (isMultiPane()){
	                getSupportFragmentManager().popBackStack();
	            }
	            multiPaneBackPressed();
	        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0){
	            // The products detail runs its own back first. A cart with at least one item then
	            // asks for confirmation before leaving; an empty or null cart just pops.
	            if (mFragmentDetailProducts != null && mFragmentDetailProducts.isVisible()){
	            	mFragmentDetailProducts.onBackPressed();
	            	
	            	// Con productos en el carro se pide confirmacion antes de salir
	            	HashMap<String, Integer> carro = ControllerCart.INSTANCE.getCart();
	            	if(!(carro == null || carro.isEmpty())){
	            		IrAtras();
	            	} else {
	            		getSupportFragmentManager().popBackStack();
	            	}
	            } else {
	            	getSupportFragmentManager().popBackStack();
	            	// The drawer is enabled again when the user screen is visible.
	            	if (mFragmentUser != null && mFragmentUser.isVisible()){
		                enableMenuDrawer(true);
		            }
	            }
	        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
	            // Nothing left on the stack, so the default tablet or phone handling applies.
	            multiPaneBackPressed();
	        }
    	}
    }

    private void IrAtras() {
    	
        //Get dialog builder
    	AlertDialog.Builder builder;
    	
        // Holo light dialog theme on API 11 and above, since Holo exists only from API 11.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
        	builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light_Dialog));
		} else {
			builder = new AlertDialog.Builder(mActivity);
		}
    	
        builder.create();

        // Pinchar en Ok --> Se vacia el carro y se sale
        builder.setPositiveButton(mActivity.getString(R.string.accept), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Confirming empties the shared cart and pops the products detail.
            	ControllerCart.INSTANCE.getCart().clear();
            	getSupportFragmentManager().popBackStack();
            }
        });

        // Pinchar en Cancel --> Se queda
        builder.setNegativeButton(mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The message asks whether to leave with items in the cart. Cancel leaves the cart and
        // screen as they are.
        builder.setMessage(mActivity.getString(R.string.fragment_popup_cart));

        builder.show();
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events reach the city fragment while it is visible, and still go on to the default
        // handling.
        if(mFragmentCity != null && mFragmentCity.isVisible()){
            mFragmentCity.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Metodo para mostrar el ProgressDialog.
     *
     * @param message Mensaje a mostrar en el ProgressDialog.
     */
    @Override
    public void showProgressDialog(String message){
        // Kept public so fragments can show the base activity's progress dialog.
        super.showProgressDialog(message);
    }

    /**
     * Metodo para ocultar el ProgressDialog.
     */
    @Override
    public void hideProgressDialog(){
        super.hideProgressDialog();
    }

    /**
     * Muestra el fragment de registro.
     */
    @Override
    public void showRegister(){
        // Both layouts record a back stack entry. Tablets show the register form in the right
        // panel.
        if (mFragmentRegister == null) {
            mFragmentRegister = new FragmentRegister();
        }
        hideTabBar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        trans.addToBackStack(null);
        if (!isMultiPane()){
            trans.replace(R.id.fragmentHomeContainer, mFragmentRegister);
        } else {
            trans.replace(R.id.layoutRightPanelFragmentContainer, mFragmentRegister);
            showRightPanel();
        }
        trans.commit();
        
        // Obtener Tag Manager y abrir contenedor de GTM
        TagManager tagManager = TagManager.getInstance(this);
        ContainerOpener.openContainer(tagManager,
                "GTM-N68DRM",
                ContainerOpener.OpenType.PREFER_NON_DEFAULT, null, new ContainerOpener.Notifier() {
                    @Override
                    public void containerAvailable(Container paramContainer) {
                        // Page name built from the container's "menu" and "signin" strings.
                        trackPageView(paramContainer.getString("menu") + paramContainer.getString("signin"));
                    }
                });

    }

    /**
     * Devuelve la instancia del fragmento que contiene los verticales.<br>
     *
     * @return FragmentVerticalHome vertical en curso
     */
    public FragmentVerticalHome getFragmentVerticalHome(){
        // Fragments use this to reach the pager of verticals.
        return mFragmentVerticalHome;
    }

    public FragmentDetailOffer getFragmentDetailOffer(){
        return mFragmentDetailOffer;
    }

    /**
     * Unlike the tracking calls, this opens the container with PREFER_FRESH, so the latest
     * published "last_version" value is preferred.
     */
    private void checkUpdate() {
        TagManager tagManager = TagManager.getInstance(this);

        // Versions are compared part by part as numbers, so "1.10" ranks above "1.9". "1.3"
        // against an installed "1.2" is positive and prompts. If the package lookup fails, version
        // keeps the container value, the comparison gives 0, and nothing is shown.
        ContainerOpener.openContainer(tagManager,
                "GTM-N68DRM",
                ContainerOpener.OpenType.PREFER_FRESH, null, new ContainerOpener.Notifier() {
                    @Override
                    public void containerAvailable(Container paramContainer) {
                        // Get the value of "last_version" from a container,
                        // or null if there isn't one.
                        String appLastVersion = paramContainer.getString("last_version");
                        
                        // A container without "last_version" shows no prompt.
                        if (appLastVersion != null) {
	                        String version = appLastVersion;
		    				try {
		    					PackageInfo pInfo;
		    					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    					
		    					version = pInfo.versionName;
		    						
		    				} catch (PackageManager.NameNotFoundException e) {
		    					e.printStackTrace();
		    				}
		    				
		    				
		    				Log.d("Home", "Notifying version: "+ appLastVersion +". Comparator: "+ compareVersions(appLastVersion, version));
		    				
		    				if (compareVersions(appLastVersion, version) > 0){                 
		    					
		    					// The time is compared with the stamp that
		    					// showUpdateAvailableDialog writes when it shows the prompt.
		    					long currentTime = Calendar.getInstance().getTimeInMillis();
				    			long lastUpdateNotify = mPrefs.getLong("lastUpdateNotification", 0);
				    			// A version not prompted before is recorded, and the prompt is
				    			// scheduled after 3000 ms, ignoring the "later" choice. For a
				    			// version already recorded, the "later" flag blocks the prompt,
				    			// and otherwise it repeats once more than 10,800,000 ms have
				    			// passed since the last one. For example, a prompt 2 hours ago
				    			// means nothing is shown now.
				    			if (!appLastVersion.equalsIgnoreCase(mPrefs.getString("lastVersionNotified", ""))){
				    				// Es una nueva version
				    				mPrefs.edit().putString("lastVersionNotified", appLastVersion).commit();
				    				// Customized open alert.
				            		mUpdateHandler.sendMessageDelayed(new Message(), 3000);
				    			} else {
				    				// Si es la misma version hay que comprobar que ha pasado el tiempo (3 horas)
				    				if (!mPrefs.getBoolean("notNotifyUpdate", false)){
				    					if (currentTime > lastUpdateNotify + 10800000L){
				    						// Customized open alert.
				    						mUpdateHandler.sendMessageDelayed(new Message(), 3000);
				    					}
				    				}
				    			}
		    				}
                    	}
                    }
                });
    }

    /**
     * A missing part counts as "0", so "1.2" equals "1.2.0". A part that is not a number is
     * compared as text, so "1.2b" against "1.2a" gives a positive result. Returns the first
     * non-zero part comparison, or 0 when all parts match.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(sa), Integer.parseInt(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    //DIALOG LISTENERS
    public void doDialogOfferPositiveClick() {
    	Toast.makeText(mActivity, "Ir directamente la oferta seg\ufffdn id.", Toast.LENGTH_SHORT).show();
    }
    
    public void doDialogOfferCancelClick(){
    	
    }

    /**
     * Any dialog already tagged "dialog" is dropped before the update dialog is shown under the
     * same tag. Showing it also clears "notNotifyUpdate" and stamps "lastUpdateNotification",
     * which restarts the three-hour wait in checkUpdate.
     */
    @SuppressLint("Recycle")
	private void showUpdateAvailableDialog(){
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentAlertDialog newFragment = FragmentAlertDialog.newInstance();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        newFragment.show(getSupportFragmentManager(), "dialog");

        // Cuando se ha mostrado el mensaje quitamos el campo para no mostrar la update.
        mPrefs.edit().remove("notNotifyUpdate").commit();

        // Seteamos la preferencia de la fecha de la ultima notificacion.
        mPrefs.edit().putLong("lastUpdateNotification", Calendar.getInstance().getTimeInMillis()).commit();
    }
	
	@SuppressLint("Recycle")
	private void showOfferDialog() {
		// The offer dialog is tagged with its class name, so an older copy can be found and
		// removed first.
		FragmentOfferAlertDialog dialogOffer = FragmentOfferAlertDialog.newInstance();
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(FragmentOfferAlertDialog.class.getSimpleName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        
        try{
        	// Showing a dialog after the activity has saved its state throws
        	// IllegalStateException. This is caught and logged instead of ending the activity.
        	dialogOffer.show(getSupportFragmentManager(), FragmentOfferAlertDialog.class.getSimpleName());
        }catch(IllegalStateException e){
        	Log.e(TAG, "Imposible lanzar dialogOffer (IllegalStateException)");
        	e.printStackTrace();
        }catch(Exception e){
        	Log.e(TAG, "Imposible lanzar dialogOffer (Exception)");
        	e.printStackTrace();
        }
	}
	
	/**
	 * Opens the app's store page with ACTION_VIEW, which the system sends to whatever app handles
	 * the link.
	 */
	public void doDialogPositiveClick() {
		// Launch google play in the app details page.
        Intent googlePlayIntent =
				 new Intent(Intent.ACTION_VIEW).
				 setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selralia.letsbonus"));

        startActivity(googlePlayIntent);
	}
	
	/**
	 * Choosing "later" sets "notNotifyUpdate". checkUpdate reads it to skip repeat prompts for an
	 * already recorded version, while a newer version still prompts.
	 */
	public void doDialogNeutralClick() {
		// Update later button.
		mPrefs.edit().putBoolean("notNotifyUpdate", true).commit();
	}
	
	public void doDialogCancelClick(){
		
	}


    /**
     * Index into the current city's typology list, used with get() across this activity.
     */
    public int getCurrentTypology() {
        return mCurrentTypology;
    }

    /**
     * Returns a boxed Boolean, set to true in onCreate before any reader can see it.
     */
    public Boolean getShouldReloadOffers() {
        return mShouldReloadOffers;
    }

    public void setShouldReloadOffers(Boolean mShouldReloadOffers) {
        this.mShouldReloadOffers = mShouldReloadOffers;
    }

    public MenuDrawerAdapter getMenuDrawerAdapter() {
        return mMenuDrawerAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the landscape detail, request code 3, with data attached, is
        // handled. Other request codes are ignored here.
        if (resultCode == RESULT_OK) {
            if (requestCode == DETAIL_OFFER_ACTIVITY_CODE_RESULT){
                if (data != null){
                	// "isSearch" defaults to true when missing. When the detail moved to another
                	// typology and the detail was not a search, the home list is rebuilt for the
                	// new typology and put in without a back stack entry.
                	if (mCurrentTypology != data.getExtras().getInt("currentTypology") && !data.getExtras().getBoolean("isSearch", true)){
                		mCurrentTypology = data.getExtras().getInt("currentTypology");
                		resetModelOffers(true);
                		mFragmentVerticalHome = FragmentVerticalHome.newInstance(mCurrentTypology, -1.0F);
	                    mFragmentVerticalHome.setDelegateActionBar(this);
	                    /* Actualizar adapter*/
	                    updateAdapter(mCurrentTypology);
	                    // The menu list is refreshed after the typology switch.
	                    mMenuDrawerAdapter.notifyDataSetChanged();
	                    FragmentManager fragmentManager = getSupportFragmentManager();
	                    FragmentTransaction trans = fragmentManager.beginTransaction();
	        	        trans.replace(R.id.fragmentHomeContainer, mFragmentVerticalHome);
                        trans.commit();
                        Log.e("LOGAZO!", ""+mCurrentTypology);
		    		} else if (mPrefs.getBoolean("mustReset", true) || (mCurrentTypology != data.getExtras().getInt("currentTypology") && data.getExtras().getBoolean("isSearch", true))){
		    			mCurrentTypology = data.getExtras().getInt("currentTypology");
		    			resetModelOffers(false);
		    			mFragmentVerticalHome.setSelectedVertical(mCurrentTypology);
		    			Log.e("LOGAZO!", ""+mCurrentTypology);
		    		}
                	Log.e("LOGAZO!", ""+mCurrentTypology);
                }
            }
        }
    }

    public RelativeLayout getLayoutTabBar() {
        return mLayoutContentTabBar;
    }

    /**
     * Slides the bar back to its resting position and makes it visible as the animation starts.
     * The flag is set first, so it reads true before the slide is done.
     */
    public void showTabBarWihtAnimation_(){
        isShowingTabBar = true;
        if (mLayoutContentTabBar != null){
            ObjectAnimator animation = ObjectAnimator.ofFloat(mLayoutContentTabBar, "translationY", 0f);
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mLayoutContentTabBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animation.start();
        }
    }

    public void hideTabBarWihtAnimation_(){
        // Animates only when the bar has been laid out with a height. It slides down by its own
        // height and becomes GONE at the end, and the flag is cleared whether or not it animated.
        if (mLayoutContentTabBar != null && mLayoutContentTabBar.getHeight() != 0){
            ObjectAnimator animation = ObjectAnimator.ofFloat(mLayoutContentTabBar, "translationY", mLayoutContentTabBar.getHeight());
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mLayoutContentTabBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animation.start();
        }
        isShowingTabBar = false;
    }

    public void showTabBar(){
        isShowingTabBar = true;
        // Instant counterpart without animation, used by most screen changes.
        mLayoutContentTabBar.setVisibility(View.VISIBLE);
    }

    public void hideTabBar(){
        isShowingTabBar = false;
        // GONE takes the bar out of the layout, so the content can use its space.
        mLayoutContentTabBar.setVisibility(View.GONE);
    }

    public void setIsShowingTabBar(boolean isShowing){
        // Changes only the flag; the bar's visibility is left as it is.
        isShowingTabBar = isShowing;
    }

    public boolean isShowingTabBar(){
        return isShowingTabBar;
    }

    /*
     * LISTENERS
     */

    /**
     * OnClickListener de la pestanya de ofertas.<br>
     * Muestra la lista de ofertas si no esta ya visible.
     */
    private View.OnClickListener mOnOffersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cambiar el color del item seleccionado
            configureItemTabBarChecked(mImageViewOffers);

            // Solo si ese fragmento no esta ya visible
            if (mFragmentVerticalHome != null && !mFragmentVerticalHome.isVisible()) {
                showOffers();
            }
        }
    };

    /**
     * OnClickListener de la pestanya del mapa.<br>
     * Muestra el mapa si la tipologia lo permite; si no, avisa de que no hay ofertas con ubicacion.
     */
    private View.OnClickListener mOnMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
	        try{
	        	// Throws if the typology index is not in the list. The catch below turns any such
	        	// failure into the no-location toast.
	        	ModelTypology mt = (ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(getCurrentTypology());
	            // Tapping the map tab while the map is visible shows the toast instead of
	            // rebuilding it.
	            if (mFragmentOffersMap != null && mFragmentOffersMap.isVisible()){
	                Toast.makeText(mActivity, getResources().getString(R.string.offers_without_location), Toast.LENGTH_SHORT).show();
	                Log.w(TAG, "Fragment mapa nulo o no visible");
	            }else if(mt.isDisplayMap()){
	                showMap();
	            }else{
	            	Toast.makeText(mActivity, getResources().getString(R.string.offers_without_location), Toast.LENGTH_SHORT).show();
	            	Log.w(TAG, "Tipologia sin mapa");
	            }
	        }catch(Exception e){
	        	e.printStackTrace();
	        	Toast.makeText(mActivity, getResources().getString(R.string.offers_without_location), Toast.LENGTH_SHORT).show();
	        }
        }
    };

    /**
     * OnClickListener de la pestanya de busqueda.<br>
     * Muestra la barra de busqueda.
     */
    private View.OnClickListener mOnSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showSearcher();
        }
    };

    /**
     * OnClickListener de la pestanya de filtros.<br>
     * Muestra el dialog de filtrado si hay categorias para la tipologia en curso.
     */
    private View.OnClickListener mOnFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
  
        	// Rebuilds the categories from the current typology on every tap, so the dialog
        	// reflects the present offers.
        	MakeCategories();
            
	    	CategoryAdapter adapter_exp = new CategoryAdapter(ActivityHome.this, categories, mSelectedCategory, mSelectedSubCategory);
	        // The list always starts with "all", so more than one entry means there is at least
	        // one real category to pick.
	        if (categories.size() > 1){
	            mDialogLBFragment = DialogLBFragmentFilter.newInstance(categories, adapter_exp, child_listener, group_listener, group_expand);
	            mDialogLBFragment.show(getSupportFragmentManager(), DialogLBFragmentFilter.class.getSimpleName());
	        } else{
	            Toast.makeText(ActivityHome.this, getResources().getString(R.string.typology_wihtout_categories), Toast.LENGTH_SHORT).show();
	        }
        }
    };
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

	/* Funcion que cierra el grupo abierto cuando se abre otro grupo.
	 *  */
    ExpandableListView.OnGroupExpandListener group_expand = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // Collapses the previously expanded group, so at most one category shows its
            // subcategories.
            if (lastExpandedPosition != -1
                    && groupPosition != lastExpandedPosition) {
                mDialogLBFragment.collapseGroup(lastExpandedPosition);
            }
            lastExpandedPosition = groupPosition;
        }
    };
    
    /**
     * Expandable list view group click listener
     */
    ExpandableListView.OnGroupClickListener group_listener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            Log.w(TAG, "groupPosition = " + groupPosition + " id=" + id);
            // A category without subcategories filters at once, with subcategory -1. Either way,
            // returning false lets the list do its normal expand or collapse.
            if (categories.get(groupPosition).getSubcat() == null || categories.get(groupPosition).getSubcat().size()<=0){
                mSelectedCategory = groupPosition;
                mSelectedSubCategory = -1;

                Filtrar(groupPosition, -1);
            }
            return false;
        }
    };

    // Expandable list view child click listener
    ExpandableListView.OnChildClickListener child_listener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {

            Log.w(TAG, "groupPosition = " + groupPosition
                    + " childPosition=" + childPosition + " id=" + id);

            // A subcategory sets both positions and filters by that pair. Returning false leaves
            // the click to the list's default handling.
            mSelectedCategory = groupPosition;
            mSelectedSubCategory = childPosition;
            Filtrar(groupPosition, childPosition);

            return false;
        }
    };

    @Override
    public void onChangeCategoryListener(){
        // A category change from a fragment clears the filter back to the full typology list.
        resetModelOffers(true);
    }

    private void configureItemTabBarChecked(View view){
        // All four tabs are cleared first, so exactly one is selected when the view is a tab icon
        // and none when it is any other view.
        mImageViewOffers.setSelected(false);
        mImageViewMap.setSelected(false);
        mImageViewSearch.setSelected(false);
        mImageViewFilter.setSelected(false);
        switch (view.getId()) {
            case R.id.imageView_offers:
                mImageViewOffers.setSelected(true);
                break;
            case R.id.imageView_map:
                mImageViewMap.setSelected(true);
                break;
            case R.id.imageView_filter:
                mImageViewFilter.setSelected(true);
                break;
            case R.id.imageView_search:
                mImageViewSearch.setSelected(true);
                break;
        }
    }


    /**
     * OnClickListener del boton que cierra la barra de busqueda.<br>
     * Vuelve a mostrar la tab bar.
     */
    private View.OnClickListener mOnCloseSearcherListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab bar comes back before the search bar closes, since opening search had hidden
            // it.
            showTabBar();
            hideSearcher();
        }
    };

	/**
	 * Funcion para ocultar la barra de busqueda.
	 */
	public void hideSearcher(){
        // Leaves the tab bar as it is; callers that need it back call showTabBar.
        mLayoutSearch.setVisibility(View.GONE);
        hideSoftKeyboard(mEditTextSearch);
    }

	/**
	 * Funcion para mostrar la barra de busqueda principal.
	 */
	public void showSearcher(){
        // The bar is shown over the hidden tab bar, and the keyboard opens only if the field
        // actually gets focus.
        mLayoutSearch.setVisibility(View.VISIBLE);
        hideTabBar();
        if (mEditTextSearch.requestFocus()){
            showSoftKeyboard(mEditTextSearch);
        }
    }
	
	/* Construye la lista de categorias del filtro: "Todas" mas las categorias
	 * de la tipologia que tienen alguna oferta. */
	private void MakeCategories() {

		// Built fresh on every call, with the "all" entry first so dialog positions match the list
		// indexes. Filtrar treats group 0 as "all".
		categories = new ArrayList<ModelCategory>();
    	ModelCategory categoryTodas = new ModelCategory();
    	categoryTodas.setName(getResources().getString(R.string.categories_filter_all));
    	
    	categories.add(categoryTodas);
    	
    	
    	ModelTypology typo = (ModelTypology)ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(getCurrentTypology()); 
        if(typo.isCercaDeMi()){
			// Sin tratamiento especial para Cerca de mi
        }
        
        // All of the typology's categories are added; those no offer uses are removed below.
        categories.addAll(((ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getCategories());
        
        ArrayList<ModelCategory> auxCategories = ((ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getCategories();
	    ModelOffers offers =((ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getOffers();
	    HashSet<ModelCategory> hashCategories = new HashSet<ModelCategory>();
	    ModelOffer offer;
	    // Collects every category referenced by at least one offer.
	    for (int i = 0; i < offers.size(); i++) {
	    	offer = offers.get(i);
	    	if(offer.getCategories() != null && !offer.getCategories().isEmpty()){
	    		hashCategories.addAll(offer.getCategories());
	    	}
	    }

	    Boolean hasCategory;
	    // A typology category stays only if some offer category has the same id. For example,
	    // typology categories A, B and C with offers in A and C give [all, A, C].
	    for (ModelCategory category_aux : auxCategories) {
	    	hasCategory = false;
	    	for (ModelCategory category_has : hashCategories) {
				if (category_aux.getId().equals(category_has.getId())){
					hasCategory = true;
				}
			}

			if (!hasCategory){
				categories.remove(category_aux);
			}
		}	
	}

	public void Filtrar(int groupPosition, int childPosition) {
		
		// Si se seleccionan todas las ofertas...
		if (groupPosition == 0){
            // Group 0 ("all") brings back the full list, sends it to the visible vertical page and
            // to an attached map, and closes the dialog.
            setShouldReloadOffers(true);
            resetModelOffers(true);
            		// The page shown is the pager item at the selected vertical index, cast to the
            		// typology list fragment.
            		FragmentVerticalTypology vertical = (FragmentVerticalTypology) mFragmentVerticalHome.getVerticalHomePagerAdapter().getItem(mFragmentVerticalHome.getSelectedVertical());
            		vertical.setOffers(mModelFilteredOffers);
	                if (mFragmentOffersMap != null && mFragmentOffersMap.isAdded()){
	                    mFragmentOffersMap.setOffers(vertical.getOffers(), mCurrentTypology, null, null);
	                }
	                if (mDialogLBFragment !=null && mDialogLBFragment.isVisible()){
	                    mDialogLBFragment.dismiss();
	                }
        } else if (groupPosition == 1 && categories.get(groupPosition).getId().equals("dist")){
            // At position 1, an entry with id "dist" sorts the full typology offers by distance,
            // using the activity for location. The sorted list read back from the page becomes the
            // filtered model.
            setShouldReloadOffers(true);
            mModelCategorySelected =  null;
            mModelFilteredOffers = ((ModelTypology)ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getOffers();
            FragmentVerticalTypology vertical = (FragmentVerticalTypology) mFragmentVerticalHome.getVerticalHomePagerAdapter().getItem(mFragmentVerticalHome.getSelectedVertical());
	        mModelCategorySelected = categories.get(groupPosition);
	        vertical.setFilterCategory(mModelCategorySelected, null);
	        vertical.setOffersOrderByDistance(mModelFilteredOffers, mActivity, mModelCategorySelected);
	        mModelFilteredOffers = vertical.getOffers();
	        if (mFragmentOffersMap != null && mFragmentOffersMap.isAdded()){
	        	mFragmentOffersMap.setOffers(vertical.getOffers(), mCurrentTypology, mModelCategorySelected, null);
	        }
	        if (mDialogLBFragment !=null && mDialogLBFragment.isVisible()){
                Log.w(TAG, "Quitamos el dialog!!");
	        	mDialogLBFragment.dismiss();
	        }
        } else{
    		// Any other group filters the typology's full offers by that category, and by the
    		// subcategory when childPosition is 0 or more.
    		ModelOffers offers =((ModelTypology) ControllerModelCity.INSTANCE.getCurrentCity().getTypologies().get(mCurrentTypology)).getOffers();
    		mModelCategorySelected = categories.get(groupPosition);	        				
    		
    			// Takes the subcategory at childPosition; a negative value clears it so the whole
    			// category is used.
    			if(childPosition >= 0){
		        	for ( int i=0; i < mModelCategorySelected.getSubcat().size(); i++){
						if (i == childPosition){
							mModelSubCategorySelected = mModelCategorySelected.getSubcat().get(i);
							break;
						}
					}
		        }else{
		        	mModelSubCategorySelected = null;
		        }

                FragmentVerticalTypology vertical = (FragmentVerticalTypology) mFragmentVerticalHome.getVerticalHomePagerAdapter().getItem(mFragmentVerticalHome.getSelectedVertical());
		        // The page gets the filter selection first, then the filtered offers, whose result
		        // is read back as the new filtered model.
		        vertical.setFilterCategory(mModelCategorySelected, mModelSubCategorySelected);
		        vertical.setOffersFilteredByCategory(offers, mModelCategorySelected, mModelSubCategorySelected);
		        mModelFilteredOffers = vertical.getOffers();
		        // An attached map gets the same offers and selection, so the list and map match.
		        if (mFragmentOffersMap != null && mFragmentOffersMap.isAdded()){
		        	mFragmentOffersMap.setOffers(vertical.getOffers(), mCurrentTypology, mModelCategorySelected, mModelSubCategorySelected);
		        }
		        if (mDialogLBFragment != null && mDialogLBFragment.isVisible()){
		        	mDialogLBFragment.dismiss();
		        }
		}
    }

    /**
     * Esconde todos los teclados que hubiera activos.
     */
    public void hideAllKeyboards(){
        // Each form fragment closes its own keyboards, and fragments not yet created are skipped.
        if (mFragmentCity != null){
            mFragmentCity.hideAllKeyboards();
        }
        if (mFragmentUser != null){
            mFragmentUser.hideAllKeyboards();
        }
        if (mFragmentRegister != null){
            mFragmentRegister.hideAllKeyboards();
        }
    }
    
    /**
     * Shows the product detail again with the selected quantity and the current shopping cart.
     * @param quantity - The quantity of items selected in the shopping cart
     * @param cartItems - The shopping cart at the moment we are
     */
    @Override
	public void onItemsSelected(int quantity, HashMap<String, Integer> cartItems) {

        FragmentDetailProducts products = (FragmentDetailProducts)this.getSupportFragmentManager().findFragmentById(R.id.fragmentDetailProduct);

        // A new products detail is built from the offer, typology, icon and newsletter flag stored
        // by showOfferDetail, plus the chosen quantity and cart.
        FragmentDetailProducts fragmentDetailProducts = new FragmentDetailProducts();

		Bundle args = new Bundle();
		args.putString("offerId", mOfferId);
		args.putString("typologyId", mTypologyId);
		args.putString("iconURL", mIcon);
		args.putBoolean("isSearch", mIsNewsLetter);
		args.putInt("itemQuantity", quantity);
		args.putSerializable("cartItems", cartItems);
		
		fragmentDetailProducts.setArguments(args);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack
		transaction.replace(R.id.fragmentHomeContainer, fragmentDetailProducts);
		// Recorded so back returns to the previous products detail.
		transaction.addToBackStack(null);
		
		// Commit the transaction
		transaction.commit();
	}

}
