package com.renmeren.rosetidal.network.data;

/**
 * The one video that a video-info request returns. Only the quality and the image id are read;
 * the JSON keys are those of TidalVideoItems.
 */
public class TidalVideoItemsResponse extends NetworkStats {
    /**
     * Either value is null when its key is missing.
     */
    String quality;
    String imageId;

    public String getQuality() {
        return quality;
    }

    /**
     * The image id, used as the cover of the playing video.
     */
    public String getImage() {
        return imageId;
    }
}
