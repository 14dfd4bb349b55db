package com.selralia.letsbonus.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selralia.letsbonus.mapper.BaseServiceMapper;
import com.selralia.letsbonus.mapper.ServiceException;
import com.selralia.letsbonus.model.ModelTicket;
import com.selralia.letsbonus.model.ModelTickets;
import com.selralia.letsbonus.parse.JSONParserModelTicket;
import com.selralia.letsbonus.rest.HttpStatus;
import com.selralia.letsbonus.rest.LetsBonusWebServiceResponse;
import com.selralia.letsbonus.rest.RequestHeaders;
import com.selralia.letsbonus.rest.RequestParameters;
import com.selralia.letsbonus.rest.RestClient;
import com.selralia.letsbonus.rest.WebServiceResources;
import com.selralia.letsbonus.util.Constants;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The logged user's tickets, one status and page at a time, and the shipping state of a ticket.
 */
public class ServiceTicket extends BaseServiceMapper {

    /**
     * Adds the tickets of one page to model and notes, for that status, the page fetched and the
     * number of pages there are.
     */
    public LetsBonusWebServiceResponse retrieveTickets(Context context, ModelTickets model, int status, int page) throws ServiceException {
        try {
            String url = String.format(WebServiceResources.TICKETS_STATUS, status, "" + page, Locale.getDefault().getLanguage());
            String result = RestClient.executeHttp(context, url, new RequestParameters(), authentication(context), "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (HttpStatus.isValid(getResponseStatus(response))) {
                JSONObject body = response.getJSONObject("body");
                JSONParserModelTicket.parseTickets(model, body.getJSONArray("tickets"));
                model.getMapPages().put(status, body.getInt("pages"));
                model.getMapRetrievedPages().put(status, page);
            }
            return buildResponse(model, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public LetsBonusWebServiceResponse retrieveTicketTracking(Context context, ModelTicket ticket) throws ServiceException {
        try {
            String url = String.format(WebServiceResources.TICKET_TRACK, ticket.getSaleId(), Locale.getDefault().getLanguage());
            String result = RestClient.executeHttp(context, url, new RequestParameters(), authentication(context), "GET", false);

            JSONObject response = JSONObjectInstrumentation.init(result);

            if (HttpStatus.isValid(getResponseStatus(response))) {
                JSONParserModelTicket.parseTicketTracking(ticket, response.getJSONObject("body"));
            }
            return buildResponse(ticket, response);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    private RequestHeaders authentication(Context context) {
        SharedPreferences prefs = new ObscuredSharedPreferences(context);
        RequestHeaders requestHeaders = new RequestHeaders();
        requestHeaders.add("Authentication", prefs.getString(Constants.PREFERENCES.USER_MAIL, Constants.CHECK.EMPTY_STRING)
                + " " + prefs.getString(Constants.PREFERENCES.USER_PASSWD_MD5, Constants.CHECK.EMPTY_STRING));
        return requestHeaders;
    }
}
