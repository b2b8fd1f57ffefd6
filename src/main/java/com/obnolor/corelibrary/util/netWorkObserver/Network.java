/*
 * An immutable snapshot of the network state: whether a connection exists and whether it is Wi-Fi,
 * both fixed when constructed.
 */
package com.obnolor.corelibrary.util.netWorkObserver;

/**
 * The network state NetworkChange hands to its observers.
 */
public class Network {

    private final boolean connected;
    private final boolean wifi;

    public Network(boolean connected, boolean wifi) {
        this.connected = connected;
        this.wifi = wifi;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifi() {
        return wifi;
    }
}
