package br.com.cyroto.helperprofissional.model.event;

/**
 * Posted on the EventBus by ChamadoIntentService: type "1" for a new call, "6"/"7" with a message.
 */
public class ChamadoEvent {

    private String type;
    private String message;

    public ChamadoEvent(String type) {
        this.type = type;
    }

    public ChamadoEvent(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
