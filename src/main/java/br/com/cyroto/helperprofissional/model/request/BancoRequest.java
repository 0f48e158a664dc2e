/*
 * Gson wrapper for the bank list; getBancos is null when the JSON has no "bancos" key, since Gson
 * leaves missing fields unset.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.Banco;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The bank list of assets/bancos.json, under "bancos".
 */
public class BancoRequest {

    @SerializedName("bancos")
    private List<Banco> bancos;

    public List<Banco> getBancos() {
        return bancos;
    }

    public void setBancos(List<Banco> bancos) {
        this.bancos = bancos;
    }
}
