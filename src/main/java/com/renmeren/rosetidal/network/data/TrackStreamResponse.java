package com.renmeren.rosetidal.network.data;

/**
 * Answer to a stream URL request for a track or a video: the URL to hand to the player and the
 * sound quality the service granted, which can be lower than the one asked for.
 */
public class TrackStreamResponse extends NetworkStats {
    /**
     * Either value is null when its key is missing; check url before handing it to the player.
     */
    String url;
    String soundQuality;

    public String getUrl() {
        return url;
    }

    public String getSoundQuality() {
        return soundQuality;
    }
}
