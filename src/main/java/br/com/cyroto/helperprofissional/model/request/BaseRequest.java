package br.com.cyroto.helperprofissional.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of every server reply: whether it worked and the message to show.
 */
public class BaseRequest {

    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Never null: a reply without "message" reads as "".
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
