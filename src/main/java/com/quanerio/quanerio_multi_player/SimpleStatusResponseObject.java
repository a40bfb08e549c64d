/*
 * Reply body that carries only a status string, used by logout and getOtp.
 */
package com.quanerio.quanerio_multi_player;

public class SimpleStatusResponseObject {

    public String status;
}
