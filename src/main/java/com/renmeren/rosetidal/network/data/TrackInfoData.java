package com.renmeren.rosetidal.network.data;

/**
 * The entry that ModelClickListener's onAlbum and onTrack hand over. Nothing implements that
 * listener or reads the entry, so it has no members.
 */
public class TrackInfoData {
}
