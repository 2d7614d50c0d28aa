package es.braratra.ws_client.util;

/**
 * Claves del mapa de opciones de CallWSAsyn.
 */
public class UtilWebServices {

    // tipo de llamada (1: POST con CallServicePost)
    public static final int CALL_TYPE = 1;
    public static final int URL = 2;
    // clase de cada elemento de la respuesta
    public static final int RESPONSE_CLASS = 6;
    // 0: normal, 1: spring security, 2: oauth
    public static final int SECURITY_TYPE = 7;
    public static final int LOADING_DIALOG = 9;
    public static final int CANCELABLE_DIALOG = 11;
    // true: el servidor responde con el sobre completo
    public static final int WITH_OUT_DTO = 17;
}
