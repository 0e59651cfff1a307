/*
 * Wraps one TidalIpItem as its data payload, on top of the inherited code and status.
 */
package com.renmeren.rosetidal.network.data;

public class TidalIpResponse extends NetworkStats {
    TidalIpItem data;

    public TidalIpItem getData() {
        return data;
    }
}
