/*
 * Carries one audio status report across processes as a Parcelable. The report holds sequence and
 * serial counters, state strings, timing and bitrate, level meters and peaks, and two nested track
 * descriptions, src and out. Its Parcel constructor and writeToParcel must list the fields in the
 * same order: sixteen ints, six strings, then the two RoseAudioTrackItem objects. Most fields have
 * only getters, so apart from the few with setters they are filled by unparceling or by copying
 * another item.
 */
package com.renmeren.remotecontrol;

import android.os.Parcel;
import android.os.Parcelable;

public class RoseAudioItem implements Parcelable {
    private int rose_msg_type;

    private int nSeq;

    private int ui_state;

    private int audio_type;

    private String type;

    private String pos;

    private int buf;

    private int bitrate;

    private String acodec;

    private String state;

    private int nSerial;

    private int nCntSeek;

    /**
     * Duration is an int here, unlike pos, which is kept as a string.
     */
    private int duration;

    private String stream_title;

    private int status;

    private int err_code;

    private int output_flags;

    private int l_meter;

    private int r_meter;

    private int l_peak;

    private int r_peak;

    private String org_sr;

    /**
     * May be null: a default-constructed item leaves both track fields null, and writeParcelable
     * and readParcelable carry null through unchanged.
     */
    RoseAudioTrackItem src;

    RoseAudioTrackItem out;

    /**
     * Copies scalar fields and strings; src and out are assigned by reference, so the copy and ref
     * share the same track objects.
     */
    public RoseAudioItem(RoseAudioItem ref) {
        this.rose_msg_type = ref.rose_msg_type;
        this.nSeq = ref.nSeq;
        this.ui_state = ref.ui_state;
        this.audio_type = ref.audio_type;
        this.buf = ref.buf;
        this.bitrate = ref.bitrate;
        this.duration = ref.duration;
        this.nSerial = ref.nSerial;
        this.nCntSeek = ref.nCntSeek;
        this.status = ref.status;
        this.err_code = ref.err_code;
        this.output_flags = ref.output_flags;
        this.l_meter = ref.l_meter;
        this.r_meter = ref.r_meter;
        this.l_peak = ref.l_peak;
        this.r_peak = ref.r_peak;
        this.pos = ref.pos;
        this.type = ref.type;
        this.acodec = ref.acodec;
        this.state = ref.state;
        this.org_sr = ref.org_sr;
        this.stream_title = ref.stream_title;
        this.src = ref.src;
        this.out = ref.out;
    }

    protected RoseAudioItem(Parcel in) {
        this.rose_msg_type = in.readInt();
        this.nSeq = in.readInt();
        this.ui_state = in.readInt();
        this.audio_type = in.readInt();
        this.buf = in.readInt();
        this.bitrate = in.readInt();
        this.duration = in.readInt();
        this.nSerial = in.readInt();
        this.nCntSeek = in.readInt();
        this.status = in.readInt();
        this.err_code = in.readInt();
        this.output_flags = in.readInt();
        this.l_meter = in.readInt();
        this.r_meter = in.readInt();
        this.l_peak = in.readInt();
        this.r_peak = in.readInt();
        this.pos = in.readString();
        this.type = in.readString();
        this.acodec = in.readString();
        this.state = in.readString();
        this.org_sr = in.readString();
        this.stream_title = in.readString();
        // The class loader of RoseAudioTrackItem is passed so the framework can find its CREATOR
        // when rebuilding the nested object; src must be read before out to match the write order.
        src = in.readParcelable(RoseAudioTrackItem.class.getClassLoader());
        out = in.readParcelable(RoseAudioTrackItem.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The parameter out shadows the field out, so the field is reached only as this.out; a plain
     * out refers to the Parcel.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.rose_msg_type);
        out.writeInt(this.nSeq);
        out.writeInt(this.ui_state);
        out.writeInt(this.audio_type);
        out.writeInt(this.buf);
        out.writeInt(this.bitrate);
        out.writeInt(this.duration);
        out.writeInt(this.nSerial);
        out.writeInt(this.nCntSeek);
        out.writeInt(this.status);
        out.writeInt(this.err_code);
        out.writeInt(this.output_flags);
        out.writeInt(this.l_meter);
        out.writeInt(this.r_meter);
        out.writeInt(this.l_peak);
        out.writeInt(this.r_peak);
        out.writeString(this.pos);
        out.writeString(this.type);
        out.writeString(this.acodec);
        out.writeString(this.state);
        out.writeString(this.org_sr);
        out.writeString(this.stream_title);
        // writeParcelable records the nested object's class name before its fields, which the
        // loader-based read in the Parcel constructor relies on.
        out.writeParcelable(this.src, flags);
        out.writeParcelable(this.out, flags);
    }

    public static final Parcelable.Creator<RoseAudioItem> CREATOR = new Parcelable.Creator<RoseAudioItem>() {
        public RoseAudioItem createFromParcel(Parcel in) {
            return new RoseAudioItem(in);
        }

        public RoseAudioItem[] newArray(int size) {
            return new RoseAudioItem[size];
        }
    };

    /**
     * Leaves every string and both track fields null and every int 0.
     */
    public RoseAudioItem() {
    }

    public int getRose_msg_type() {
        return this.rose_msg_type;
    }

    public int getnSeq() {
        return this.nSeq;
    }

    /**
     * Returns the same value as getUi_state; both read ui_state.
     */
    public int getUiState() {
        return this.ui_state;
    }

    public int getAudioType() {
        return this.audio_type;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAcodec() {
        return this.acodec;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getPos() {
        return this.pos;
    }

    public int getBuf() {
        return this.buf;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public String getState() {
        return this.state;
    }

    public int getnSerial() {
        return this.nSerial;
    }

    public int getnCntSeek() {
        return this.nCntSeek;
    }

    public int getStatus() {
        return this.status;
    }

    public int getErr_code() {
        return this.err_code;
    }

    public int getOutput_flags() {
        return this.output_flags;
    }

    public String getOrg_sr() {
        return this.org_sr;
    }

    public String getStream_title() {
        return this.stream_title;
    }

    public RoseAudioTrackItem getSrc() {
        return this.src;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setnSerial(int nSerial) {
        this.nSerial = nSerial;
    }

    public void setnCntSeek(int nCntSeek) {
        this.nCntSeek = nCntSeek;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public int getUi_state() {
        return this.ui_state;
    }

    public int getAudio_type() {
        return this.audio_type;
    }

    public int getL_meter() {
        return this.l_meter;
    }

    public int getR_meter() {
        return this.r_meter;
    }

    public int getL_peak() {
        return this.l_peak;
    }

    public int getR_peak() {
        return this.r_peak;
    }

    public RoseAudioTrackItem getOut() {
        return this.out;
    }

    /**
     * Stores the reference given, which may end up shared with other items after copying.
     */
    public void setOut(RoseAudioTrackItem out) {
        this.out = out;
    }
}
