/*
 * Carries three nullable Boolean display flags mapped to snake_case JSON keys. It is Serializable
 * so that a UserConfig holding it can itself be serialized. The getters return the raw wrapper, so
 * a key missing from the JSON reads as null rather than false.
 */
package br.com.cyroto.helperprofissional.model.usuario;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisplayConfig implements Serializable {

    /**
     * Unboxing one of these getter results in a condition throws NullPointerException when the key
     * was absent, unlike UserConfig.isPt, which maps null to false.
     */
    @SerializedName("display_first_access")
    @Expose
    private Boolean displayFirstAccess;
    @SerializedName("display_cpf")
    @Expose
    private Boolean displayCpf;
    @SerializedName("display_fone")
    @Expose
    private Boolean displayFone;

    /**
     * 
     * @return
     *     The displayFirstAccess
     */
    public Boolean getDisplayFirstAccess() {
        return displayFirstAccess;
    }

    /**
     * 
     * @param displayFirstAccess
     *     The display_first_access
     */
    public void setDisplayFirstAccess(Boolean displayFirstAccess) {
        this.displayFirstAccess = displayFirstAccess;
    }

    /**
     * 
     * @return
     *     The displayCpf
     */
    public Boolean getDisplayCpf() {
        return displayCpf;
    }

    /**
     * 
     * @param displayCpf
     *     The display_cpf
     */
    public void setDisplayCpf(Boolean displayCpf) {
        this.displayCpf = displayCpf;
    }

    /**
     * 
     * @return
     *     The displayFone
     */
    public Boolean getDisplayFone() {
        return displayFone;
    }

    /**
     * 
     * @param displayFone
     *     The display_fone
     */
    public void setDisplayFone(Boolean displayFone) {
        this.displayFone = displayFone;
    }

}
