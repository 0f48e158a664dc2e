package br.com.cyroto.helperprofissional.dadosprofissional;

/**
 * Document step: as the photo step, for the picture of the professional document.
 */
public class DocumentoFragment extends FotoFragment {

    @Override
    String getTitulo() {
        return "Foto do documento";
    }

    @Override
    String getPath() {
        return activity.getConfigData().getPathDocumento();
    }

    @Override
    void setPath(String path) {
        activity.getConfigData().setPathDocumento(path);
    }
}
