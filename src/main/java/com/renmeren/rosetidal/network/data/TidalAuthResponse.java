package com.renmeren.rosetidal.network.data;

/**
 * Token answer of the auth host, for a login or a refresh. The names follow the OAuth JSON keys.
 * refresh_token can be missing on a refresh; user can be missing too.
 */
public class TidalAuthResponse {
    /**
     * Field names are the JSON keys, so Gson maps them without annotations.
     */
    String access_token;
    String refresh_token;
    String token_type;
    /**
     * 0 when the key is missing.
     */
    int expires_in;
    /**
     * Null when the answer has no user object.
     */
    TidalAuthUserData user;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    /**
     * Lifetime of the access token in seconds.
     */
    public int getExpires_in() {
        return expires_in;
    }

    public TidalAuthUserData getUser() {
        return user;
    }
}
