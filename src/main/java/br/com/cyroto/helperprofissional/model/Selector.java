package br.com.cyroto.helperprofissional.model;

/**
 * An item of a list with a tick. Subclasses give the row text through toString.
 */
public class Selector {

    private transient boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
