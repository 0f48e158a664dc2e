/*
 * Models a helper's profile settings as Gson reads them from JSON: ids, a training list,
 * institution, graduation year, CPF, language flags, nested display flags, service areas, register
 * and bank data. Some getters normalise nulls: helperId becomes 0, the language flags become
 * false, and dadosBancarios becomes a fresh list. The other getters return fields as stored. Two
 * methods step outside the JSON model and keep a per-user notification sound URI in the default
 * SharedPreferences, keyed by userId, so both do nothing useful until userId is set.
 */
package br.com.cyroto.helperprofissional.model.usuario;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserConfig implements Serializable {

    @SerializedName("helper_id")
    @Expose
    private Integer helperId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("formacao")
    @Expose
    private List<String> formacao = new ArrayList<String>();
    @SerializedName("instituicao")
    @Expose
    private String instituicao;
    @SerializedName("ano_formacao")
    @Expose
    private Integer anoFormacao;
    @SerializedName("cpf")
    @Expose
    private String cpf;
    @SerializedName("is_pt")
    @Expose
    private Boolean isPt;
    @SerializedName("is_en")
    @Expose
    private Boolean isEn;
    @SerializedName("display_config")
    @Expose
    private DisplayConfig displayConfig;
    /**
     * Starts empty, but an explicit JSON null leaves it null, and its getter, unlike
     * getDadosBancarios, does not replace null.
     */
    @SerializedName("area_atuacao")
    @Expose
    private List<String> areaAtuacao = new ArrayList<String>();
    @SerializedName("register")
    @Expose
    private String register;

    @SerializedName("dados_bancarios")
    @Expose
    private List<DadosBancario> dadosBancarios = new ArrayList<>();

    /**
     * 
     * @return
     *     The helperId
     */
    public Integer getHelperId() {
        // Null maps to 0, so callers cannot tell an unset helper id from a real id of 0.
        return helperId == null ? 0 : helperId;
    }

    /**
     * 
     * @param helperId
     *     The helper_id
     */
    public void setHelperId(Integer helperId) {
        this.helperId = helperId;
    }

    /**
     * 
     * @return
     *     The userId
     */
    public Integer getUserId() {
        // Has no default and returns null when user_id was absent, which is the case the
        // notification-sound methods check first.
        return userId;
    }

    /**
     * 
     * @param userId
     *     The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * 
     * @return
     *     The formacao
     */
    public List<String> getFormacao() {
        return formacao;
    }

    /**
     * 
     * @param formacao
     *     The formacao
     */
    public void setFormacao(List<String> formacao) {
        this.formacao = formacao;
    }

    /**
     * 
     * @return
     *     The instituicao
     */
    public String getInstituicao() {
        return instituicao;
    }

    /**
     * 
     * @param instituicao
     *     The instituicao
     */
    public void setInstituicao(String instituicao) {
        this.instituicao = instituicao;
    }

    /**
     * 
     * @return
     *     The anoFormacao
     */
    public Integer getAnoFormacao() {
        return anoFormacao;
    }

    /**
     * 
     * @param anoFormacao
     *     The ano_formacao
     */
    public void setAnoFormacao(Integer anoFormacao) {
        this.anoFormacao = anoFormacao;
    }

    /**
     * 
     * @return
     *     The cpf
     */
    public String getCpf() {
        return cpf;
    }

    /**
     * 
     * @param cpf
     *     The cpf
     */
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * 
     * @return
     *     The isPt
     */
    public Boolean isPt() {
        // Null is reported as false; getPt reads the same field the same way, so both names always
        // give the same answer.
        return isPt == null ? false : isPt;
    }

    /**
     * 
     * @param isPt
     *     The is_pt
     */
    public void setIsPt(Boolean isPt) {
        // Writes the same field as setPt; storing null is allowed and later reads as false through
        // either getter.
        this.isPt = isPt;
    }

    /**
     * 
     * @return
     *     The isEn
     */
    public Boolean isEn() {
        return isEn == null ? false : isEn;
    }

    /**
     * 
     * @param isEn
     *     The is_en
     */
    public void setIsEn(Boolean isEn) {
        this.isEn = isEn;
    }

    /**
     * 
     * @return
     *     The displayConfig
     */
    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    /**
     * 
     * @param displayConfig
     *     The display_config
     */
    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public List<DadosBancario> getDadosBancarios() {
        // Replaces a null list lazily, for example after Gson read "dados_bancarios": null. The
        // returned list is always non-null and is the one stored here, so additions to it persist
        // on this object.
        if (dadosBancarios == null)
            dadosBancarios = new ArrayList<>();
        return dadosBancarios;
    }

    public void setDadosBancarios(List<DadosBancario> dadosBancarios) {
        this.dadosBancarios = dadosBancarios;
    }

    /**
     * Bean-style twin of isPt over the same isPt field.
     */
    public Boolean getPt() {
        return isPt == null ? false : isPt;
    }

    public void setPt(Boolean pt) {
        isPt = pt;
    }

    public Boolean getEn() {
        return isEn == null ? false : isEn;
    }

    public void setEn(Boolean en) {
        isEn = en;
    }

    public List<String> getAreaAtuacao() {
        return areaAtuacao;
    }

    public void setAreaAtuacao(List<String> areaAtuacao) {
        this.areaAtuacao = areaAtuacao;
    }


    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    /**
     * With userId 42 the key read is notification_uri_42; an unset userId and a missing key both
     * yield the empty string.
     */
    public String getNotificationSound(Context context){
        if(userId == null) return "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = preferences.getString("notification_uri_" + userId, "");
        return value;
    }

    /**
     * commit writes synchronously on the calling thread; the method returns false only when there
     * is no userId to build the key from.
     */
    public boolean setNotificationSound(Context context, String value){
        if(userId == null) return false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString("notification_uri_" + userId, value).commit();
        return true;
    }
}
