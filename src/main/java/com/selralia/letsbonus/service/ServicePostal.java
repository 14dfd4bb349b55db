package com.selralia.letsbonus.service;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selralia.letsbonus.mapper.BaseServiceMapper;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelDeliveryZoneSegments;
import com.selralia.letsbonus.model.ModelDeliveryZones;
import com.selralia.letsbonus.model.ModelGeographicAreas;
import com.selralia.letsbonus.parse.JSONParserModelDeliveryZone;
import com.selralia.letsbonus.parse.JSONParserModelDeliveryZoneSegment;
import com.selralia.letsbonus.parse.JSONParserModelGeographicArea;
import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.rest.RequestParameters;
import com.selralia.letsbonus.rest.RestClient;
import com.selralia.letsbonus.rest.WebServiceResources;
import com.selralia.letsbonus.util.Constants;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import org.json.JSONObject;

/**
 * Where a purchase can be sent: the geographic areas of the user's country, the delivery zones of
 * an offer, and the shipping price segments of one zone.
 */
public class ServicePostal extends BaseServiceMapper {

    public LetsBonusWebServiceResponse retrieveGeographicAreas(Context context, ModelGeographicAreas areas) throws ServiceException {
        try {
            String isoCode = new ObscuredSharedPreferences(context).getString(Constants.PREFERENCES.COUNTRY_ISO_CODE, Constants.CHECK.EMPTY_STRING);
            String url = String.format(WebServiceResources.POSTAL_GEOGRAPHIC_AREA, isoCode);
            String result = RestClient.executeHttp(context, url, new RequestParameters(), "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (HttpStatus.isValid(getResponseStatus(response))) {
                JSONParserModelGeographicArea.parseGeographicAreas(areas, response.getJSONArray("body"));
            }
            return buildResponse(areas, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse retrieveDeliveryZones(Context context, ModelDeliveryZones zones, String offerId) throws ServiceException {
        try {
            String url = String.format(WebServiceResources.POSTAL_DELIVERY_ZONE, offerId);
            String result = RestClient.executeHttp(context, url, new RequestParameters(), "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (HttpStatus.isValid(getResponseStatus(response))) {
                JSONParserModelDeliveryZone.parseDeliveryZones(zones, response.getJSONArray("body"));
            }
            return buildResponse(zones, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse retrieveDeliveryZoneSegments(Context context, ModelDeliveryZoneSegments segments, String zone, String offerId) throws ServiceException {
        try {
            String url = String.format(WebServiceResources.POSTAL_DELIVERY_ZONE_DETAL, offerId, zone);
            String result = RestClient.executeHttp(context, url, new RequestParameters(), "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (HttpStatus.isValid(getResponseStatus(response))) {
                JSONParserModelDeliveryZoneSegment.parseDeliveryZoneSegments(segments, response.getJSONArray("body"));
            }
            return buildResponse(segments, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }
}
