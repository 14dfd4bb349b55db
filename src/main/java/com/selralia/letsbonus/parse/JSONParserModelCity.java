/*
 * Builds ModelCity objects from city JSON, either appending each one to a ModelCities list or
 * storing a single one as the current city in ControllerModelCity.INSTANCE. Both paths share
 * buildCityObject, which reads the plain fields first. It then parses the location, typologies and
 * misc sections in separate try blocks, so a failure in one section leaves the others intact and a
 * city is still returned.
 */
package com.selralia.letsbonus.parse;

import android.content.Context;

import com.selralia.letsbonus.controller.ControllerModelCity;
import com.selralia.letsbonus.model.ModelCities;
import com.selralia.letsbonus.model.ModelCity;
import com.selralia.letsbonus.model.ModelTypology;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserModelCity {

    public static void parseCities(Context cx, ModelCities cities, JSONArray citiesList) {

        for (int i = 0; i < citiesList.length(); i++) {
            // An element that is not a JSON object is skipped with nothing logged, and the loop
            // goes on to the next city.
            try {
                JSONObject cityObject = citiesList.getJSONObject(i);
                cities.getCities().add(buildCityObject(cx, cityObject));

            } catch (JSONException e) {
            }
        }
    }

    public static void parseCityForSingleton(Context cx, JSONObject object) {
        ModelCity city = buildCityObject(cx,object);
        // This replaces the shared current city, so anything reading ControllerModelCity.INSTANCE
        // afterwards sees the new object.
        ControllerModelCity.INSTANCE.setCurrentCity(city);
    }

    private static ModelCity buildCityObject(Context cx, JSONObject object){

        ModelCity city = new ModelCity();
        // "idCity" wins over "id" when both keys exist. With neither key, setIdCity is never
        // called and the id keeps whatever a new ModelCity starts with.
        if (object.has(JSONFields.CITY.CITY_ID)) {
            city.setIdCity(JSONValueGetter.getIntValue(object,JSONFields.CITY.CITY_ID));
        }else if (object.has(JSONFields.CITY.ID)){
            city.setIdCity(JSONValueGetter.getIntValue(object,JSONFields.CITY.ID));
        }


        city.setName(JSONValueGetter.getStringValue(object,JSONFields.CITY.CITY_NAME));
        city.setIdCountry(JSONValueGetter.getIntValue(object,JSONFields.CITY.CITY_ID_COUNTRY));
        city.setUrl(JSONValueGetter.getStringValue(object,JSONFields.CITY.CITY_URL));
        city.setCountryCode(JSONValueGetter.getStringValue(object,JSONFields.CITY.CITY_COUNTRY_CODE));
        city.setPrimary(JSONValueGetter.getIntValue(object, JSONFields.CITY.CITY_IS_PRIMARY) == 1);


        try {
            // A missing or non-object location makes getJSONObject throw, and the empty catch then
            // leaves latitude and longitude unset.
            JSONObject locationObject = object.getJSONObject(JSONFields.CITY.CITY_LOCATION);
            if(locationObject != null) {
                city.setLatitude(JSONValueGetter.getDoubleValue(locationObject, JSONFields.CITY.CITY_LAT));
                city.setLongitude(JSONValueGetter.getDoubleValue(locationObject, JSONFields.CITY.CITY_LONG));
            }
        } catch (Exception e) {}

        // Parseando los campos de typologias (con ofertas)
        try {
            // setTypologies is reached only when offerTypologies is an array; otherwise the city
            // keeps its initial typologies.
            JSONArray typologiesArray = object.getJSONArray(JSONFields.CITY.CITY_TYPOLOGIES);
            ArrayList<ModelTypology> typologies = new ArrayList<ModelTypology>();
            JSONParserModelTypology.parseTypologies(cx, typologies, typologiesArray);
            city.setTypologies(typologies);
        } catch (JSONException e) {}

        // Parseando los campos de misc
        try {
            JSONObject miscJSONObject = object.getJSONObject(JSONFields.CITY.CITY_MISC);
            city.setRecoverPasswordURL(JSONValueGetter.getStringValue(miscJSONObject, JSONFields.CITY.CITY_REVOCER_PASSWORD_URL));
            // The misc steps run in order under one try block. A banner whose mobile or tablet
            // entry is not an object stops the remaining banner fields, while the recover-password
            // value, read first, is kept.
            if (miscJSONObject.has(JSONFields.CITY.CITY_BANNER)){
                JSONObject bannerJSONObject = miscJSONObject.getJSONObject(JSONFields.CITY.CITY_BANNER);
                city.setLifetime(JSONValueGetter.getIntValue(bannerJSONObject, JSONFields.CITY.CITY_LIFETIME));
                if (bannerJSONObject.has(JSONFields.CITY.CITY_MOBILE)){
                    city.setBanner_mob_por(JSONValueGetter.getStringValue(bannerJSONObject.getJSONObject(JSONFields.CITY.CITY_MOBILE),JSONFields.CITY.CITY_PORTRAIT));
                    city.setBanner_mob_lan(JSONValueGetter.getStringValue(bannerJSONObject.getJSONObject(JSONFields.CITY.CITY_MOBILE),JSONFields.CITY.CITY_LANDSCAPE));
                }
                if (bannerJSONObject.has(JSONFields.CITY.CITY_TABLET)){
                    city.setBanner_tab_por(JSONValueGetter.getStringValue(bannerJSONObject.getJSONObject(JSONFields.CITY.CITY_TABLET),JSONFields.CITY.CITY_PORTRAIT));
                    city.setBanner_tab_lan(JSONValueGetter.getStringValue(bannerJSONObject.getJSONObject(JSONFields.CITY.CITY_TABLET),JSONFields.CITY.CITY_LANDSCAPE));
                }
            }
        } catch (JSONException e) {}
        return city;
    }
}
