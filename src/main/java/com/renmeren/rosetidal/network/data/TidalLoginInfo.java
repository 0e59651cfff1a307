/*
 * Holds a signed-in user's tokens, session id, user id, country code and user name, plus two sound
 * quality levels. All of them are read and written through plain getters and setters with no
 * checks.
 */
package com.renmeren.rosetidal.network.data;

public class TidalLoginInfo {
    /**
     * String fields start as empty strings rather than null, so a fresh object can be read without
     * null checks. The setters accept any value, including null.
     */
    private String refresh_token = "";
    private String authorization_token = "";
    private String sessionId = "";
    /**
     * userId starts at 0 until setUserId is called.
     */
    private int userId = 0;
    private String country_code = "";
    private String user_id_name = "";

    /**
     * Both quality levels are plain ints that default to 0. This class defines no mapping between
     * these numbers and actual sound qualities.
     */
    private int highestSoundQuality;
    private int soundQuality;

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getAuthorization_token() {
        return authorization_token;
    }

    public void setAuthorization_token(String authorization_token) {
        this.authorization_token = authorization_token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getUser_id_name() {
        return user_id_name;
    }

    public void setUser_id_name(String user_id_name) {
        this.user_id_name = user_id_name;
    }

    public int getHighestSoundQuality() {
        return highestSoundQuality;
    }

    public void setHighestSoundQuality(int sound) {
        this.highestSoundQuality = sound;
    }

    public int getSoundQuality() {
        return soundQuality;
    }

    public void setSoundQuality(int qual) {
        this.soundQuality = qual;
    }
}
