/*
 * Holds the session user together with its OAuth token pair. It is Serializable, but Java
 * serialization succeeds only if the Object held in usuario is serializable as well.
 */
package es.braratra.session;

import java.io.Serializable;

/**
 * Usuario de la sesion: el objeto de dominio y el token/secreto OAuth.
 */
public class UsuarioApp implements Serializable {

    private Object usuario;
    /**
     * Token and secret go together. OAuthHelper.getmConsumer reads both to sign that user's
     * requests.
     */
    private String sOAuthToken;
    private String sOAuthSecret;

    public Object getUsuario() {
        return usuario;
    }

    public void setUsuario(Object usuario) {
        this.usuario = usuario;
    }

    public String getsOAuthToken() {
        return sOAuthToken;
    }

    public void setsOAuthToken(String sOAuthToken) {
        this.sOAuthToken = sOAuthToken;
    }

    public String getsOAuthSecret() {
        return sOAuthSecret;
    }

    public void setsOAuthSecret(String sOAuthSecret) {
        this.sOAuthSecret = sOAuthSecret;
    }
}
