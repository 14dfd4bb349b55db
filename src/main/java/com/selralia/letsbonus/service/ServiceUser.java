/*
 * Calls the user endpoints for login, password recovery, registration and credit lookup. Each
 * method builds its parameters and, where needed, an "Authentication" header, then calls
 * RestClient.executeHttp. It parses the reply with JSONObjectInstrumentation.init and returns it
 * through buildResponse. Login and retrieveUserCredit also fill the passed model when the status
 * passes HttpStatus.isValid. Login gets its credentials from the caller, while the credit call
 * reads them from ObscuredSharedPreferences, so those preferences must be written before
 * retrieveUserCredit runs. Every exception is rethrown as ServiceException.
 */
package com.selralia.letsbonus.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selralia.letsbonus.controller.ControllerParsePush;
import com.selralia.letsbonus.mapper.BaseServiceMapper;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelCreditLines;
import com.selralia.letsbonus.model.ModelSkuCarro;
import com.selralia.letsbonus.model.ModelUser;
import com.selralia.letsbonus.parse.JSONParserModelCreditLine;
import com.selralia.letsbonus.parse.JSONParserModelUser;
import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.rest.RequestHeaders;
import com.selralia.letsbonus.rest.RequestParameters;
import com.selralia.letsbonus.rest.RestClient;
import com.selralia.letsbonus.util.Constants;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceUser extends BaseServiceMapper {

    public LetsBonusWebServiceResponse login(Context context, ModelUser modelUser, String userMail, String userPasswd) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();
            RequestHeaders requestHeaders = new RequestHeaders();

            requestHeaders.add("Authentication", userMail + " " + userPasswd);

            String url = "/android/users/version/10";
            String result = RestClient.executeHttp(context, url, requestParameters, requestHeaders, "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            String status = getResponseStatus(response);
            if (HttpStatus.isValid(status)) {
                JSONObject body = response.getJSONObject("body");
                JSONParserModelUser.parseUser(modelUser, body);
                // The parsed user reaches the ControllerParsePush singleton only after a valid
                // status, so a failed login never calls updateUserData.
                ControllerParsePush.getInstance().updateUserData(modelUser);
            }

            return buildResponse(modelUser, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse recoverPassword(Context context, String userMail) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();

            // The mail goes into the path as given, unlike register, which passes its text fields
            // through Uri.encode.
            String url = String.format("/android/users/recoverPassword/%1$s/version/10", userMail);
            String result = RestClient.executeHttp(context, url, requestParameters, "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            return buildResponse(null, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse register(Context context, ModelUser modelUser) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();
            // Free-text fields are Uri.encode'd before being added, while gender and idCity are
            // added as they are.
            requestParameters.add("name", Uri.encode(modelUser.getName()));
            requestParameters.add("surname", Uri.encode(modelUser.getSurname()));
            requestParameters.add("password", Uri.encode(modelUser.getPassword()));
            requestParameters.add("gender", modelUser.getGender());
            requestParameters.add("birthDate", Uri.encode(modelUser.getBirthDate()));
            requestParameters.add("idCity", modelUser.getIdCity());
            requestParameters.add("mail", Uri.encode(modelUser.getEmail()));

            // Registration is a POST to a version 3 path, while the other calls in this class use
            // version 10.
            String url = "/android/users/version/3/user/";
            String result = RestClient.executeHttp(context, url, requestParameters, "POST", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            return buildResponse(null, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse retrieveUserCredit(Context context, ModelCreditLines model, String variationId, String amount, List<ModelSkuCarro> items) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();

            // The country and credentials are read from the stored preferences, each falling back
            // to Constants.CHECK.EMPTY_STRING when absent. The header carries the stored MD5 value
            // rather than a password typed by the user.
            SharedPreferences mPrefs = new ObscuredSharedPreferences(context);
            String countryId = mPrefs.getString(Constants.PREFERENCES.COUNTRY_ID, Constants.CHECK.EMPTY_STRING);
            String userMail = mPrefs.getString(Constants.PREFERENCES.USER_MAIL, Constants.CHECK.EMPTY_STRING);
            String userPasswdMD5 = mPrefs.getString(Constants.PREFERENCES.USER_PASSWD_MD5, Constants.CHECK.EMPTY_STRING);

            RequestHeaders requestHeaders = new RequestHeaders();
            requestHeaders.add("Authentication", userMail + " " + userPasswdMD5);

            String urlFormat = "/android/credit/idVariation/%1$s/idCountry/%2$s/version/10";
            String path = String.format(urlFormat, variationId, countryId);

            String url = path;
            // Example: variationId "77", countryId "1" and amount "20.50" give
            // "/android/credit/idVariation/77/idCountry/1/version/10/amount/20.50".
            url += "/amount/" + amount;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    // Each cart entry becomes a parameter keyed by its SKU id, e.g. SKU 12 with
                    // quantity 3 gives variationItem[12]=3. A null list adds no item parameters.
                    requestParameters.add("variationItem[" + items.get(i).getSku().getId() + "]", "" + items.get(i).getQty());
                }
            }
            String result = RestClient.executeHttp(context, url, requestParameters, requestHeaders, "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            String status = getResponseStatus(response);
            if (HttpStatus.isValid(status)) {
                // Unlike the other calls here, this body is a JSON array of credit lines rather
                // than an object.
                JSONArray body = response.getJSONArray("body");
                JSONParserModelCreditLine.parseCreditLines(model, body);
            }

            return buildResponse(model, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }
}
