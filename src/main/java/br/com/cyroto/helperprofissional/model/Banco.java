package br.com.cyroto.helperprofissional.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bank of assets/bancos.json. toString is the text the bank spinners show.
 */
public class Banco {

    @SerializedName("cod")
    private String cod;
    @SerializedName("nome")
    private String nome;

    public String getCod() {
        return cod;
    }

    @Override
    public String toString() {
        return cod + " - " + nome;
    }
}
