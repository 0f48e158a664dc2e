package br.com.cyroto.helperprofissional.model.request;

/**
 * Reply of get/service/{id}; only success and message are read.
 */
public class ChamadoStatusRequest extends BaseRequest {
}
