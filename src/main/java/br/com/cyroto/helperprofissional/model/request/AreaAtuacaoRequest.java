/*
 * Response wrapper that adds a list of AreaAtuacao, read from the JSON key data, to what
 * BaseRequest already holds.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.AreaAtuacao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaAtuacaoRequest extends BaseRequest {


    @SerializedName("data")
    private List<AreaAtuacao> data;


    public List<AreaAtuacao> getData() {
        return data;
    }

    public void setData(List<AreaAtuacao> areaAtuacoes) {
        this.data = areaAtuacoes;
    }

}
