package es.braratra.ws_client.dto;

import java.io.Serializable;

/**
 * Sobre de respuesta cuya respuesta es un texto.
 */
public class RespuestaString implements Serializable {

    private Respuesta.Error error;
    private String respuesta;

    public String getCodError() {
        return error != null ? error.getCodError() : null;
    }

    public Respuesta.Error getError() {
        return error;
    }
}
