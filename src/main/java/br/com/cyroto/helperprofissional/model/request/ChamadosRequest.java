/*
 * Wraps a list of Chamado read from the JSON key servicos, alongside whatever BaseRequest defines.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.Chamado;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChamadosRequest extends BaseRequest {



    @SerializedName("servicos")
    private List<Chamado> servicos;


    public List<Chamado> getServicos() {
        return servicos;
    }

    public void setServicos(List<Chamado> servicos) {
        this.servicos = servicos;
    }

}
