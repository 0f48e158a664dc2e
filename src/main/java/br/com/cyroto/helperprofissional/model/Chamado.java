package br.com.cyroto.helperprofissional.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a service call, as the server sends it under "service_data", "servicos" and
 * "historico". Name and photo are the client's; dates and values come formatted for display.
 */
public class Chamado {

    @SerializedName("id")
    private Integer mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("path_user")
    private String mPathUser;
    @SerializedName("area_atuacao")
    private String mAreaAtuacao;
    @SerializedName("data_format")
    private String mDataFormat;
    @SerializedName("service_value")
    private String mServiceValue;
    @SerializedName("status")
    private String mStatus;

    public Integer getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPathUser() {
        return mPathUser;
    }

    public String getAreaAtuacao() {
        return mAreaAtuacao;
    }

    public String getDataFormat() {
        return mDataFormat;
    }

    public String getServiceValue() {
        return mServiceValue;
    }

    public String getStatus() {
        return mStatus;
    }
}
