/*
 * Gson model of a service area with id and name; toString gives the name, which lists of Selector
 * items show as row text.
 */
package br.com.cyroto.helperprofissional.model;

import com.google.gson.annotations.SerializedName;

/**
 * A service area of get/areaatuacao.
 */
public class AreaAtuacao extends Selector {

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
