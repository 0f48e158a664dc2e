/*
 * Gson model of a course with id and name; toString returns the name as the row text, null when
 * the JSON has none.
 */
package br.com.cyroto.helperprofissional.model;

import com.google.gson.annotations.SerializedName;

/**
 * A course of get/formacao.
 */
public class Formacao extends Selector {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
