/*
 * Wraps a list of Formacao under the JSON key data, extending BaseRequest.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.Formacao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormacaoRequest extends BaseRequest {


    @SerializedName("data")
    private List<Formacao> mData;

    public List<Formacao> getData() {
        return mData;
    }

    public void setData(List<Formacao> data) {
        mData = data;
    }

}
