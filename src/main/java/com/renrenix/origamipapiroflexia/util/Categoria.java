/*
 * Holds a category's key and display name, plus an optional title and drawable name. With the
 * two-argument constructor, the title and drawable name stay empty strings.
 */
package com.renrenix.origamipapiroflexia.util;

public class Categoria {
public String key_cate = "";
public String name = "";
public String title_name = "";
public String res_drawable = "";

    public Categoria(String key_cate, String name){
        this.key_cate = key_cate;
        this.name = name;
    }

    public Categoria(String key_cate, String name, String title_name, String res_drawable){
        this.key_cate = key_cate;
        this.name = name;
        this.title_name = title_name;
        this.res_drawable = res_drawable;
    }
}
