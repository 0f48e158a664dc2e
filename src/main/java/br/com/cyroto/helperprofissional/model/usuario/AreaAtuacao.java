/*
 * Holds two string lists, empresarial and residencial, as a plain Gson data holder with getters
 * and setters and no logic of its own.
 */
package br.com.cyroto.helperprofissional.model.usuario;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreaAtuacao{

    /**
     * Both lists start empty, so JSON without these keys leaves an empty list rather than null,
     * but an explicit JSON null replaces the list with null, and the getters do not guard against
     * that.
     */
    @SerializedName("empresarial")
    @Expose
    private List<String> empresarial = new ArrayList<String>();
    @SerializedName("residencial")
    @Expose
    private List<String> residencial = new ArrayList<String>();

    /**
     * 
     * @return
     *     The empresarial
     */
    public List<String> getEmpresarial() {
        return empresarial;
    }

    /**
     * 
     * @param empresarial
     *     The empresarial
     */
    public void setEmpresarial(List<String> empresarial) {
        this.empresarial = empresarial;
    }

    /**
     * 
     * @return
     *     The residencial
     */
    public List<String> getResidencial() {
        return residencial;
    }

    /**
     * 
     * @param residencial
     *     The residencial
     */
    public void setResidencial(List<String> residencial) {
        this.residencial = residencial;
    }

}
