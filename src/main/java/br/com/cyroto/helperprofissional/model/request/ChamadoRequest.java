/*
 * Carries one service call on top of BaseRequest: the Chamado under service_data and the user
 * under user_data. ChamadoDao.save reads only the service id from it, so a missing service_data
 * makes that save return false.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.Chamado;
import br.com.cyroto.helperprofissional.model.UsuarioChamado;

import com.google.gson.annotations.SerializedName;

public class ChamadoRequest extends BaseRequest {


    @SerializedName("service_data")
    private Chamado mChamado;

    @SerializedName("user_data")
    private UsuarioChamado usuario;

    public Chamado getServiceData() {
        return mChamado;
    }

    public void setServiceData(Chamado service_data) {
        mChamado = service_data;
    }

    public UsuarioChamado getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioChamado usuario) {
        this.usuario = usuario;
    }

}
