/*
 * Turns a JSON response into an instance of a requested class using Gson. The response may be raw
 * text or an org.json object, and the object form is first serialized back to text. One method
 * casts the result to the shared API response base type, and the other returns it untyped.
 */
package es.landeto.letsbonus.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.landeto.letsbonus.modelApiOld.responseApiOld.BaseResponseApiOld;

import org.json.JSONObject;

public class UtilsJson {
	
	
	/**
	 * Any response that is not a String must be a JSONObject, or the cast throws. The parseClass
	 * must extend BaseResponseApiOld for the cast of the result to hold.
	 */
	public static BaseResponseApiOld parseJsonObjectRequestResponse(Object response, Class parseClass) {
        BaseResponseApiOld obj;

        if (response instanceof String) {
            String responseObject = (String) response;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            obj = (BaseResponseApiOld) gson.fromJson(responseObject, parseClass);
        } else {
            JSONObject responseObject = (JSONObject) response;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            obj = (BaseResponseApiOld) gson.fromJson(responseObject.toString(), parseClass);
        }
        return obj;
    }

    public static Object parseJsonObject(Object response, Class parseClass) {
        Object obj;
        if(response instanceof String) {
            String object = (String) response;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            obj = gson.fromJson(object, parseClass);
        } else {
            JSONObject object = (JSONObject) response;
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            obj = gson.fromJson(object.toString(), parseClass);
        }
        return obj;
    }

  
}
