/*
 * Declares the Retrofit interface for the older API: deals and search, postal delivery zones,
 * tickets and their file downloads, payments and PayPal, credit, reviews, users and cities.
 * Retrofit builds the implementation at runtime. Each annotation gives the HTTP verb and a path
 * relative to the adapter's endpoint; @Path values replace the braces, @Query values become query
 * parameters and @FieldMap entries become a form-encoded body. Every method but one returns void
 * and delivers its parsed body or failure to the Callback asynchronously, while the parameterless
 * getCities returns the body directly and blocks. Methods with a header parameter send that value
 * as the Authentication header.
 */
package es.landeto.letsbonus.connection;

import com.google.gson.JsonElement;

import es.landeto.letsbonus.modelApiOld.responseApiOld.CitiesResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CityChangeResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.CreditResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealListResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.DealSearchResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.EditUserResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.HandShakeResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PaymentResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesGeographicResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesPricesResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PostalZonesResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PromoCodeResponseAPiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.RegisterResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.ReviewsResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.TicketsResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.TypologiesResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UrlConverterResponseApiOId;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Identifiers are typed as String, so callers format numeric ids themselves before they are placed
 * into the path.
 */
public interface LetsbonusApiOld {


    //-----------------------------------//-----------------------------------//-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//     Deals  OLD                    //-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//-----------------------------------//-----------------------------------
    @GET("/android/offers/idCity/{idCity}/idTypology/{idTypology}/version/11/page/{numPage}")
    void getDealList(@Path("idCity") String idCity, @Path("idTypology") String idTypology, @Path("numPage") String numPage,  Callback<DealListResponseApiOld> response);

    /**
     * Fills both path slots. For example, getDeal("5", "77") requests
     * /android/offers/idCity/5/idOffer/77/version/11 and parses the body into DealResponseApiOld.
     */
    @GET("/android/offers/idCity/{idCity}/idOffer/{idDeal}/version/11")
    void getDeal(@Path("idCity") String idCity, @Path("idDeal") String idDeal, Callback<DealResponseApiOld> response);

    /**
     * The search word becomes a path segment. Retrofit URL-encodes it, so spaces or slashes in
     * user input do not split the path.
     */
    @GET("/android/search/idCity/{idCity}/searchWord/{search}/version/11")
    void getSearch(@Path("idCity") String idCity, @Path("search") String searchWord, Callback<DealSearchResponseApiOld> response);

    //-----------------------------------//-----------------------------------//-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//      Postal ZonesOLD              //-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//-----------------------------------//-----------------------------------
    @GET("/android/postal/idOffer/{idDeal}/version/11")
    void getPostalZones(@Path("idDeal") String idDeal,  Callback<PostalZonesResponseApiOld> response);

    /**
     * Needs both the deal id and a delivery zone id; it returns prices for that one zone rather
     * than the zone list from getPostalZones.
     */
    @GET("/android/postal/idOffer/{idDeal}/idDeliveryZone/{idZone}/version/11")
    void getPostalZonesPrices(@Path("idDeal") String idDeal, @Path("idZone") String idZone, Callback<PostalZonesPricesResponseApiOld> response);

    /**
     * Looks up postal zone data by ISO code alone, without a deal id.
     */
    @GET("/android/postal/isoCode/{isoCode}/version/11")
    void getPostalIsoCode(@Path("isoCode") String isoCode, Callback<PostalZonesGeographicResponseApiOld> response);


    //-----------------------------------//-----------------------------------//-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//              Tickets              //-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//-----------------------------------//-----------------------------------
    @GET("/android/tickets/status/{idStatus}/page/{numPage}/version/11")
    void getTickets(@Header("Authentication") String authorization, @Path("idStatus") String idStatus, @Path("numPage") String numPage, Callback<TicketsResponseApiOld> response);

    /**
     * Returns the raw Response with no conversion, so the caller reads the file bytes from its
     * body. Both path parts are inserted exactly as supplied.
     */
    @GET("/pdf/ticket/{param1}/{param2}")
    void downloadFile(@Header("Authentication") String authorization, @Path("param1") String param1, @Path("param2") String param2, Callback<Response> response);

    /**
     * The path "/" resolves to the endpoint root, so the address fetched depends on the adapter
     * this interface is built with. Java chooses between the two downloadFile overloads by
     * argument count.
     */
    @GET("/")
    void downloadFile(@Header("Authentication") String authorization, Callback<Response> response);


    //-----------------------------------//-----------------------------------//-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//               Payments            //-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//-----------------------------------//-----------------------------------
    @FormUrlEncoded
    @POST("/payment/promocode/")
    void postPromoCode(@Header("Authentication") String authorization,@FieldMap Map<String, String> map,  Callback<PromoCodeResponseAPiOld> response);

    /**
     * Handshake form post that sends no Authentication header; everything travels in the field
     * map.
     */
    @FormUrlEncoded
    @POST("/payment/handshake/")
    void postHandShake(@FieldMap Map<String, String> map,  Callback<HandShakeResponseApiOld> response);

    /**
     * Purchase request sent as form fields, parsed into PaymentResponseApiOld.
     */
    @FormUrlEncoded
    @POST("/payment/buy/")
    void postPayment(@FieldMap Map<String, String> map,  Callback<PaymentResponseApiOld> response);

    /**
     * The JsonElement callback gives the caller a generic Gson tree rather than a typed object, so
     * fields must be read by name.
     */
    @FormUrlEncoded
    @POST("/cc")
    void postCreditCard(@FieldMap Map<String, String> map,  Callback<JsonElement> response);

    /**
     * The amount is inserted into the path as given. For example, getCredit(token, "3", "1", "10")
     * requests /android/credit/idVariation/3/idCountry/1/version/11/amount/10.
     */
    @GET("/android/credit/idVariation/{idVariation}/idCountry/{idCountry}/version/11/amount/{amount}")
    void getCredit(@Header("Authentication") String authorization, @Path("idVariation")String idVariation, @Path("idCountry")String idCountry, @Path("amount")String amount,  Callback<CreditResponseApiOld> response);

    /**
     * Parses into the same CreditResponseApiOld type as getCredit, with country and locale taken
     * from the path.
     */
    @GET("/android/credits/idCountry/{idCountry}/version//version/11/locale/{locale}")
    void getCreditLines(@Header("Authentication") String authorization, @Path("idCountry")String idCountry, @Path("locale")String locale,   Callback<CreditResponseApiOld> response);

    /**
     * The page size is fixed at 20 in the path, so only currentPage selects which block of reviews
     * comes back.
     */
    @GET("/android/offerComments/idProduct/{idProduct}/locale/{locale}/limit/20/currentPage/{currentPage}/version/11")
    void getReviews(@Path("idProduct")String idProduct, @Path("locale")String locale, @Path("currentPage")String page,   Callback<ReviewsResponseApiOld> response);

    //-----------------------------------//--------//-----------------------------------//---------------------------
    //-----------------------------------//        //                                   //---------------------------
    //-----------------------------------//        //              Paypal               //---------------------------
    //-----------------------------------//        //                                   //---------------------------
    //-----------------------------------//--------//-----------------------------------//---------------------------
    @GET("/android/appProxy/")
    void getUrl(@Query("url") String url, Callback<UrlConverterResponseApiOId> response);

    /**
     * Starts a PayPal sale from form fields; the reply is an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/payments/mobile/paypal/initSale")
    void postPaymentPayPal(@FieldMap Map<String, String> map,  Callback<JsonElement> response);

    /**
     * Same untyped reply as initSale, posted to the PayPal closed endpoint.
     */
    @FormUrlEncoded
    @POST("/payments/mobile/paypal/closed")
    void postCancelPayPal(@FieldMap Map<String, String> map,  Callback<JsonElement> response);


    //-----------------------------------//-----------------------------------//-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//                User               //-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//-----------------------------------//-----------------------------------
    @GET("/android/users/version/11")
    void getUser(@Header("Authentication") String authorization, Callback<UserResponseApiOld> response);

    /**
     * Same path as the overload above, plus a locale query parameter appended to the URL.
     */
    @GET("/android/users/version/11")
    void getUser(@Header("Authentication") String authorization, @Query("locale")String locale, Callback<UserResponseApiOld> response);

    /**
     * The Facebook token is placed in the path, and this variant has no version segment.
     */
    @GET("/android/facebookLogin/token/{token}")
    void getUserByFacebookToken(@Path("token") String access_token,Callback<UserResponseApiOld> cb);

    /**
     * Versioned variant of the token login that also sends a locale query parameter.
     */
    @GET("/android/facebookLogin/token/{token}/version/11")
    void getUserByFacebookToken(@Query("locale")String locale, @Path("token") String access_token,Callback<UserResponseApiOld> cb);

    /**
     * Creating a user uses POST with no Authentication header; editing the same path uses PUT
     * below.
     */
    @FormUrlEncoded
    @POST("/android/users/version/11/user")
    void postUser(@FieldMap Map<String, String> map,  Callback<RegisterResponseApiOld> response);

    /**
     * Same path as postUser, but sent as PUT with the Authentication header and parsed into
     * EditUserResponseApiOld.
     */
    @FormUrlEncoded
    @PUT("/android/users/version/11/user")
    void putUser(@Header("Authentication") String authorization,@FieldMap Map<String, String> map,  Callback<EditUserResponseApiOld> response);

    /**
     * Posts the field map to the email checker and returns an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("/client/validator/check-email")
    void validateEmail(@FieldMap Map<String, String> map,  Callback<JsonElement> response);


    //-----------------------------------//-----------------------------------//-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//                Cities             //-----------------------------------
    //-----------------------------------//                                   //-----------------------------------
    //-----------------------------------//-----------------------------------//-----------------------------------
    @GET("/android/cities/version/11")
    void getCities(Callback<CitiesResponseApiOId> response);

    /**
     * Synchronous variant: it blocks until the response arrives and throws RetrofitError on
     * failure, so on Android it has to run off the main thread.
     */
    @GET("/android/cities/version/11")
    CitiesResponseApiOId getCities();

    /**
     * Typologies come from the city detail path, keyed only by city id.
     */
    @GET("/android/cities/idCity/{idCity}/version/11")
    void getTypologies(@Path("idCity") String idCity, Callback<TypologiesResponseApiOld> response);

    /**
     * POST with the city in the path and no body fields or Authentication header.
     */
    @POST("/android/changeCity/cityId/{idCity}")
    void changeCity(@Path("idCity") String idCity, Callback<CityChangeResponseApiOld> response);
}
