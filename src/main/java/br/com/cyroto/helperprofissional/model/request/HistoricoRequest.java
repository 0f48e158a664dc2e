/*
 * Wraps the history of service calls: a list of Chamado under the JSON key historico.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.Chamado;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HistoricoRequest extends BaseRequest {
    /**
     * Starts as an empty list, so a new instance, or JSON without historico, gives an empty list
     * rather than null.
     */
    @SerializedName("historico")
    @Expose
    private List<Chamado> historico = new ArrayList<Chamado>();

    public List<Chamado> getHistorico() {
        return historico;
    }

    public void setHistorico(List<Chamado> historico) {
        this.historico = historico;
    }


}
