/*
 * Loads the cached user into the profile screen and sends the edited profile to the server.
 * showUserInfo fills the view and seeds one shared RegisterRequestApiOld with birth date and
 * gender; handleResult, setGender and setDate update that same request, and updateUser adds name,
 * surname and mail, validates every field and sends it with the cached credentials. Responses only
 * close the progress dialog and may show a toast, and only while the activity is not finished.
 */
package es.landeto.letsbonus.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import es.landeto.letsbonus.app.LetsbonusApp;
import es.landeto.letsbonus.connection.LetsbonusApiOldTransformer;
import es.landeto.letsbonus.connection.LetsbonusRestClient;
import es.landeto.letsbonus.connection.LetsbonusRestErrorHandler;
import es.landeto.letsbonus.modelApiOld.data.User;
import es.landeto.letsbonus.modelApiOld.requestApiOld.RegisterRequestApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.EditUserResponseApiOld;
import es.landeto.letsbonus.ui.activity.CityPickActivity;
import es.landeto.letsbonus.ui.activity.EditProfileActivity;
import es.landeto.letsbonus.utils.Utils;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditProfilePresenter {
    EditProfileActivity view;

    /**
     * Built up across calls; updateUser passes validation only after a city id above 0 has arrived
     * through handleResult.
     */
    private RegisterRequestApiOld updateRequestApiOld;

    /**
     * Filled by formatDate and read back by showUserInfo when it calls setDate.
     */
    int year;
    int month;
    int day;

    User actualUser;

    public EditProfilePresenter(EditProfileActivity view){
        this.view = view;
        updateRequestApiOld = new RegisterRequestApiOld();

    }

    public void showCityPicker() {
        // 101 is the request code for the city picker result
        CityPickActivity.startForResult(view, 101);
    }


    /**
     * Needs a cached user; formatDate must run before setDate because it fills year, month and
     * day. The city id is not set here, so validation rejects the city until the picker returns
     * one.
     */
    public void showUserInfo() {
        actualUser = LetsbonusApp.Session.getCache().getUser(view).getBody();

        view.setName(actualUser.getName());
        view.setSurname(actualUser.getSurname());
        view.setEmail(actualUser.getMail());
        formatDate(actualUser.getBirthDate());
        setDate(year,month,day);
        view.setGenderMale(actualUser.isGenderMale());
        updateRequestApiOld.setGender(actualUser.getGender());
        view.setCity("FALTA");

    }

    public void updateUser(String name, String surname, String email) {

        updateRequestApiOld.setName(name);
        updateRequestApiOld.setSurname(surname);
        updateRequestApiOld.setMail(email);

        if (validateRequestData()) {
            Utils.showProgressDialog(view);
            // The request is sent only when credentials are cached; their authentication value
            // goes with the field map built from the request.
            if (LetsbonusApp.Session.getCache().getUserCredentials(view) != null) {
                String auth = LetsbonusApp.Session.getCache().getUserCredentials(view).getAuthentication();
                HashMap<String, String> data = LetsbonusApiOldTransformer.getUpdateUserMap(updateRequestApiOld);
                LetsbonusRestClient.getInstance(view.getBaseContext()).getApiOld().putUser(auth, data, new Callback<EditUserResponseApiOld>() {
                    @Override
                    public void success(EditUserResponseApiOld editUserResponseApiOld, Response response) {
                        if (!view.isFinished()) {
                            Utils.dismissProgressDialog();

                            // Only responses the error handler rejects produce a toast; a
                            // successful update shows nothing.
                            if (!LetsbonusRestErrorHandler.checkResponseStatusOK(editUserResponseApiOld))
                                Utils.showToast(view, LetsbonusRestErrorHandler.getErrorText(editUserResponseApiOld));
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
        }
    }

    /**
     * Splits a year-month-day string on '-', stores the parts as ints and returns day/month/year,
     * e.g. "1985-07-03" gives fields 1985, 7, 3 and "03/07/1985" with the zeros kept. Fewer than
     * three parts or a non-numeric part throws.
     */
    public String formatDate(String date) {

        String[] dateNumbers= date.split("-");
        year =Integer.parseInt(dateNumbers[0]);
        month =Integer.parseInt(dateNumbers[1]);
        day =Integer.parseInt(dateNumbers[2]);

        return dateNumbers[2]+"/"+dateNumbers[1]+"/"+dateNumbers[0];
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Reacts only to the city picker request code with RESULT_OK; a missing city id extra defaults
     * to 0, which validation rejects.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                updateRequestApiOld.setIdCity(data.getIntExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_ID", 0));
                view.setCity(data.getStringExtra("com.letsbonus.letsbonus.ACTIVITY_RESULT_DATA_USER_CITY_NAME"));
            }
        }
    }

    public void setGender(String gender) {
        updateRequestApiOld.setGender(gender);
    }

    /**
     * Values are stored as unpadded decimal strings, e.g. month 7 becomes "7", while the view gets
     * the text from Utils.formatDate.
     */
    public void setDate(int year, int month, int day) {
        updateRequestApiOld.setDateYear(String.valueOf(year));
        updateRequestApiOld.setDateMonth(String.valueOf(month));
        updateRequestApiOld.setDateDay(String.valueOf(day));
        view.setDate(Utils.formatDate(year, month, day));
    }

    /**
     * Gathers every missing field into one message, shows it as a single toast and returns false
     * if any check failed. Name, surname and mail are trimmed without a null check, so updateUser
     * must set them first; only the day stands for the birth date.
     */
    private boolean validateRequestData() {
        String message = "Verifica los campos:\n\n";
        boolean valid = true;

        if (updateRequestApiOld.getName().trim().equals("")) {
            message += "- Nombre\n";
            valid = false;
        }
        if (updateRequestApiOld.getSurname().trim().equals("")) {
            message += "- Apellidos\n";
            valid = false;
        }
        if (updateRequestApiOld.getMail().trim().equals("")) {
            message += "- Email\n";
            valid = false;
        }
        if (updateRequestApiOld.getDateDay() == null || updateRequestApiOld.getDateDay().trim().equals("")) {
            message += "- Fecha de nacimiento\n";
            valid = false;
        }
        if (updateRequestApiOld.getGender() == null || updateRequestApiOld.getGender().trim().equals("")) {
            message += "- Genero\n";
            valid = false;
        }
        if (updateRequestApiOld.getIdCity() <= 0) {
            message += "- Ciudad\n";
            valid = false;
        }

        if (!valid)
            Utils.showToast(view, message);

        return valid;
    }
}
