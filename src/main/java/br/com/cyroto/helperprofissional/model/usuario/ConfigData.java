/*
 * Holds the helper's onboarding answers as plain fields with getters and setters. Strings start as
 * "", so a caller can test length without a null check, though a setter given null stores null.
 * Being Serializable, the object can go into an Intent or Bundle.
 */
package br.com.cyroto.helperprofissional.model.usuario;

import java.io.Serializable;

/**
 * What the onboarding steps collect before DadosProfissionalActivity.salvar sends it. Every
 * getter gives "" rather than null; bancoSelecao is -1 until a bank is picked.
 */
public class ConfigData implements Serializable {

    private String cpf = "";
    private String fone = "";
    private String cellphone = "";
    private String banco = "";
    private String agencia = "";
    private String conta = "";
    /**
     * Paths of the chosen photo and document images, "" until one is set.
     */
    private String pathFoto = "";
    private String pathDocumento = "";
    /**
     * Position in the bank list, with -1 as the none-picked marker; a reader must check for -1
     * before using it as an index.
     */
    private int bancoSelecao = -1;

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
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

    public String getPathFoto() {
        return pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    public String getPathDocumento() {
        return pathDocumento;
    }

    public void setPathDocumento(String pathDocumento) {
        this.pathDocumento = pathDocumento;
    }

    public int getBancoSelecao() {
        return bancoSelecao;
    }

    public void setBancoSelecao(int bancoSelecao) {
        this.bancoSelecao = bancoSelecao;
    }
}
