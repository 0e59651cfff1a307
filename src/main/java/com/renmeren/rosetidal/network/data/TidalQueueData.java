/*
 * Groups a list of track items, a list of video items and three ints: current position, play type
 * and shuffle. Setters store the given lists by reference, not as copies. Unlike its neighbours,
 * it is not Parcelable.
 */
package com.renmeren.rosetidal.network.data;

import java.util.ArrayList;

public class TidalQueueData {
    ArrayList<TidalItems> tidalModeItem;
    ArrayList<TidalVideoItems> tidalVedioItem;
    private int currentPosition;
    private int playType;
    /**
     * Stays -1 until setShuffle is called, while currentPosition and playType start at 0.
     */
    private int shuffle = -1;
    public void setTidalModeItem(ArrayList<TidalItems> tidalModeItem){
        this.tidalModeItem = tidalModeItem;
    }
    public void setTidalVideoItem(ArrayList<TidalVideoItems> tidalVideoItem){
        this.tidalVedioItem = tidalVideoItem;
    }
    public void setCurrentPosition(int position){
        this.currentPosition = position;
    }
    public void setPlayType(int playType){
        this.playType = playType;
    }
    public void setShuffle(int shuffle){
        this.shuffle = shuffle;
    }
    public ArrayList<TidalItems> getTidalModeItem(){
        return this.tidalModeItem;
    }
    public ArrayList<TidalVideoItems> getTidalVideoItem(){
        return this.tidalVedioItem;
    }
    public int getCurrentPosition(){
        return this.currentPosition;
    }
    public int getPlayType(){
        return this.playType;
    }
    public int getShuffle(){
        return this.shuffle;
    }
}
