/*
 * Retrofit endpoint declarations. Each method posts a request object to an api.php action relative
 * to the Retrofit base URL, with a JSON Accept header, and returns a Call that the caller executes
 * or enqueues.
 */
package com.quanerio.quanerio_multi_player;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetrofitInterface {

    /**
     * Register action; the reply body maps to LoginResponse.
     */
    @Headers("Accept: application/json")
    @POST("api.php?action=register_phone")
    Call<LoginResponse>
    logIn(
            @Body LoginObject
                    loginObject
    );

    /**
     * Takes the same LoginObject type as logIn, but the reply carries only a status string.
     */
    @Headers("Accept: application/json")
    @POST("api.php?action=unregister_phone")
    Call<SimpleStatusResponseObject>
    logout(
            @Body LoginObject
                    loginObject
    );

    @Headers("Accept: application/json")
    @POST("api.php?action=request_otp")
    Call<SimpleStatusResponseObject>
    getOtp(
            @Body EmailObject
                    emailObject
    );
}
