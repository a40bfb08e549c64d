package com.quanerio.quanerio_multi_player;

/** A client of the phone's access point, as FinishScanListener reports them. */
public class ClientScanResult {
}
