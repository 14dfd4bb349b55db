/*
 * Collects a registration form into one request object that lives as long as the presenter, then
 * validates it and sends it to the server. The city comes back from the picker screen through
 * handleResult, and gender and birth date are stored as the user picks them. Name, surname, email
 * and password are copied in only when registerUser runs, and only then is every field checked at
 * once. A request that passes is posted; on an OK response the sign-up is tracked and the same
 * credentials go to the inherited requestLogin, otherwise the error is logged and shown in a
 * toast.
 */
package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.analitycs.AppsFlyerController;
import es.landeto.letsbonus.analitycs.CrashlyticsTracker;
import es.landeto.letsbonus.analitycs.MelvarelController;
import es.landeto.letsbonus.connection.LetsbonusApiOldTransformer;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.requestApiOld.RegisterRequestApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.RegisterResponseApiOld;
import es.landeto.letsbonus.ui.Interface.RegisterView;
import es.landeto.letsbonus.ui.activity.CityPickActivity;
import es.landeto.letsbonus.utils.Utils;
import es.landeto.letsbonus.utils.UtilsValidator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterPresenter extends RegisterLoginPresenter {

    /**
     * Accumulates form values across separate calls, so setGender, setDate and a city result must
     * arrive before registerUser or validation rejects the request.
     */
    private RegisterRequestApiOld registerRequestApiOld;
    private RegisterView view;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
        this.registerRequestApiOld = new RegisterRequestApiOld();
    }

    public void showCityPicker() {
        // The request code 101 must match the case in handleResult, or the picked city is never
        // stored.
        CityPickActivity.startForResult(view.getActivity(), 101);
    }

    public void closeRegister() {
        view.finishLogin(false);
    }

    /**
     * Overwrites the four text fields on every call, so a retry after a failed validation sends
     * the latest values; email is final because the callbacks read it later.
     */
    public void registerUser(String name, String surname, final String email, String password) {

        registerRequestApiOld.setName(name);
        registerRequestApiOld.setSurname(surname);
        registerRequestApiOld.setMail(email);
        registerRequestApiOld.setPassword(password);

        if (validateRequestData()) {
            Utils.showProgressDialog(view.getActivity());
            LetsbonusRestClient.getInstance(view.getActivity()).getApiOld().postUser(LetsbonusApiOldTransformer.getRegisterMap(registerRequestApiOld), new Callback<RegisterResponseApiOld>() {
                @Override
                public void success(RegisterResponseApiOld registerResponseApiOld, Response response) {
                    // Only this branch leaves the progress dialog showing, since the login request
                    // that follows runs on from here, whereas both error paths dismiss it.
                    if (LetsbonusRestErrorHandler.checkResponseStatusOK(registerResponseApiOld)) {

                        CrashlyticsTracker
                                .trackSignUp(CrashlyticsTracker.METHOD_CREDENTIALS, CrashlyticsTracker.OK, email);

                        AppsFlyerController.trackRegisterEvent(view.getActivity());
                        // The new user id comes from the response body, while the other
                        // registration data comes from the locally held request.
                        MelvarelController.registerUser(view.getActivity(), registerRequestApiOld, registerResponseApiOld.getBody().getIdUser());
                        // Logs in with the credentials just registered, read back from the request
                        // rather than from the method arguments.
                        requestLogin(view, registerRequestApiOld.getMail(), registerRequestApiOld.getPassword());
                    } else {
                        CrashlyticsTracker.trackSignUp(CrashlyticsTracker.METHOD_CREDENTIALS, CrashlyticsTracker.KO, LetsbonusRestErrorHandler.getErrorText(registerResponseApiOld), email);
                        Utils.showToast(view.getActivity(), view.getString(R.string.login_label_error));
                        Utils.dismissProgressDialog();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.dismissProgressDialog();
                    // The same general error text is built twice, once for the crash tracker and
                    // once for the toast.
                    CrashlyticsTracker.trackSignUp(CrashlyticsTracker.METHOD_CREDENTIALS, CrashlyticsTracker.KO, LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), error), email);
                    Utils.showToast(view.getActivity(), LetsbonusRestErrorHandler.getGeneralErrorText(view.getActivity(), error));
                }
            });
        }

    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing city id extra falls back to 0, which validateRequestData treats as
                    // no city chosen because it rejects any id of 0 or below.
                    registerRequestApiOld.setIdCity(data.getIntExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_ID", 0));
                    view.setCityText(data.getStringExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_NAME"));
                }
                break;
        }
    }

    public void showCalendar() {
        // Before setDate has run these values may be null, the same case validateRequestData
        // guards against for the day.
        view.showCalendar(registerRequestApiOld.getDateYear(), registerRequestApiOld.getDateMonth(), registerRequestApiOld.getDateDay());
    }

    public void setGender(String gender) {
        registerRequestApiOld.setGender(gender);
    }

    public void setDate(int year, int month, int day) {
        // Stored as plain decimal strings with no padding, for example setDate(1990, 5, 3) stores
        // "1990", "5" and "3", while the view gets the formatted date.
        registerRequestApiOld.setDateYear(String.valueOf(year));
        registerRequestApiOld.setDateMonth(String.valueOf(month));
        registerRequestApiOld.setDateDay(String.valueOf(day));
        view.setDateText(Utils.formatDate(year, month, day));
    }

    /**
     * Checks every rule without stopping at the first failure, appending one message per failure
     * to the title string. For example, an empty name plus city id 0 yields one toast with the
     * title, name and city messages. Name, surname, email and password are trimmed without a null
     * check, so they depend on registerUser having set them; for the date, only the day is
     * checked.
     */
    private boolean validateRequestData() {
        boolean result = true;
        String messageValidate = view.getString(R.string.register_message_validate_title);

        if (registerRequestApiOld.getName().trim().equals("")) {
            messageValidate += view.getString(R.string.register_message_validate_name);
            result = false;
        }

        if (registerRequestApiOld.getSurname().trim().equals("")) {
            messageValidate += view.getString(R.string.register_message_validate_surname);
            result = false;
        }

        if (registerRequestApiOld.getMail().trim().equals("")) {
            messageValidate += view.getString(R.string.register_message_validate_email);
            result = false;
        } else {
            // Format is checked only when the email is not blank, so a blank address reports a
            // single message, not two; the validator receives the untrimmed value.
            if (!UtilsValidator.isValidEmailAddress(registerRequestApiOld.getMail())) {
                messageValidate += view.getString(R.string.register_message_validate_email_format);
                result = false;
            }
        }

        if (registerRequestApiOld.getPassword().trim().equals("")) {
            messageValidate += view.getString(R.string.register_message_validate_password);
            result = false;
        }

        if (registerRequestApiOld.getDateDay() == null || registerRequestApiOld.getDateDay().trim().equals("")) {
            messageValidate += view.getString(R.string.register_message_validate_date);
            result = false;
        }

        if (registerRequestApiOld.getGender() == null || registerRequestApiOld.getGender().trim().equals("")) {
            messageValidate += view.getString(R.string.register_message_validate_gender);
            result = false;
        }

        if (registerRequestApiOld.getIdCity() <= 0) {
            messageValidate += view.getString(R.string.register_message_validate_city);
            result = false;
        }

        if (!result) {
            Utils.showToast(view.getActivity(), messageValidate);
        }

        return result;
    }
}
