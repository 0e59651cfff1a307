/*
 * Describes a pending deletion: the positions to remove, the removed track items or video items,
 * and a total count. It is Parcelable, and the Parcel constructor reads both lists in the same
 * order writeToParcel writes them. A list that is null when written is read back by
 * createTypedArrayList as null, not as an empty list.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TidalDeleteItem extends NetworkStats implements Parcelable {

    int[] deletePosition;
    ArrayList<TidalItems> deleteArr;
    ArrayList<TidalVideoItems> deleteVideoArr;
    int totalCnt;

    /**
     * Track form: deleteVideoArr stays null.
     */
    public TidalDeleteItem(int[] pos, ArrayList<TidalItems> tItem,int cnt) {
        this.deletePosition = pos;
        this.deleteArr = tItem;
        this.totalCnt = cnt;
    }

    /**
     * Video form: deleteVideoArr comes from the first list, deleteArr stays null, and tItem2 is
     * not stored.
     */
    public TidalDeleteItem(int[] pos, ArrayList<TidalVideoItems> tItem, ArrayList<TidalItems> tItem2,int cnt) {
        this.deletePosition = pos;
        this.deleteVideoArr = tItem;
        this.totalCnt = cnt;
    }

    protected TidalDeleteItem(Parcel in) {
        deletePosition = in.createIntArray();
        deleteArr = in.createTypedArrayList(TidalItems.CREATOR);
        deleteVideoArr = in.createTypedArrayList(TidalVideoItems.CREATOR);
        totalCnt = in.readInt();
    }

    public static final Creator<TidalDeleteItem> CREATOR = new Creator<TidalDeleteItem>() {
        @Override
        public TidalDeleteItem createFromParcel(Parcel in) {
            return new TidalDeleteItem(in);
        }

        @Override
        public TidalDeleteItem[] newArray(int size) {
            return new TidalDeleteItem[size];
        }
    };

    /**
     * Returns the array held, not a copy, so changes by the caller show through.
     */
    public int[] getDeletePosition() {
        return deletePosition;
    }

    public ArrayList<TidalItems> getDeleteArr() {
        return deleteArr;
    }

    public ArrayList<TidalVideoItems> getDeleteVideoArr() {return deleteVideoArr;}

    public int getTotalCnt() {
        return totalCnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(deletePosition);
        dest.writeTypedList(deleteArr);
        dest.writeTypedList(deleteVideoArr);
        dest.writeInt(totalCnt);
    }
}
