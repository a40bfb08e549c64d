package com.quanerio.quanerio_multi_player;

import retrofit2.Callback;

// TEMP skeleton: replaced by the real class (issue 3)
public class NetworkManager {
    public static NetworkManager getInstance() {
        return new NetworkManager();
    }

    public void getOtp(EmailObject emailObject, Callback<SimpleStatusResponseObject> callback) {
    }

    public void logIn(LoginObject loginObject, Callback<LoginResponse> callback) {
    }
}
