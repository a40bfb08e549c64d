package com.quanerio.quanerio_multi_player;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The sign-in server's client: each call of RetrofitInterface is enqueued and answers its callback
 * on the main thread.
 * The server's base URL is the system property signin.base_url.
 */
public class NetworkManager {

    private static NetworkManager instance;
    private final RetrofitInterface api;

    private NetworkManager() {
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("signin.base_url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // callbacks touch the views
                .build()
                .create(RetrofitInterface.class);
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void getOtp(EmailObject emailObject, Callback<SimpleStatusResponseObject> callback) {
        api.getOtp(emailObject).enqueue(callback);
    }

    public void logIn(LoginObject loginObject, Callback<LoginResponse> callback) {
        api.logIn(loginObject).enqueue(callback);
    }
}
