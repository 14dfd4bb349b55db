/*
 * Handles credential log-in and the city set-up that follows. requestLogin sends an authentication
 * string built from the email and password through the Facebook token executor. On success it
 * caches the credentials and user, feeds the analytics controllers, then reconciles the user's
 * city with the device's default city. Depending on that city, the flow finishes at once, loads
 * the city list through getCities, or clears city-specific caches in changeCity and may reload
 * through retryLoadData. Both loaders share one lazily built cityTask, which caches the list in
 * onNext and picks the default city in onCompleted. The Retrofit callbacks and citiesNotLoaded
 * return early once a BaseActivity view is finished.
 */
package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;

import es.landeto.letsbonus.analitycs.AppboyController;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.CrashlyticsTracker;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRequestExecutorAsync;
import es.landeto.letsbonus.connection.LetsbonusRequestFacebookTokenExecutor;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.data.UserCredentials;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CitiesResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CityChangeResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.ui.Interface.RegisterLoginView;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.activity.NavigationActivity;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;

public class RegisterLoginPresenter extends BaseRegisterLoginPresenter {

    /**
     * Async city-list loader shared by getCities and retryLoadData. It is built once, with the
     * first caller's activity, and reused by later calls.
     */
    private LetsbonusRequestExecutorAsync<CitiesResponseApiOId, Context> cityTask;

    /**
     * The progress dialog is shown before the request and is dismissed in both callbacks, unless
     * the activity has already finished.
     */
    public void requestLogin(final RegisterLoginView view, final String email, final String password) {

        final Callback<UserResponseApiOld> listener = new Callback<UserResponseApiOld>() {

            @Override
            public void success(UserResponseApiOld userResponse, Response response) {
                // Ignore responses that arrive after the activity has finished
                if (view.getActivity() instanceof BaseActivity &&
                        ((BaseActivity) view.getActivity()).isFinished()) {
                    return;
                }

                Utils.dismissProgressDialog();
                if (LetsbonusRestErrorHandler.checkResponseStatusOK(userResponse)) {
                    // The credentials are cached only after an OK response, so a failed attempt
                    // does not touch them.
                    LetsbonusApp.Session.getCache().setUserCredentials(view.getActivity(), new UserCredentials(email, password));
                    LetsbonusApp.Session.getCache().setUser(view.getActivity(), userResponse);
                    AppboyController.logUserId(view.getActivity(), userResponse.getBody().getId());
                    AppboyController.updateUserData(view.getActivity(), userResponse.getBody());
                    MelvarelController.updateUserData(view.getActivity(), userResponse.getBody());
                    CrashlyticsTracker.trackLogin(CrashlyticsTracker.METHOD_CREDENTIALS, CrashlyticsTracker.OK, LetsbonusApp.Session.getCache().getUser(view.getActivity()));
                    AppsFlyerController.setUserId(AppboyController.getInstallTrackingId(view.getActivity()), userResponse.getBody().getMail());
                    // There are three outcomes. With no default city yet, the city list is loaded
                    // and the user's city is adopted. If the default city equals the user's city,
                    // log-in finishes now. Otherwise changeCity switches to the user's city. For
                    // example, default "5" with user "5" finishes, and default "5" with user "7"
                    // calls changeCity with "7".
                    if ((UtilsLocation.getDefaultCityId(view.getActivity()).equals(userResponse.getBody().getIdCity())) || TextUtils.isEmpty(UtilsLocation.getDefaultCityId(view.getActivity()))) {
                        if (TextUtils.isEmpty(UtilsLocation.getDefaultCityId(view.getActivity()))) {
                            getCities(view, userResponse.getBody().getIdCity());
                        } else {
                            view.finishLogin(true);
                        }
                    } else {
                        changeCity(view, userResponse.getBody().getIdCity());
                    }
                } else {
                    // An invalid session clears the session and restarts navigation before the
                    // failure is tracked. Any other error is tracked and its text is shown.
                    if (LetsbonusApp.Session.getCache().isUserLoggedIn(view.getActivity())
                            &&
                            LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(userResponse)) {
                        User user = LetsbonusApp.Session.getCache().getUser(view.getActivity()).getBody();
                        MelvarelController.logout(view.getActivity(), user);
                        LoginManager.getInstance().logOut();
                        LetsbonusApp.Session.getCache().logOutUser(view.getActivity());
                        NavigationActivity.startAndClear(view.getActivity());
                        CrashlyticsTracker.trackLogin(CrashlyticsTracker.METHOD_CREDENTIALS, CrashlyticsTracker.KO, LetsbonusRestErrorHandler.getErrorText(userResponse), LetsbonusApp.Session.getCache().getUser(view.getActivity()));
                    } else {
                        CrashlyticsTracker.trackLogin(CrashlyticsTracker.METHOD_CREDENTIALS, CrashlyticsTracker.KO, LetsbonusRestErrorHandler.getErrorText(userResponse), LetsbonusApp.Session.getCache().getUser(view.getActivity()));
                        Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getErrorText(userResponse));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (view.getActivity() instanceof BaseActivity &&
                        ((BaseActivity) view.getActivity()).isFinished()) {
                    return;
                }

                // The failure is tracked first, then the dialog is dismissed and the general error
                // text is shown.
                CrashlyticsTracker.trackLogin(CrashlyticsTracker.METHOD_CREDENTIALS, CrashlyticsTracker.KO, LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), error), LetsbonusApp.Session.getCache().getUser(view.getActivity()));
                Utils.dismissProgressDialog();
                Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), error));
            }
        };

        Utils.showProgressDialog(view.getActivity());

        // Built before the request and captured, together with locale, by the executor listener.
        final String auth = UserCredentials.getAuthentication(email, password);

        // The locale is the cached city typologies' country code, or "" when the typologies or the
        // code are missing. An empty locale selects the getUser overload without a locale.
        final String locale = LetsbonusApp.Session.getCache().getCityTypologies(view.getActivity()) != null &&
                !TextUtils.isEmpty(LetsbonusApp.Session.getCache().getCityTypologies(view.getActivity()).getCountryCode()) ?
                LetsbonusApp.Session.getCache().getCityTypologies(view.getActivity()).getCountryCode() : "";

        LetsbonusRequestFacebookTokenExecutor.getInstance().processCall(new LetsbonusRequestFacebookTokenExecutor.LetsbonusRequestFacebookExecutorListener() {
            @Override
            public void executeRequest() {
                if (TextUtils.isEmpty(locale)) {
                    LetsbonusRestClient.getInstance(getContext()).getApiOld().getUser(auth, listener);
                } else {
                    LetsbonusRestClient.getInstance(getContext()).getApiOld().getUser(auth, locale, listener);
                }
            }

            @Override
            public Context getContext() {
                return view.getActivity();
            }
        }, listener);
    }

    private void changeCity(final RegisterLoginView view, final String idCity) {
        if (LetsbonusApp.Session.getCache().getCityTypologies(view.getActivity()) != null) {
            // The previous city's offer typologies and deal lists are cleared, and the emptied
            // deal map is saved, before the new city is set.
            LetsbonusApp.Session.getCache().getCityTypologies(view.getActivity()).getOfferTypologies().clear();
        }
        LetsbonusApp.Session.getCache().getDealListMap(view.getActivity()).getDealListMap().clear();
        LetsbonusApp.Session.getCache().saveDealListMap(view.getActivity());
        // With no cached city list, retryLoadData loads it and finishes the log-in. Otherwise the
        // user's city, or the first city if no id matches, becomes the default, log-in finishes
        // and navigation restarts.
        if (LetsbonusApp.Session.getCache().getCities(view.getActivity()) == null) {
            retryLoadData(view, idCity);
        } else {
            UtilsLocation.setDefaultCity(view.getActivity(), getCity(idCity, view));
            view.finishLogin(true);
            NavigationActivity.startAndClear(view.getActivity());
        }
    }

    /**
     * The city list failed after a log-in: the error is shown and the log-in finishes anyway.
     */
    private void citiesNotLoaded(RegisterLoginView view, Throwable e) {
        // The dialog is dismissed before the finished check, so it is closed even when the
        // activity has finished.
        Utils.dismissProgressDialog();
        if (view.getActivity() instanceof BaseActivity &&
                ((BaseActivity) view.getActivity()).isFinished()) {
            return;
        }
        // Only Retrofit errors get a toast. Any other error finishes the log-in without a message.
        if (e instanceof RetrofitError) {
            Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), (RetrofitError) e));
        }
        view.finishLogin(true);
    }

    /**
     * A non-empty cached list is reused. Otherwise the city list is fetched with a blocking API
     * call, which is why this runs inside doAsync.
     */
    private CitiesResponseApiOId getCitiesSync(Context context) {
        return LetsbonusApp.Session.getCache().getCities(context) != null
                && LetsbonusApp.Session.getCache().getCities(context).getBody() != null
                && !LetsbonusApp.Session.getCache().getCities(context).getBody().isEmpty()
                ? LetsbonusApp.Session.getCache().getCities(context)
                : LetsbonusRestClient.getInstance(context).getApiOld().getCities();
    }

    /**
     * Used when changeCity finds no cached cities. Unlike getCities, onCompleted restarts
     * navigation before finishing and does not dismiss the progress dialog itself.
     */
    public void retryLoadData(final RegisterLoginView view, final String idCity) {
        if (cityTask == null) {

            cityTask = new LetsbonusRequestExecutorAsync<CitiesResponseApiOId, Context>(view.getActivity()) {
                @Override
                public CitiesResponseApiOId doAsync(Context context) {
                    return getCitiesSync(context);
                }
            };
        }

        // If a load is already running the call does nothing, and the pending subscriber finishes
        // the log-in with its own idCity.
        if (!cityTask.isExecuting()) {
            Utils.showProgressDialog(view.getActivity());

            cityTask.execute().subscribe(new Subscriber<CitiesResponseApiOId>() {
                @Override
                public void onCompleted() {
                    // In Rx, onCompleted follows onNext, so getCity reads the list that onNext
                    // just cached.
                    UtilsLocation.setDefaultCity(view.getActivity(), getCity(idCity, view));
                    NavigationActivity.startAndClear(view.getActivity());
                    view.finishLogin(true);
                }

                @Override
                public void onError(Throwable e) {
                    citiesNotLoaded(view, e);
                }

                @Override
                public void onNext(CitiesResponseApiOId response) {
                    LetsbonusApp.Session.getCache().setCities(view.getActivity(), response);
                }
            });
        }
    }

    /**
     * Used when no default city exists yet. It finishes the log-in after adopting the user's city,
     * without restarting navigation.
     */
    public void getCities(final RegisterLoginView view, final String idCity) {
        if (cityTask == null) {

            cityTask = new LetsbonusRequestExecutorAsync<CitiesResponseApiOId, Context>(view.getActivity()) {
                @Override
                public CitiesResponseApiOId doAsync(Context context) {
                    return getCitiesSync(context);
                }
            };
        }

        if (!cityTask.isExecuting()) {
            Utils.showProgressDialog(view.getActivity());

            cityTask.execute().subscribe(new Subscriber<CitiesResponseApiOId>() {
                @Override
                public void onCompleted() {
                    UtilsLocation.setDefaultCity(view.getActivity(), getCity(idCity, view));
                    Utils.dismissProgressDialog();
                    view.finishLogin(true);
                }

                @Override
                public void onError(Throwable e) {
                    citiesNotLoaded(view, e);
                }

                @Override
                public void onNext(CitiesResponseApiOId response) {
                    LetsbonusApp.Session.getCache().setCities(view.getActivity(), response);
                }
            });
        }
    }

    /**
     * Linear search by id that falls back to the first city. With ids "1", "2" and "3" and idCity
     * "9", the city "1" is returned. The cached list must be present, and an empty list makes
     * get(0) throw.
     */
    public City getCity(String idCity, RegisterLoginView view) {
        Iterator<City> iterator = LetsbonusApp.Session.getCache().getCities(view.getActivity()).getBody().iterator();
        while (iterator.hasNext()) {
            City c = iterator.next();
            if (c.getIdCity().equals(idCity)) {
                return c;
            }
        }
        return (City) LetsbonusApp.Session.getCache().getCities(view.getActivity()).getBody().get(0);
    }

    /**
     * Same lookup and fallback as getCity.
     */
    public City pick(String idCity, RegisterLoginView view) {
        Iterator<City> iterator = LetsbonusApp.Session.getCache().getCities(view.getActivity()).getBody().iterator();
        while (iterator.hasNext()) {
            City c = iterator.next();
            if (c.getIdCity().equals(idCity)) {
                return c;
            }
        }
        return (City) LetsbonusApp.Session.getCache().getCities(view.getActivity()).getBody().get(0);
    }

    /**
     * Only request code 101 with RESULT_OK is handled. The extra's city id is sent on to
     * changeNLCity.
     */
    public void handleResult(final RegisterLoginView view, int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0, so cityBO becomes "0". An extra of 42 becomes "42".
                String cityBO = String.valueOf(data.getIntExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_ID", 0));
                changeNLCity(view, cityBO);
            }
        }
    }

    /**
     * The response content is not checked. Success and failure both finish the log-in unless the
     * activity has finished.
     */
    public void changeNLCity(final RegisterLoginView view, String newCityBO) {
        LetsbonusRestClient.getInstance(view.getActivity()).getApiOld().changeCity(newCityBO, new Callback<CityChangeResponseApiOld>() {
            @Override
            public void success(CityChangeResponseApiOld cityChangeResponseApiOld, Response response) {
                if (view.getActivity() instanceof BaseActivity &&
                        ((BaseActivity) view.getActivity()).isFinished()) {
                    return;
                }
                view.finishLogin(true);
            }

            @Override
            public void failure(RetrofitError error) {
                if (view.getActivity() instanceof BaseActivity &&
                        ((BaseActivity) view.getActivity()).isFinished()) {
                    return;
                }
                view.finishLogin(true);
            }
        });
    }
}
