/*
 * Describes a numbered, named item. Its image path is built from its type and id, so type "a" and
 * id 3 give a path ending in a3.jpg.
 */
package com.renrenix.origamipapiroflexia.util;

public class Scheme {
	
public int id = 0;
public String file_name = "";
public String name = "";
public String type = "";

    public Scheme(int id, String name, String origin){
        this.id = id;
		this.name = name;
		this.type = origin;
        this.file_name = "https://assets.example/origami/"+this.type+this.id+".jpg";
	}
}
