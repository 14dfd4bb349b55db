/*
 * Fetches the offers of one typology in one city from the server and fills a ModelTypology with
 * them. Both methods issue a GET through RestClient, parse the reply with
 * JSONObjectInstrumentation.init, and parse its "body" object into the model only when
 * getResponseStatus yields a status that HttpStatus.isValid accepts. The model is changed in place
 * and also handed to buildResponse, so on a rejected status the caller gets it back unfilled. Any
 * failure, including a reply with no "body" key, is rethrown wrapped in ServiceException.
 */
package com.selralia.letsbonus.service;

import android.content.Context;
import android.location.Location;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selralia.letsbonus.mapper.BaseServiceMapper;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelTypology;
import com.selralia.letsbonus.parse.JSONParserModelTypology;
import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.rest.RequestParameters;
import com.selralia.letsbonus.rest.RestClient;

import org.json.JSONObject;

public class ServiceTypology extends BaseServiceMapper {

    public LetsBonusWebServiceResponse retrieve_(Context context, ModelTypology modelTypology, String idCity, String idTypology) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();

            String path = String.format("/android/offers/idCity/%1$s/idTypology/%2$s/version/10", idCity, idTypology);
            String url = modelTypology.getUrl();
            String result = RestClient.executeHttp(context, url, requestParameters, "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            String status = getResponseStatus(response);
            if (HttpStatus.isValid(status)) {
                JSONObject body = response.getJSONObject("body");
                JSONParserModelTypology.parseTypology(context, modelTypology, body);
            }

            return buildResponse(modelTypology, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse retrieveOffers(Context context, ModelTypology modelTypology, String idCity, String idTypology, Location myLocation) throws ServiceException {
        try {
            RequestParameters requestParameters = new RequestParameters();

            String urlFormat = "/android/offers/idCity/%1$s/idTypology/%2$s/version/10";
            String path = String.format(urlFormat, idCity, idTypology);

            // The location suffix is optional. With idCity "3", idTypology "7" and myLocation at
            // latitude 41.5 and longitude 2.1, the URL becomes
            // "/android/offers/idCity/3/idTypology/7/version/10/latitude/41.5/longitude/2.1/".
            // With a null location it ends at "/version/10".
            String locationPath = myLocation != null ? String.format("/latitude/%1$s/longitude/%2$s/", myLocation.getLatitude(), myLocation.getLongitude()) : "";

            String url = path + locationPath;
            String result = RestClient.executeHttp(context, url, requestParameters, "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            String status = getResponseStatus(response);
            if (HttpStatus.isValid(status)) {
                JSONObject body = response.getJSONObject("body");
                JSONParserModelTypology.parseTypologyOffers(context, modelTypology, body);
            }

            return buildResponse(modelTypology, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }
}
