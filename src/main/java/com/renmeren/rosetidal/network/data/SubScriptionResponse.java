/*
 * Holds a subscription status reply: when it is valid until, its status, the highest sound
 * quality, the payment type, access and trial flags, and a nested subscription type with an
 * offline grace period. It is Parcelable so it can be passed between Android components. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SubScriptionResponse implements Parcelable {
    String validUntil;
    String status;
    Subscritption subscription;
    String highestSoundQuality;
    boolean premiumAccess;
    boolean canGetTrial;
    String paymentType;

    public String getValidUntil() {
        return validUntil;
    }

    public String getSubStatus() {
        return status;
    }

    public Subscritption getSubscription() {
        return subscription;
    }

    public String getHighestSoundQuality() {
        return highestSoundQuality;
    }

    public boolean isPremiumAccess() {
        return premiumAccess;
    }

    public boolean isCanGetTrial() {
        return canGetTrial;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. subscription is not part of
     * the parcel, so it is null on the rebuilt copy.
     */
    protected SubScriptionResponse(Parcel in) {
        validUntil = in.readString();
        status = in.readString();
        highestSoundQuality = in.readString();
        // Each boolean travels as one byte, written as 1 or 0. Any nonzero byte reads back as
        // true.
        premiumAccess = in.readByte() != 0;
        canGetTrial = in.readByte() != 0;
        paymentType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(validUntil);
        dest.writeString(status);
        dest.writeString(highestSoundQuality);
        dest.writeByte((byte) (premiumAccess ? 1 : 0));
        dest.writeByte((byte) (canGetTrial ? 1 : 0));
        dest.writeString(paymentType);
    }

    /**
     * The Android Parcelable contract requires this to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SubScriptionResponse> CREATOR = new Creator<SubScriptionResponse>() {
        @Override
        public SubScriptionResponse createFromParcel(Parcel in) {
            return new SubScriptionResponse(in);
        }

        @Override
        public SubScriptionResponse[] newArray(int size) {
            return new SubScriptionResponse[size];
        }
    };

    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing
     * SubScriptionResponse.
     */
    public class Subscritption{
        String type;
        int offlineGracePeriod;

        public String getType() {
            return type;
        }

        public int getOfflineGracePeriod() {
            return offlineGracePeriod;
        }
    }
}
