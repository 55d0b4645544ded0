/*
 * Pairs a video name and id and builds a thumbnail URL from the id. The URL is the img.youtube.com
 * path for that id, ending in /0.jpg.
 */
package com.renrenix.origamipapiroflexia.util;

public class YoutubeVideo {
public String vid_name = "";
public String vid_id = "";
public String vid_image = "";

    public YoutubeVideo(String name, String id){
        vid_name = name;
        vid_id = id;
        vid_image = "https://img.youtube.com/vi/"+vid_id+"/0.jpg";
    }
}
