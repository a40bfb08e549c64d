/*
 * Bundles a client id, phone id and password as package-visible fields, all set through the
 * constructor.
 */
package com.quanerio.quanerio_multi_player;

public class LoginObject {
    String client_id;
    String phone_id;
    String password;

    public LoginObject(String client_id, String phone_id, String password) {
        this.client_id = client_id;
        this.phone_id = phone_id;
        this.password = password;
    }
}
