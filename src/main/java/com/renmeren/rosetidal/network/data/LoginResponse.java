/*
 * Holds the user id, session id and country code from a login reply, on top of the inherited code
 * and status.
 */
package com.renmeren.rosetidal.network.data;

public class LoginResponse extends NetworkStats{
    int userId;
    String sessionId;
    String countryCode;

    public int getUserId() {
        return userId;
    }


    public String getSessionId() {
        return sessionId;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
