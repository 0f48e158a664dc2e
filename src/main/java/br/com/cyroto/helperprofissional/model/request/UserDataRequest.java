/*
 * Adds the saved user to BaseRequest's success and message; getUsuario is null whenever the reply
 * has no "user_data" key.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.usuario.Usuario;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of helper/set/data: the saved user under "user_data".
 */
public class UserDataRequest extends BaseRequest {

    @SerializedName("user_data")
    private Usuario usuario;

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
