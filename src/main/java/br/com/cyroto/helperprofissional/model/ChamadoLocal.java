package br.com.cyroto.helperprofissional.model;

import java.util.Date;

/**
 * One row of the local chamado table: the service id, its user and service data, and when it
 * arrived.
 */
public class ChamadoLocal {

    private String id;
    private UsuarioChamado usuario;
    private Chamado serviceData;
    private Date data;

    public void setId(String id) {
        this.id = id;
    }

    public UsuarioChamado getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioChamado usuario) {
        this.usuario = usuario;
    }

    public Chamado getServiceData() {
        return serviceData;
    }

    public void setServiceData(Chamado serviceData) {
        this.serviceData = serviceData;
    }

    public void setData(Date data) {
        this.data = data;
    }
}
