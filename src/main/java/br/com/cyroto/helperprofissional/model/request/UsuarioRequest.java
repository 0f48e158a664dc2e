/*
 * Extends BaseRequest with the two objects a login or config reply carries, each read by Gson from
 * its own key. Either getter returns null when its key is absent, so callers must check before
 * use. The setters let code build or change a reply by hand.
 */
package br.com.cyroto.helperprofissional.model.request;

import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;

import com.google.gson.annotations.SerializedName;

/**
 * Login and config reply: the user under "user_data", the helper's config under "user_config".
 */
public class UsuarioRequest extends BaseRequest {

    @SerializedName("user_data")
    private Usuario usuario;

    /**
     * Kept apart from the user because the two are stored separately, as AppTestBase.storeHelper
     * saves them.
     */
    @SerializedName("user_config")
    private UserConfig userConfig;

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }
}
