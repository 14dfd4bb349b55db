/*
 * Runs a Facebook login and exchanges the resulting token for an app user through the REST API.
 * requestAccessFacebook registers a callback on the shared LoginManager, logs out of any current
 * Facebook session and starts a read-permission login. The host must forward activity results to
 * the CallbackManager from getCallbackManagerFacebook, or the callback never fires. On success,
 * requestLogin fetches the user, caches the credentials and the user, and updates the analytics
 * trackers. It then resolves the user's city from the downloaded city list, or opens the city
 * picker, before reporting through view.finishLogin.
 */
package es.landeto.letsbonus.ui.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import es.landeto.letsbonus.analitycs.AppboyController;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.CrashlyticsTracker;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusRequestExecutorAsync;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.City;
import es.landeto.letsbonus.modelApiOld.data.UserCredentials;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CitiesResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;
import es.landeto.letsbonus.ui.Interface.RegisterLoginView;
import es.landeto.letsbonus.ui.activity.BaseActivity;
import es.landeto.letsbonus.ui.activity.CityPickActivity;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsLocation;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;

public class BaseRegisterLoginPresenter {

    /**
     * The tag is taken from RegisterLoginPresenter's class name, so log lines appear under that
     * name.
     */
    private static final String TAG = RegisterLoginPresenter.class.getSimpleName();
    /**
     * Created lazily and shared between the callback registration and the host's activity-result
     * forwarding.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * Registers a new callback on the LoginManager singleton on each call; the callback keeps a
     * reference to the given view.
     */
    private void registerCallbackFacebook(final RegisterLoginView view) {
        LoginManager.getInstance().registerCallback(getCallbackManagerFacebook(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "AccessToken received");
                        // The token is read from the SDK's current access token, which is set once
                        // the login has succeeded.
                        requestLogin(view, AccessToken.getCurrentAccessToken().getToken());
                    }

                    // Cancelling does nothing, and no progress dialog needs closing, because the
                    // dialog is only shown later in requestLogin.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Errors are only logged; the user sees no message and the login is not
                        // finished.
                        Log.d(TAG, error.getLocalizedMessage());
                    }
                });
    }

    public void requestAccessFacebook(RegisterLoginView view) {
        registerCallbackFacebook(view);
        // Logging out clears the current access token, so the login below starts fresh and its
        // token is the one sent to the server.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(view.getActivity(), Arrays.asList("email", "user_birthday", "user_about_me", "user_location"));
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public CallbackManager getCallbackManagerFacebook() {
        if(facebookCallbackManager == null){
            facebookCallbackManager = CallbackManager.Factory.create();
        }
        return this.facebookCallbackManager;
    }

    /**
     * Shows a progress dialog, then asks the API for the app user linked to fbToken; the listener
     * handles both the response and a transport failure.
     */
    protected void requestLogin(final RegisterLoginView view, String fbToken){
        Callback<UserResponseApiOld> listener = new Callback<UserResponseApiOld>() {
            @Override
            public void success(final UserResponseApiOld userResponse, Response response) {
                // Skips all handling when the host is a BaseActivity that reports itself finished;
                // any other kind of activity always proceeds.
                if(!(view.getActivity() instanceof BaseActivity)
                        || !((BaseActivity)view.getActivity()).isFinished()){
                            Utils.dismissProgressDialog();
                            // A response with a non-OK status goes to the error branch below, even
                            // though the HTTP call succeeded.
                            if (LetsbonusRestErrorHandler.checkResponseStatusOK(userResponse)) {
                                // Credentials are built from the mail and password in the
                                // response, and then the whole user response is cached.
                                LetsbonusApp.Session.getCache().setUserCredentials(view.getActivity(), new UserCredentials(userResponse.getBody().getMail(), userResponse.getBody().getPassword()));
                                LetsbonusApp.Session.getCache().setUser(view.getActivity(), userResponse);
                                AppboyController.logUserId(view.getActivity(), userResponse.getBody().getId());
                                AppboyController.updateUserData(view.getActivity(), userResponse.getBody());
                                MelvarelController.updateUserData(view.getActivity(), userResponse.getBody());
                                // Records a successful Facebook login using the user that was just
                                // cached.
                                CrashlyticsTracker.trackLogin(CrashlyticsTracker.METHOD_FACEBOOK, CrashlyticsTracker.OK, LetsbonusApp.Session.getCache().getUser(view.getActivity()));
                                // The AppsFlyer user is identified by Appboy's install tracking id
                                // plus the user's mail.
                                AppsFlyerController.setUserId(AppboyController.getInstallTrackingId(view.getActivity()), userResponse.getBody().getMail());
                                // If the user has a city id, the city list is downloaded to
                                // resolve it; if the id is empty, the picker opens directly with
                                // request code 101.
                                if (!TextUtils.isEmpty(userResponse.getBody().getIdCity())) {
                                    Callback<CitiesResponseApiOId> callback = new Callback<CitiesResponseApiOId>() {
                                        @Override
                                        public void success(final CitiesResponseApiOId citiesResponse, Response response) {
                                            // Repeats the finished-activity check, because this
                                            // callback arrives later than the login response.
                                            if(!(view.getActivity() instanceof BaseActivity)
                                                    || !((BaseActivity)view.getActivity()).isFinished()){
                                                // A null response is not cached; the lookup below
                                                // then yields null, which sends the user to the
                                                // picker.
                                                if (citiesResponse != null) {
                                                    LetsbonusApp.Session.getCache().setCities(view.getActivity(), citiesResponse);
                                                }
                                                // Look up the user's city in the downloaded list
                                                LetsbonusRequestExecutorAsync<City, Object> task = new LetsbonusRequestExecutorAsync<City, Object>(){
                                                    @Override
                                                    public City doAsync(Object param) {
                                                        if (citiesResponse != null) {
                                                            for (City city : citiesResponse.getBody()) {
                                                                if (city.getIdCity().equalsIgnoreCase(userResponse.getBody().getIdCity())) {
                                                                    return city;
                                                                }
                                                            }
                                                        }
                                                        return null;
                                                    }
                                                };
                                                // onNext acts on the looked-up city, and onCompleted
                                                // then reports the login as finished.
                                                task.execute().subscribe(new Subscriber<City>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        view.finishLogin(true);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        // The toast uses the error text of the login
                                                        // response, not of the lookup; the login is still
                                                        // reported as finished.
                                                        Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getErrorText(userResponse));
                                                        view.finishLogin(true);
                                                    }

                                                    @Override
                                                    public void onNext(City city) {
                                                        if (city == null) {
                                                            // No match was found, so the user is asked to pick a
                                                            // city, again with request code 101.
                                                            CityPickActivity.startForResult(view.getActivity(), 101);
                                                        } else {
                                                            // A matched city becomes the default only when no
                                                            // default city is stored yet; an existing choice is
                                                            // kept.
                                                            if(TextUtils.isEmpty(UtilsLocation.getDefaultCityId(view.getActivity()))){
                                                                UtilsLocation.setDefaultCity(view.getActivity(), city);
                                                            }
                                                        }
                                                    }
                                                });

                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // If the city download fails, the login is still
                                            // reported as finished, without a message and without
                                            // a city.
                                            if(!(view.getActivity() instanceof BaseActivity)
                                                    || !((BaseActivity)view.getActivity()).isFinished()){
                                                view.finishLogin(true);
                                            }
                                        }
                                    };
                                    LetsbonusRestClient.getInstance(view.getActivity()).getApiOld().getCities(callback);
                                } else {
                                    // On this path finishLogin is not called; the picker opens
                                    // instead.
                                    CityPickActivity.startForResult(view.getActivity(), 101);
                                }

                            } else {
                                // Tracks the failed login with the server's error text and
                                // whatever user was cached before, since none was stored on this
                                // path.
                                CrashlyticsTracker.trackLogin(CrashlyticsTracker.METHOD_FACEBOOK, CrashlyticsTracker.KO, LetsbonusRestErrorHandler.getErrorText(userResponse), LetsbonusApp.Session.getCache().getUser(view.getActivity()));
                                Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getErrorText(userResponse));
                            }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport failures are tracked, the dialog is dismissed and a general error is
                // shown; there is no finished-activity check here.
                CrashlyticsTracker.trackLogin(CrashlyticsTracker.METHOD_FACEBOOK, CrashlyticsTracker.KO, LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), error), LetsbonusApp.Session.getCache().getUser(view.getActivity()));
                Utils.dismissProgressDialog();
                Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), error));
            }
        };

        // The dialog is shown before the request and dismissed in the failure branch, or in the
        // success branch when the activity is still live.
        Utils.showProgressDialog(view.getActivity());
        LetsbonusRestClient.getInstance(view.getActivity()).getApiOld().getUserByFacebookToken(fbToken, listener);
    }
}
