/*
 * Holds a single host string read from a response. It has a getter only.
 */
package com.renmeren.rosetidal.network.data;

public class TidalIpItem {
    String tidalhost;

    public String getTidalhost() {
        return tidalhost;
    }
}
