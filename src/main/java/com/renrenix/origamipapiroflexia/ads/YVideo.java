/*
 * Plain holder for one video entry: a numeric id, a playlist id, a video id string and a display
 * name.
 */
package com.renrenix.origamipapiroflexia.ads;

public class YVideo {
    public int id;
    public int playlist_id;
    public String v_id;
    public String v_name;

    public YVideo (){

    }

    public YVideo(int id_p, String v_id_p,  String v_name_p, int playlist_id_p){
        id = id_p;
        playlist_id = playlist_id_p;
        v_id = v_id_p;
        v_name = v_name_p;

    }
}
