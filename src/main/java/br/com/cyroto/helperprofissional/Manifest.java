/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package br.com.cyroto.helperprofissional;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "br.com.cyroto.helperprofissional.permission.C2D_MESSAGE";
    }
}
