/*
 * Holds a video record with English and Spanish names, a type, a YouTube id and a title. It also
 * has favourite and saved flags, a finish_tuto count, a list position, a playlist id and two
 * database ids. The constructors set different subsets of these fields. Unset strings stay empty,
 * position stays -1, and playlist_id stays null. The natural ordering puts favourites first and
 * treats any two videos with the same flag as equal. A stable sort such as Collections.sort
 * therefore keeps the original order within each group.
 */
package com.renrenix.origamipapiroflexia.util;

public class Video implements Comparable<Video> {
public String name = "";
public String name_es = "";
public String type = "";
public String youtube_id = "";
public String playlist_id;
public boolean fav = false;
public int finish_tuto = 0;
public String title = "";
public int position = -1;
public boolean saved;
public int db_id = 0;
public int db_p_id = 0;

    // Favourites sort first
    @Override
    public int compareTo(Video another) {
        // Only the fav flags are compared. A favourite against a non-favourite gives -1, the
        // reverse gives 1, and everything else gives 0.
        if (another.fav == this.fav) {
            return 0;
        } else if (this.fav) {
            return -1;
        } else {
            return 1;
        }
    }

    public Video(){

    }
    public Video(String type, String youtube_id, String name){
		this.name = name;
		this.youtube_id =youtube_id;
		this.type = type;
	}

    public Video(String type, String youtube_id, String name, String name_spanish){
		this.name = name;
		this.youtube_id =youtube_id;
		this.type = type;
        this.name_es = name_spanish;
	}

    public Video(String type, String youtube_id, String name, int finish_tuto){
        this.name = name;
        this.youtube_id =youtube_id;
        this.type = type;
        this.finish_tuto = finish_tuto;
    }

    public Video(String type, String youtube_id, String name, String name_spanish, String title, int finish_tuto){
        this.name = name;
        this.name_es = name_spanish;
        this.youtube_id =youtube_id;
        this.type = type;
        this.finish_tuto = finish_tuto;
        this.title = title;
    }

    /**
     * The only constructor that sets fav.
     */
    public Video(String type, String youtube_id, String name, boolean fav){
        this.name = name;
        this.youtube_id =youtube_id;
        this.type = type;
        this.fav = fav;
    }

    public Video(String type, String youtube_id, String name, String title, int position){
        this.name = name;
        this.youtube_id =youtube_id;
        this.type = type;
        this.title = title;
        this.position = position;
    }
}
