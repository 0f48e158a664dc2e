/*
 * Gson model of the user attached to a service call. Each field is mapped to a snake_case JSON key
 * through @SerializedName, so the Java field names differ from the keys. ChamadoDao parses its
 * stored usuario column into this class, and ChamadoRequest carries it under user_data. Every
 * value, including flags, coordinates and the last login, is held as a String with a plain getter
 * and setter and no validation.
 */
package br.com.cyroto.helperprofissional.model;

import com.google.gson.annotations.SerializedName;

public class UsuarioChamado {


    @SerializedName("cellphone")
    private String mCellphone;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("fone")
    private String mFone;
    @SerializedName("id")
    private String mId;
    /**
     * Held as a String, so any yes/no meaning has to be read from its text by whoever uses it.
     */
    @SerializedName("is_notification")
    private String mIsNotification;
    @SerializedName("last_login")
    private String mLastLogin;
    /**
     * Latitude and longitude are strings too, so using them as coordinates needs a parse step, and
     * a malformed value only shows up at that point.
     */
    @SerializedName("latitude")
    private String mLatitude;
    @SerializedName("longitude")
    private String mLongitude;
    @SerializedName("mail_marketing")
    private String mMailMarketing;
    @SerializedName("name")
    private String mName;
    @SerializedName("path_user")
    private String mPathUser;
    @SerializedName("role")
    private String mRole;

    public String getCellphone() {
        return mCellphone;
    }

    public void setCellphone(String cellphone) {
        mCellphone = cellphone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getFone() {
        return mFone;
    }

    public void setFone(String fone) {
        mFone = fone;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIsNotification() {
        return mIsNotification;
    }

    public void setIsNotification(String is_notification) {
        mIsNotification = is_notification;
    }

    public String getLastLogin() {
        return mLastLogin;
    }

    public void setLastLogin(String last_login) {
        mLastLogin = last_login;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getMailMarketing() {
        return mMailMarketing;
    }

    public void setMailMarketing(String mail_marketing) {
        mMailMarketing = mail_marketing;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPathUser() {
        return mPathUser;
    }

    public void setPathUser(String path_user) {
        mPathUser = path_user;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

}
