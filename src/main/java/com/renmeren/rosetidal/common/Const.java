/*
 * Holds shared string constants: a flat set of source identifiers whose values each spell their
 * own field name, and a nested group of numeric codes stored as strings. Nothing here holds state
 * or behavior, so callers match these values against strings and the exact spelling of a value is
 * what counts.
 */
package com.renmeren.rosetidal.common;

/**
 * Each value equals its field name, so changing a value, not just renaming the field, breaks
 * equality with any string that used the old spelling.
 */
public class Const {
    public static final String MUSIC = "MUSIC";
    public static final String RADIO = "RADIO";
    public static final String ROSE_RADIO = "ROSE_RADIO";
    public static final String VIDEO = "VIDEO";
    public static final String TIDAL = "TIDAL";
    public static final String BUGS = "BUGS";
    public static final String SYMPHONY = "SYMPHONY";
    public static final String SYMPHONY_PREMIUM = "SYMPHONY_PREMIUM";
    public static final String POD = "POD";
    public static final String KUGOU = "KUGOU";
    public static final String FM_TUNER = "FM_TUNER";
    public static final String SPOTIFY = "SPOTIFY";
    public static final String NONE = "NONE";
    public static final String AMAZON_MUSIC = "AMAZON_MUSIC";
    public static final String APPLE_MUSIC = "APPLE_MUSIC";
    public static final String AIRPLAY = "AIRPLAY";
    public static final String DLNA = "DLNA";
    public static final String LIBRE = "LIBRE";
    public static final String INOUT = "INOUT";
    public static final String BT = "BT";
    public static final String CD = "CD";
    public static final String SPOTIFY_REMOTE = "SPOTIFY_REMOTE";
    public static final String QOBUZ = "QOBUZ";
    public static final String QOBUZ_CONNECT = "QOBUZ_CONNECT";
    public static final String YOUTUBE = "YOUTUBE";
    public static final String VIBE = "VIBE";
    public static final String TIDAL_VIDEO = "TIDAL_VIDEO";
    public static final String CONCERT_HALL = "CONCERT_HALL";
    public static final String CONCERT_HALL_VIDEO = "CONCERT_HALL_VIDEO";
    public static final String BUGS_MV = "BUGS_MV";
    /**
     * Name and value share the same spelling as they stand; changing the value changes what it
     * matches.
     */
    public static final String NOT_INVAILED = "NOT_INVAILED";
    public static final String ROON = "ROON";

    /**
     * The class is inner, not static, but its fields are compile-time constants, so they are read
     * as Const.LIBRE_TYPE.NAME with no instance. Codes are decimal text, so an int must become a
     * string before equals, for example 5 becomes "5" and matches USB.
     */
    public class LIBRE_TYPE {
        public static final String NO_SOURCE = "0";
        /**
         * Several names here (AIRPLAY, SPOTIFY, TIDAL, ROON, QOBUZ_CONNECT) repeat outer fields
         * with different values: Const.AIRPLAY is "AIRPLAY" while this one is "1".
         */
        public static final String AIRPLAY = "1";
        public static final String DMR = "2";
        public static final String DMP = "3";
        public static final String SPOTIFY = "4";
        public static final String USB = "5";
        public static final String SDCARD = "6";
        public static final String MELON = "7";
        public static final String V_TUNER = "8";
        public static final String TUNE_IN = "9";
        public static final String MIRACAST = "10";
        public static final String PLAYLIST = "11";
        public static final String DDMS_SLAVES = "12";
        public static final String AUXIN = "13";
        public static final String LINE_IN_DDMS = "14";
        public static final String LINE_IN_GENERIC = "15";
        public static final String IPOD = "16";
        public static final String DIRECT_URL = "17";
        public static final String Q_PLAY = "18";
        public static final String BLUETOOTH = "19";
        /**
         * Codes "0" through "31" each appear once, with no gaps and no value shared by two fields.
         */
        public static final String RESERVED = "20";
        public static final String DEEZER = "21";
        public static final String TIDAL = "22";
        public static final String FAVORITES = "23";
        public static final String CAST = "24";
        public static final String EXTERNAL = "25";
        public static final String RTSP = "26";
        public static final String ROON = "27";
        public static final String ALEXA = "28";
        public static final String IOT = "29";
        public static final String AIRABLE = "30";
        public static final String QOBUZ_CONNECT = "31";
    }
}
