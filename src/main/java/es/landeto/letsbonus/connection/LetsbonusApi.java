/*
 * Declares a Retrofit interface for two endpoints: city listing by numeric country id, and token
 * creation from a login body. Each call delivers its parsed result or failure asynchronously
 * through its Callback.
 */
package es.landeto.letsbonus.connection;

import es.landeto.letsbonus.model.request.LoginRequest;
import es.landeto.letsbonus.model.response.CitiesResponse;
import es.landeto.letsbonus.model.response.UserResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface LetsbonusApi {

    @GET("/feeds/cities/{idCountry}")
    void getCities(@Path("idCountry") int idCountry, Callback<CitiesResponse> cb);

    @POST("/user/create-token")
    void login(@Body LoginRequest loginRequest, Callback<UserResponse> cb);
}
