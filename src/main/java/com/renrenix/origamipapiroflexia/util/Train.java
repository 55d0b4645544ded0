/*
 * Holds an entry with an id, two keys (vid_key and vid_key_es), a web URL and exer_name, all set
 * in the constructor.
 */
package com.renrenix.origamipapiroflexia.util;

public class Train {
public String vid_key = "";
public String vid_key_es = "";
public String web_url = "";
public String exer_name = "";
public int id = 0;

    public Train(int id, String vid_key, String vid_key_es, String web_url, String exer_name){
        this.vid_key_es = vid_key_es;
        this.vid_key = vid_key;
        this.id = id;
        this.web_url = web_url;
        this.exer_name = exer_name;
    }
}
