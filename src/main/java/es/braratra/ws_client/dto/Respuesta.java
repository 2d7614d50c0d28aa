/*
 * Wraps the server reply in an error/respuesta envelope. The static factories build local
 * envelopes with the same shape, so callers handle a local failure exactly like a server error.
 * getCodError returns null instead of failing when there is no error object.
 */
package es.braratra.ws_client.dto;

import es.braratra.dto.BaseDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Sobre de respuesta del servidor: {"error":{"codError":"0","descripcion":"..."},"respuesta":[...]}.
 * Los elementos se leen como BaseDTO con el deserializador que registra CallServicePost.
 */
public class Respuesta implements Serializable {

    /**
     * Null when the envelope has no error part. getCodError guards against that case.
     */
    private Error error;
    /**
     * There is no setter. It stays null unless deserialization fills it.
     */
    private List<BaseDTO> respuesta;

    public Respuesta() {
    }

    /**
     * Copia el error de una respuesta de texto.
     */
    public Respuesta(RespuestaString respuestaString) {
        // Only the error is copied. The text payload is not, so getRespuesta returns null on the
        // result.
        this.error = respuestaString.getError();
    }

    public static Respuesta getErrorLoginResp() {
        // Code "401" reaches CallWSAsyn as Resultado codigo 401 and goes to onResultDefaultError.
        return getErrorResp("401", "Usuario o contraseña incorrectos.");
    }

    public static Respuesta getErrorDefaultResp() {
        return getErrorResp("1", "Se ha producido un error. Inténtelo de nuevo más tarde.");
    }

    /**
     * Writes the field directly because Respuesta has no setter for error. Each call returns a new
     * envelope.
     */
    private static Respuesta getErrorResp(String codError, String descripcion) {
        Respuesta respuesta = new Respuesta();
        respuesta.error = new Error(codError, descripcion);
        return respuesta;
    }

    public String getCodError() {
        // Example: an envelope with error code "0" returns "0", and one with no error returns
        // null.
        return error != null ? error.getCodError() : null;
    }

    public Error getError() {
        return error;
    }

    public List<BaseDTO> getRespuesta() {
        return respuesta;
    }

    /**
     * The only setter is for codError, so after building, the code can change but the description
     * cannot.
     */
    public static class Error implements Serializable {

        private String codError;
        private String descripcion;

        public Error(String codError, String descripcion) {
            this.codError = codError;
            this.descripcion = descripcion;
        }

        public String getCodError() {
            return codError;
        }

        public void setCodError(String codError) {
            this.codError = codError;
        }

        public String getDescripcion() {
            return descripcion;
        }
    }
}
