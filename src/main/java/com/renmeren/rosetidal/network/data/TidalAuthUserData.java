/*
 * Holds an authenticated user's numeric id, country code and username, with getters only. The id
 * is a long here.
 */
package com.renmeren.rosetidal.network.data;

public class TidalAuthUserData {
    long userId;
    String countryCode;
    String username;

    public long getUserId() {
        return userId;
    }

    public String getCountryCode() {
        return countryCode;

    }

    public String getUsername() {
        return username;
    }
}
