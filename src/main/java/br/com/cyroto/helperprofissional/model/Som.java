package br.com.cyroto.helperprofissional.model;

import android.net.Uri;

/**
 * A notification sound of the device: its title and Uri.
 */
public class Som extends Selector {

    private String title;
    private Uri uri;

    public Som(String title, Uri uri) {
        this.title = title;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return title;
    }
}
