package br.com.cyroto.helperprofissional.model.usuario;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in helper's user data, as the server sends it under "user_data". Serializable so the
 * login can hand it to the onboarding screen in an intent.
 */
public class Usuario implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("fone")
    private String fone;
    @SerializedName("cellphone")
    private String cellphone;
    @SerializedName("path_user")
    private String pathUser;
    @SerializedName("is_notification")
    private Boolean isNotification;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getFone() {
        return fone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getPathUser() {
        return pathUser;
    }

    /**
     * A missing flag reads as false.
     */
    public boolean getIsNotification() {
        return isNotification == null ? false : isNotification;
    }
}
