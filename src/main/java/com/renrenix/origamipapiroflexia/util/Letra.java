/*
 * Holds a category, a type and a text value. The id starts empty and is set afterwards through
 * setId.
 */
package com.renrenix.origamipapiroflexia.util;

public class Letra {
public String letra = "";
public String cate = "";
public String tipo = "";
public String id = "";

    /**
     * The arguments come in the order cate, tipo, letra, which differs from the order of the
     * fields.
     */
    public Letra(String cate, String tipo, String letra){
        this.letra = letra;
        this.tipo = tipo;
        this.cate = cate;
    }

    public void setId(String id){
        this.id = id;
    }
}
