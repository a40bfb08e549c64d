/*
 * Holds status and register strings as public fields, with no behaviour of its own.
 */
package com.quanerio.quanerio_multi_player;

public class LoginResponse {

    public String status;
    public String register;
}
