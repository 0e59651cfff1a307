/*
 * Describes one audio stream by three strings (the sr value, channels and format) and parcels them
 * in that order, which the Parcel constructor must read back the same way. With no no-argument
 * constructor and no setters, instances come only from copying or unparceling.
 */
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public class RoseAudioTrackItem implements Parcelable {
    String sr;

    String channels;

    String format;

    public RoseAudioTrackItem(RoseAudioTrackItem ref) {
        this.sr = ref.sr;
        this.channels = ref.channels;
        this.format = ref.format;
    }

    protected RoseAudioTrackItem(Parcel in) {
        this.sr = in.readString();
        this.channels = in.readString();
        this.format = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.sr);
        out.writeString(this.channels);
        out.writeString(this.format);
    }

    public static final Parcelable.Creator<RoseAudioTrackItem> CREATOR = new Parcelable.Creator<RoseAudioTrackItem>() {
        public RoseAudioTrackItem createFromParcel(Parcel in) {
            return new RoseAudioTrackItem(in);
        }

        public RoseAudioTrackItem[] newArray(int size) {
            return new RoseAudioTrackItem[size];
        }
    };

    /**
     * Returns sr; the getter name differs from the field name.
     */
    public String getSample() {
        return this.sr;
    }

    public String getChannels() {
        return this.channels;
    }

    public String getFormat() {
        return this.format;
    }
}
