/*
 * Gson model of one bank account: server id, bank code, branch and account number, each null when
 * the JSON omits it.
 */
package br.com.cyroto.helperprofissional.model.usuario;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bank account of the helper. Serializable because UserConfig holds a list of them.
 */
public class DadosBancario implements Serializable {

    /**
     * id has no setter, so an account built in the app has a null id; only Gson fills it.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("banco")
    private String banco;
    @SerializedName("agencia")
    private String agencia;
    @SerializedName("conta")
    private String conta;

    public Integer getId() {
        return id;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }
}
