/*
 * Wraps a single DadosBancario under the JSON key data. @Expose only matters when Gson is built to
 * exclude fields that lack it.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.usuario.DadosBancario;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DadosBancoRequest extends BaseRequest {

    @SerializedName("data")
    @Expose
    private DadosBancario dadosBancario;

    public DadosBancario getDadosBancario() {
        return dadosBancario;
    }

    public void setDadosBancario(DadosBancario dadosBancario) {
        this.dadosBancario = dadosBancario;
    }
}
