/*
 * Holds a client ID string given at construction, readable within the package.
 */
package com.quanerio.quanerio_multi_player;

public class EmailObject {
    String client_id;
    public EmailObject(String client_id)
    {
        this.client_id = client_id;
    }
}
