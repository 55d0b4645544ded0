package com.renrenix.origamipapiroflexia.ads;

/**
 * A saved YouTube playlist: id is its database row id, playlist_id the YouTube id.
 */
public class Playlist {
    /**
     * This is 0 until it is set from a database row.
     */
    public int id;
    public String playlist_id;
    public String channel;

    public Playlist(String playlist_id, String channel){
        this.playlist_id = playlist_id;
        this.channel = channel;
    }
}
