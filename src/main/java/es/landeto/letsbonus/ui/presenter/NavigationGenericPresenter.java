package es.landeto.letsbonus.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.melvarel.sdk.SMContentType;
import com.melvarel.sdk.SMInAppContent;
import com.melvarel.sdk.SMManager;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.AppboyController;
import es.landeto.letsbonus.analitycs.Appirater;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.bus.BusEvents;
import es.landeto.letsbonus.bus.BusHelper;
import es.landeto.letsbonus.connection.LetsbonusRequestFacebookTokenExecutor;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.modelApiOld.data.Deal;
import es.landeto.letsbonus.modelApiOld.data.MenuRow;
import es.landeto.letsbonus.modelApiOld.data.Typology;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CitiesResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.TypologiesResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UrlConverterResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.ui.activity.CityPickActivity;
import es.landeto.letsbonus.ui.activity.DealBaseActivity;
import es.landeto.letsbonus.ui.activity.LoginRegisterActivity;
import es.landeto.letsbonus.ui.activity.MessagesActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.ui.activity.SearchActivity;
import es.landeto.letsbonus.ui.activity.TicketsActivity;
import es.landeto.letsbonus.ui.fragment.HelpFragment;
import es.landeto.letsbonus.ui.fragment.HomePagerFragment;
import es.landeto.letsbonus.ui.fragment.MyProfileFragment;
import es.landeto.letsbonus.ui.fragment.SettingsFragment;
import es.landeto.letsbonus.ui.fragment.TicketsFragment;
import es.landeto.letsbonus.utils.BMLog;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Presenter behind NavigationActivity. It builds the side menu, drives the home pager and the
 * other sections, consumes deeplinks, and feeds the messages badge and the user refresh.
 */
public class NavigationGenericPresenter extends GenericTicketsPresenter {

    private NavigationActivity view;
    private HomePagerFragment homeFragment;
    private ArrayList<MenuRow> menuArrayList;

    /**
     * Id of the section on screen: a menu row id, a typology slug or one of the fixed
     * "com.letsbonus.letsbonus.*" ids. isActualShowingHome compares it ignoring case.
     */
    private String actualShowingId = "";

    /**
     * Pending deeplink state. deeplinkAction fills it, readyToDeeplink consumes it, and
     * deeplinkClear resets it. An empty host means nothing is pending.
     */
    private String deeplink_host = "";
    private String deeplink_hostId = "";
    private String deeplink_cityId = "";
    private boolean deeplink_cityChange = false;

    public NavigationGenericPresenter(NavigationActivity view) {
        this.view = view;
    }

    public boolean isActualShowingHome() {
        return actualShowingId.equalsIgnoreCase("com.letsbonus.letsbonus.home");
    }

    /**
     * The deeplink is parsed first so checkCity can see deeplink_cityChange. The two-row menu
     * exists before initMenuView runs, because typologies may still need fetching.
     */
    public void init() {
        //Ejecutar deeplinks si los hay.
        verifyDeeplink(view.getIntent());
        createMenuList();
        view.initMenuView();
        initTypos();
    }

    public void initTypos() {
        // False means the activity was finished for a first city pick, or a city change is in
        // flight whose callback calls initTypos again.
        if(checkCity()) {
            //check typologies.
            if (LetsbonusApp.Session.getCache().getCityTypologies(view) != null && LetsbonusApp.Session.getCache().getCityTypologies(view).getOfferTypologies().size() > 0) {
                view.hidePlaceHolder();
                view.hideConectionError();
                completeMenuList();
                view.completeMenuView();
                // Every row whose id matches the extra, ignoring case, is passed to
                // showHome(int, MenuRow). If none matches, no section change is made here.
                if (view.getIntent().hasExtra("extra_goto_id")) {
                    String extraIntent = view.getIntent().getStringExtra("extra_goto_id");
                    for (MenuRow menuRow : menuArrayList) {
                        if (menuRow.getId().equalsIgnoreCase(extraIntent)) {
                            showHome(0, menuRow);
                        }
                    }
                } else {
                    goToHome();
                }
            } else {
                requestTypologies();
            }
        }
    }

    public boolean checkCity() {
        //check cityId
        if (UtilsLocation.getDefaultCityId(view).equals("")) {
            CityPickActivity.startForFirstPick(view);
            view.finish();
            return false;
        } else {
            //si al iniciar hay un cambio de ciudad por deeplink ejecutarlo.
            if (deeplink_cityChange) {
                // Returning false stops initTypos. The cities callback clears the flag and
                // re-enters initTypos.
                requestCitiesForChange();
                return false;
            }
        }

        return true;
    }

    /**
     * Picks the city whose id equals deeplink_cityId and makes it the default. If no id matches,
     * null is passed to setDefaultCity.
     */
    public void requestCitiesForChange() {
        Utils.showProgressDialog(view);

        LetsbonusRestClient.getInstance(view.getBaseContext()).getApiOld().getCities(new Callback<CitiesResponseApiOId>() {
            @Override
            public void success(CitiesResponseApiOId citiesResponseApiOId, Response response) {
                // Callbacks can arrive after the activity has finished, so they touch the view
                // only while it is alive.
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    City city = null;
                    for (City cityItr : citiesResponseApiOId.getBody()) {
                        if (cityItr.getIdCity().equals(deeplink_cityId)) {
                            city = cityItr;
                            break;
                        }
                    }
                    UtilsLocation.setDefaultCity(view, city);
                    // delete typologies
                    if (LetsbonusApp.Session.getCache().getCityTypologies(view) != null && LetsbonusApp.Session.getCache().getCityTypologies(view).getOfferTypologies() != null) {
                        // Emptying the list makes the size check in initTypos fail, so typologies
                        // for the new city are fetched.
                        LetsbonusApp.Session.getCache().getCityTypologies(view).getOfferTypologies().clear();
                    }
                    // delete deal list data
                    if (LetsbonusApp.Session.getCache().getDealListMap(view) != null && LetsbonusApp.Session.getCache().getDealListMap(view).getDealListMap() != null) {
                        // The cleared map is saved so deals of the previous city are not reloaded
                        // from storage.
                        LetsbonusApp.Session.getCache().getDealListMap(view).getDealListMap().clear();
                        LetsbonusApp.Session.getCache().saveDealListMap(view);
                    }
                    // This must be reset before initTypos, or checkCity would start this request
                    // again.
                    deeplink_cityChange = false;
                    initTypos();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                    // On failure the whole deeplink is dropped, and loading goes on with the
                    // current default city.
                    deeplinkClear();
                    initTypos();
                }
            }
        });
    }

    /**
     * Fetches typologies for the default city and caches them. Unless isUnusufullActivity, it then
     * rebuilds the menu and shows home. On failure the cache is untouched and the connection error
     * view is shown.
     */
    public void requestTypologies() {
        Utils.showProgressDialog(view);

        AppboyController.updateCity(view);

        String idCity = UtilsLocation.getDefaultCityId(view);

        LetsbonusRestClient.getInstance(view.getApplicationContext()).getApiOld().getTypologies(idCity, new Callback<TypologiesResponseApiOld>() {
            @Override
            public void success(TypologiesResponseApiOld typologiesResponseApiOld, Response response) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    view.hideConectionError();
                    LetsbonusApp.Session.getCache().setCityTypologies(view, typologiesResponseApiOld.getBody());
                    // Also dismisses the progress dialog when its own response arrives.
                    updateUser();
                    if (!view.isUnusufullActivity()) {
                        completeMenuList();
                        view.completeMenuView();
                        goToHome();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!view.isFinished()) {
                    view.showConectionError();
                    Utils.dismissProgressDialog();
                    Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                }
            }
        });
    }

    /**
     * Minimal menu: index 0 is the header row and index 1 is the "all" row. Page indexes in
     * showVerticalTab and showVerticalNoTab depend on this layout.
     */
    private void createMenuList() {
        menuArrayList = new ArrayList<>();
        menuArrayList.add(new MenuRow(view.getString(R.string.available_offers), "com.letsbonus.letsbonus.HEADER", 0, "com.letsbonus.letsbonus.HEADER", "0", null));
        menuArrayList.add(new MenuRow(view.getString(R.string.navigation_label_menu_all), "com.letsbonus.letsbonus.HOME", 4, "com.letsbonus.letsbonus.home", "0", null));
    }

    /**
     * Builds a new list rather than editing the old one, so a list obtained earlier from
     * getMenuItems keeps its old rows. Each typology row has action VERTICAL, the slug as id and
     * the typology id. With no cached typologies the activity is restarted instead.
     */
    private void completeMenuList() {
        menuArrayList = new ArrayList<>();
        menuArrayList.add(new MenuRow(view.getString(R.string.available_offers), "com.letsbonus.letsbonus.HEADER", 0, "com.letsbonus.letsbonus.HEADER", "0", null));
        menuArrayList.add(new MenuRow(view.getString(R.string.navigation_label_menu_all), "com.letsbonus.letsbonus.HOME", 4, "com.letsbonus.letsbonus.home", "0", null));
        if (LetsbonusApp.Session.getCache().getCityTypologies(view) != null) {
            if (LetsbonusApp.Session.getCache().getCityTypologies(view) != null && LetsbonusApp.Session.getCache().getCityTypologies(view).getOfferTypologies() != null) {
                for (Typology typology : LetsbonusApp.Session.getCache().getCityTypologies(view).getOfferTypologies()) {
                    menuArrayList.add(new MenuRow(typology.getName(), "com.letsbonus.letsbonus.VERTICAL", 4, typology.getSlug(), "0", typology.getId()));
                }
            }
        } else {
            NavigationActivity.startAndClear(view);
        }
    }

    public String getCity() {
        return UtilsLocation.getDefaultCityName(view);
    }

    public ArrayList<MenuRow> getMenuItems() {
        return menuArrayList;
    }

    public void goToHome() {
        // Row 0 is the header row. Its action matches no branch in changeFragment, so it ends in
        // showHome.
        changeFragment(0, menuArrayList.get(0));
    }

    /**
     * Dispatches on the row action. VERTICAL selects a typology page, HOME shows home, and MENU
     * routes by row id. Any other action, HEADER included, shows home. The toolbar logo is
     * restored first in case the search view was open.
     */
    public void changeFragment(int menuPosition, MenuRow menuRow) {
        searchViewClose();
        if (menuRow.getAction().equals("com.letsbonus.letsbonus.VERTICAL")) {
            selectVerticalFromMenuRow(menuRow);
        } else if (menuRow.getAction().equals("com.letsbonus.letsbonus.HOME")) {
            showHome();
        } else if (menuRow.getAction().equals("com.letsbonus.letsbonus.MENU")) {
            selectMenuTypeMenu(menuRow.getId());
        } else {
            showHome();
        }
    }

    /**
     * Matches on the typology id and falls back to home when no row has it.
     */
    public void selectVerticalFromId(String verticalId) {
        MenuRow menuRow = null;
        for (MenuRow menuRowItr : menuArrayList) {
            if (menuRowItr.getTypologyId() != null && menuRowItr.getTypologyId().equals(verticalId)) {
                menuRow = menuRowItr;
                break;
            }
        }
        if (menuRow != null) {
            selectVerticalFromMenuRow(menuRow);
        } else {
            goToHome();
        }
    }

    /**
     * Matches the alias against row ids, considering only typology rows. With no match it shows
     * home and a "No Link" toast.
     */
    private void selectVerticalFromAlias(String verticalAlias) {
        MenuRow menuRow = null;
        for (MenuRow menuRowItr : menuArrayList) {
            if (menuRowItr.getTypologyId() != null && menuRowItr.getId().equals(verticalAlias)) {
                menuRow = menuRowItr;
                break;
            }
        }
        if (menuRow != null) {
            selectVerticalFromMenuRow(menuRow);
        } else {
            goToHome();
            Toast.makeText(view, "No Link", Toast.LENGTH_LONG).show();
        }
    }

    private void selectVerticalFromMenuRow(MenuRow menuRow) {
        if (LetsbonusApp.Session.getCache().getCityTypologies(view) != null) {
            Typology typology = LetsbonusApp.Session.getCache().getCityTypologies(view).getTypologyById(menuRow.getTypologyId());
            // The typology's isDisplayMap flag chooses between the tab and no-tab display.
            if (typology.isDisplayMap()) {
                showVerticalTab(menuRow);
            } else {
                showVerticalNoTab(menuRow);
            }
        } else {
            NavigationActivity.startAndClear(view);
        }
    }

    public void openMyMessages() {
        MessagesActivity.startActivity(view);
    }

    /**
     * Codes 103 and 102 are the same login detours used by showMyTickets and showMyProfile. Keep
     * them matched.
     */
    public void openTickets() {
        if (LetsbonusApp.Session.getCache().isUserLoggedIn(view)) {
            view.startActivityForResult(new Intent(view, TicketsActivity.class), 104);
        } else {
            LoginRegisterActivity.startForReturning(view, 103);
        }
    }

    public void openProfile() {
        if (LetsbonusApp.Session.getCache().isUserLoggedIn(view)) {
            showMyProfile();
        } else {
            LoginRegisterActivity.startForReturning(view, 102);
        }
    }

    /**
     * Ids not listed here leave the screen unchanged.
     */
    public void selectMenuTypeMenu(String menuId) {
        if (menuId.equals("com.letsbonus.letsbonus.profile")) {
            showMyProfile();
        } else if (menuId.equals("com.letsbonus.letsbonus.tickets")) {
            showMyTickets(menuId);
        } else if (menuId.equals("com.letsbonus.letsbonus.messages")) {
            showMyMessages(menuId);
        } else if (menuId.equals("com.letsbonus.letsbonus.settings")) {
            showSettings(menuId);
        } else if (menuId.equals("com.letsbonus.letsbonus.help")) {
            showHelp(menuId);
        } else if (menuId.equals("com.letsbonus.letsbonus.home")) {
            showHome();
        }
    }

    public void showCityPicker() {
        CityPickActivity.startForCityChange(view);
    }

    public void showHome() {
        view.closeDrawer();
        if (LetsbonusApp.Session.getCache().getCityTypologies(view) != null) {

            actualShowingId = "com.letsbonus.letsbonus.home";
            // The existing pager is reused by tag so its state survives. If it is already visible,
            // it only jumps to page 0 instead of being replaced.
            homeFragment = (HomePagerFragment) view.getSupportFragmentManager().findFragmentByTag(HomePagerFragment.class.getSimpleName());
            if (homeFragment == null) {
                homeFragment = (HomePagerFragment) HomePagerFragment.newInstance();
            }
            if (homeFragment.isVisible()) {
                homeFragment.changePage(0);
            } else {
                view.changeFragment(homeFragment, HomePagerFragment.class.getSimpleName());
            }
        } else {
            // Without typologies the container is emptied, but the id still reads home.
            actualShowingId = "com.letsbonus.letsbonus.home";
            view.changeFragment(null, null);
        }
    }

    /**
     * Home is shown first so homeFragment is set before a VERTICAL row pages it.
     */
    public void showHome(int menuPosition, MenuRow menuRow) {
        showHome();
        changeFragment(menuPosition, menuRow);
    }

    /**
     * Page index is the menu index minus 1. The "all" row at index 1 maps to page 0, and the first
     * typology at index 2 maps to page 1. homeFragment must already be set by showHome.
     */
    private void showVerticalTab(MenuRow menuRow) {
        actualShowingId = menuRow.getId();
        view.closeDrawer();
        homeFragment.changePage(menuArrayList.indexOf(menuRow) - 1);
    }

    private void showVerticalNoTab(MenuRow menuRow) {
        actualShowingId = menuRow.getId();
        view.closeDrawer();
        homeFragment.changePage(menuArrayList.indexOf(menuRow) - 1);
    }

    private void showMyProfile() {
        view.closeDrawer();
        if (LetsbonusApp.Session.getCache().isUserLoggedIn(view)) {
            actualShowingId = "com.letsbonus.letsbonus.profile";

            MyProfileFragment fragment = (MyProfileFragment) view.getSupportFragmentManager().findFragmentByTag(MyProfileFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = MyProfileFragment.newInstance();

            }
            // The profile goes into R.id.container_profile, not the default container. The profile
            // event is posted before the swap.
            view.eventShowProfile(new BusEvents.EventShowProfile());
            view.changeFragment(fragment, MyProfileFragment.class.getSimpleName(), R.id.container_profile);
        } else {
            LoginRegisterActivity.startForReturning(view, 102);
        }
    }

    private void showMyTickets(String menuId) {
        view.closeDrawer();
        if (LetsbonusApp.Session.getCache().isUserLoggedIn(view)) {
            actualShowingId = menuId;
            TicketsFragment fragment = (TicketsFragment) view.getSupportFragmentManager().findFragmentByTag(TicketsFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = TicketsFragment.newInstance("", "");

            }
            view.changeFragment(fragment, TicketsFragment.class.getSimpleName());
        } else {
            LoginRegisterActivity.startForReturning(view, 103);
        }
    }

    private void showMyMessages(String menuId) {
        actualShowingId = menuId;
        view.closeDrawer();
    }

    private void showSettings(String menuId) {
        actualShowingId = menuId;
        view.closeDrawer();
        SettingsFragment fragment = (SettingsFragment) view.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = SettingsFragment.newInstance("", "");

        }
        view.changeFragment(fragment, SettingsFragment.class.getSimpleName());
    }

    private void showHelp(String menuId) {
        actualShowingId = menuId;
        view.closeDrawer();
        HelpFragment fragment = (HelpFragment) view.getSupportFragmentManager().findFragmentByTag(HelpFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = HelpFragment.newInstance("", "");

        }
        view.changeFragment(fragment, HelpFragment.class.getSimpleName());
    }

    public void openDeal(Deal body) {
        DealBaseActivity.startDealWithData(view, body);
    }

    public void searchSubmit(String textSearch) {
        view.closeSearch();
        SearchActivity.startWithData(view, textSearch);
    }

    public void searchViewOpen() {
        view.hideToolbarLogo();
    }

    public void searchViewClose() {
        view.showToolbarLogo();
    }

    //DEEPLINKS
    private void verifyDeeplink(Intent intent) {
        handleDeepLinkIntent(intent);
    }

    /**
     * Every non-null intent is reported to AppsFlyer. The link itself is handled only when
     * is_deep_link_flag is set.
     */
    private void handleDeepLinkIntent(final Intent intent) {
        if (intent != null) {
            BMLog.i("Verificar deeplinks ");
            AppsFlyerController.trackDeeplink(view);
            if (intent.getBooleanExtra("is_deep_link_flag", false)) {
                String deepLinkUri = intent.getExtras().getString("deep_link_uri");
                if (deepLinkUri.matches("letsbonus://deal/([0-9]*)/([0-9]*)") || deepLinkUri.matches("letsbonus://list/([a-zA-Z- ]*)/([0-9]*)") || deepLinkUri.matches("letsbonus://list/([a-zA-Z- ]*)/([a-zA-Z- ]*)")) {
                    handleUri(deepLinkUri, intent);
                } else {

                    // Other links are converted by the server, with the query string removed
                    // first. Only this path calls readyToDeeplink right away. Links parsed locally
                    // stay pending until readyToDeeplink is called. If the conversion fails, the
                    // link is dropped.
                    Utils.showProgressDialog(view);
                    LetsbonusRestClient.getInstance(view.getApplicationContext()).getApiOld().getUrl(cleanUrl(deepLinkUri), new Callback<UrlConverterResponseApiOId>() {
                        @Override
                        public void success(UrlConverterResponseApiOId baseResponseApiOld, Response response) {
                            if (!view.isFinished()) {
                                handleUri(baseResponseApiOld.getBody().getNewUrl(), intent);
                                readyToDeeplink();
                                Utils.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!view.isFinished()) {
                                Utils.dismissProgressDialog();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps the part before the first '?'. For example, "a/b?x=1" becomes "a/b".
     */
    private String cleanUrl(String deepLink){
        if (deepLink.contains("?")){
            return deepLink.split("[?]")[0];
        }else{
            return deepLink;
        }
    }

    private void handleUri(String deepLinkUri, Intent intent) {
        if (deepLinkUri != null) {
            Uri uri = Uri.parse(deepLinkUri);
            if (uri != null) {
                deeplinkAction(uri);
            }
        }
        // When extra_is_deeplink is set, the intent data is applied after the given URI and
        // overwrites any state it set.
        if (intent.getBooleanExtra("extra_is_deeplink", false) && intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                deeplinkAction(uri);
            }
        }
    }

    private void deeplinkAction(Uri uri) {
        BMLog.i("Deeplink: " + uri.toString());
        List<String> params = uri.getPathSegments();
        // At least two path segments are needed. Segment 0 becomes hostId and segment 1 becomes
        // cityId. Only the deal and list hosts set state, and the "home" host leaves it as it was.
        if (params != null && params.size() > 1) {

            if (uri.getHost().equalsIgnoreCase("home")) {
            } else if (uri.getHost().equalsIgnoreCase("deal") || uri.getHost().equalsIgnoreCase("list")) {
                if (uri.getHost().equalsIgnoreCase("deal")) {
                    deeplink_host = "deal";
                }
                if (uri.getHost().equalsIgnoreCase("list")) {
                    deeplink_host = "list";
                }

                deeplink_cityId = params.get(1);
                deeplink_hostId = params.get(0);
                deeplink_cityChange = deeplinkCityNeedsChange(deeplink_cityId);
                if (uri.getHost().equalsIgnoreCase("list")) {
                    deeplink_host = "list";
                }
            }
            BMLog.i("Deeplink Dividido: (Host=>" + deeplink_host + ") (CityId=>" + deeplink_cityId + ") (HostId=>" + deeplink_hostId + ") (CityChange?=>" + deeplink_cityChange + ")");
        }
    }

    private boolean deeplinkCityNeedsChange(String idCity) {
        return false;
    }

    private void deeplinkClear() {
        deeplink_cityChange = false;
        deeplink_host = "";
        deeplink_hostId = "";
        deeplink_cityId = "";
    }

    public void readyToDeeplink() {
        // A deal link fetches the deal and clears the deeplink category. A list link stores
        // segment 1 as the category and selects the vertical whose slug is segment 0. The state is
        // cleared at the end, so a repeated call does nothing.
        if (deeplink_host.equalsIgnoreCase("deal") || deeplink_host.equalsIgnoreCase("list")) {
            BMLog.i("App lista para ejecutar deeplink pendiente");
            if (deeplink_host.equalsIgnoreCase("deal")) {
                getDealWithId(deeplink_hostId);
            }

            if (deeplink_host.equalsIgnoreCase("list")) {
                LetsbonusApp.Session.getCache().setCategoryByDeeplink(view, deeplink_cityId);
                selectVerticalFromAlias(deeplink_hostId);
            } else {
                LetsbonusApp.Session.getCache().clearCategoryByDeeplink(view);
            }

            if (deeplink_host.equalsIgnoreCase("home")) {}

            deeplinkClear();
        }
    }

    /**
     * Uses the current default city, not the city from the link. A null body means the offer is
     * invalid.
     */
    private void getDealWithId(String id) {
        Utils.showProgressDialog(view);
        String idCity = UtilsLocation.getDefaultCityId(view);

        LetsbonusRestClient.getInstance(view.getApplicationContext()).getApiOld().getDeal(idCity, id, new Callback<DealResponseApiOld>() {
            @Override
            public void success(DealResponseApiOld dealResponseApiOld, Response response) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    if (dealResponseApiOld.getBody() == null) {
                        Utils.showToast(view, view.getResources().getString(R.string.deal_base_message_invalid_offer));
                    } else {
                        LetsbonusApp.Session.getCache().getGtmCache().setGtmDeal(dealResponseApiOld.getDataLayer(), dealResponseApiOld.getBody());
                        // The GTM data is stored and setListData runs before the deal screen is
                        // opened.
                        dealResponseApiOld.getBody().setListData();
                        DealBaseActivity.startDealWithCompleteData(view, dealResponseApiOld.getBody());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                }
            }
        });
    }

    //APPIRATER
    public void readyToAppirater() {
        Appirater.verifyScheduleRateApp(view);
    }

    public String getTickets() {
        return LetsbonusApp.Session.getCache().getTickets(view);
    }

    @Override
    protected void showTickets(String text) {
        view.showTickets(text);
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return view;
    }

    /**
     * Recounts unread messages, then sets the badge. Zero or an empty stored value shows nothing,
     * 1 to 99 shows the number, and values above 99 show "99+". A NullPointerException along the
     * way also leaves the badge empty.
     */
    public void getMessages(AppCompatActivity context) {
        if (context != null) {
            try {
                calculateUnreadMessages(context);
                if (!TextUtils.isEmpty(LetsbonusApp.Session.getCache().getMessages(context))) {
                    int messages = Integer.parseInt(LetsbonusApp.Session.getCache().getMessages(context));
                    if (messages == 0) {
                        if (view != null) {
                            view.showMessages("");
                        }
                    } else if (messages > 0 && messages <= 99) {
                        if (view != null) {
                            view.showMessages(String.valueOf(messages));
                        }
                    } else {
                        if (view != null) {
                            view.showMessages("99+");
                        }
                    }
                } else {
                    if (view != null) {
                        view.showMessages("");
                    }
                }
            } catch (NullPointerException e) {
                if (view != null) {
                    view.showMessages("");
                }
            }
        }
    }

    /**
     * Unread means an available in-app message whose id is not in the stored list of read ids.
     * With 5 available and 3 of them stored, the count is 2. The stored ids are written back, as
     * an empty list when none existed, and the count is stored as text.
     */
    private void calculateUnreadMessages(Context context) {
        ArrayList<String> msgsIds = LetsbonusApp.Session.getCache().getMessagesIds(context);
        if (msgsIds == null) { msgsIds = new ArrayList<>(); }

        ArrayList<SMInAppContent> msgs = SMManager.getInstance().getInAppContents("HTMLCategoryContent", SMContentType.Html, MelvarelController.ALL_INAPP_MESSAGES_AVAILABLES);
        int count = 0;
        for (SMInAppContent m : msgs) {
            if (!msgsIds.contains(m.getId())) {
                count++;
            }
        }

        LetsbonusApp.Session.getCache().setMessagesIds(context, msgsIds);
        LetsbonusApp.Session.getCache().setMessages(context, String.valueOf(count));
    }

    public void updateProfileFragment() {
        MyProfileFragment fragmentFeed = (MyProfileFragment) view.getSupportFragmentManager().findFragmentByTag(MyProfileFragment.class.getSimpleName());
        if (fragmentFeed != null) {
            fragmentFeed.updateData();
        }
    }

    public void updateUser() {
        final Callback<UserResponseApiOld> listener = new Callback<UserResponseApiOld>() {
            @Override
            public void success(UserResponseApiOld userResponseApiOld, Response response) {
                if (!view.isFinished()) {
                    Utils.dismissProgressDialog();
                    // A good status re-saves the credentials and user and posts EventOnUserUpdate.
                    // An invalid session while logged in logs out of Melvarel, Facebook and the
                    // local cache. Anything else shows the error text.
                    if (LetsbonusRestErrorHandler.checkResponseStatusOK(userResponseApiOld)) {
                        LetsbonusApp.Session.getCache().setUserCredentials(view, LetsbonusApp.Session.getCache().getUserCredentials(view));
                        LetsbonusApp.Session.getCache().setUser(view, userResponseApiOld);
                        BusHelper.post(new BusEvents.EventOnUserUpdate());
                    } else if (LetsbonusApp.Session.getCache().isUserLoggedIn(view) && LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(userResponseApiOld)) {
                        User user = LetsbonusApp.Session.getCache().getUser(view).getBody();
                        MelvarelController.logout(view, user);
                        LoginManager.getInstance().logOut();
                        LetsbonusApp.Session.getCache().logOutUser(view);
                    } else {
                        Utils.showToast(view, LetsbonusRestErrorHandler.getErrorText(userResponseApiOld));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (view != null) {
                    Utils.showToast(view, LetsbonusRestErrorHandler.getGeneralErrorText(view, error));
                }
            }
        };

        // Refreshes the user only when credentials are stored.
        if (LetsbonusApp.Session.getCache().getUserCredentials(view) != null) {
            final String auth = LetsbonusApp.Session.getCache().getUserCredentials(view).getAuthentication();

            // Uses the country code of the cached typologies as locale. When it is empty, the
            // overload without a locale is called.
            final String locale = (LetsbonusApp.Session.getCache().getCityTypologies(view)!=null && !TextUtils.isEmpty(LetsbonusApp.Session.getCache().getCityTypologies(view).getCountryCode()))? LetsbonusApp.Session.getCache().getCityTypologies(view).getCountryCode() : "";

            // The call goes through the Facebook token executor, which also receives the listener.
            LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor.LetsbonusRequestFacebookExecutorListener() {
                @Override
                public void executeRequest() {
                    if (TextUtils.isEmpty(locale)){
                        LetsbonusRestClient.getInstance(getContext()).getApiOld().getUser(auth, listener);
                    }else{
                        LetsbonusRestClient.getInstance(getContext()).getApiOld().getUser(auth, locale, listener);
                    }
                }

                @Override
                public Context getContext() {
                    return view.getBaseContext();
                }
            }, listener);
        }
    }
}
