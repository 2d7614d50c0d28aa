/*
 * Keeps one process-wide Session that caches the current UsuarioApp, an OAuthHelper and the screen
 * size, backed by UtilPreferences so the values survive restarts. Getters refill a null cached
 * field from preferences, and setters write both the field and the matching ConstSession key.
 * isLogadoSecure runs the OAuth login through the helper and copies the token and secret into the
 * stored user, which isLogadoOauth later checks. initScreenSize measures the display and persists
 * the size, so later getWidth and getHeight calls read it back instead of measuring again.
 */
package es.braratra.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import es.braratra.util.preferences.UtilPreferences;
import es.braratra.ws_client.oauth.OAuthHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import oauth.signpost.OAuthConsumer;

public class Session implements Serializable{

    /**
     * Created on the first getInstance call; every later caller shares it, whatever Context they
     * pass.
     */
    private static Session instance;

    private UsuarioApp usuario;
    private OAuthHelper oAuthHelper;
    private Integer width;
    private Integer height;

    /**
     * Private, so only getInstance builds it; the user is loaded from preferences right away. If
     * the OAuthHelper constructor throws, the exception is caught and oAuthHelper stays null until
     * setoAuthHelper supplies one.
     */
    private Session(Context context){
        usuario = getUsuario(context);

        try {
            oAuthHelper = new OAuthHelper("CONSUMER_KEY_PLACEHOLDER","CONSUMER_SECRET_PLACEHOLDER","webdiaWS", "http://www.google.es/","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    public static Session getInstance(Context context){
        if (instance == null) {
            instance = new Session(context);
        }
        return instance;
    }

    /**
     * Checks only the domain object inside UsuarioApp. getUsuario returns an empty UsuarioApp
     * rather than null, so a user without a domain object counts as logged out.
     */
    public boolean isLogado(Context context){
        UsuarioApp usuario = getUsuario(context);
        return usuario != null && usuario.getUsuario() != null;
    }

    /**
     * True only when both the OAuth token and the secret are non-null and non-empty, as
     * isLogadoSecure stores them.
     */
    public boolean isLogadoOauth(Activity context){
        return (getUsuario(context).getsOAuthSecret() != null && !getUsuario(context).getsOAuthSecret().equalsIgnoreCase("")) && (getUsuario(context).getsOAuthToken() != null && !getUsuario(context).getsOAuthToken().equalsIgnoreCase(""));
    }

    /**
     * Clears only the cached field; the stored preference remains, so the next getUsuario call
     * loads the same user again. resetUsuario also removes it from preferences.
     */
    public void deslogar(){
        this.usuario = null;
    }

    public OAuthHelper getoAuthHelper() {
        return oAuthHelper;
    }

    public void setoAuthHelper(OAuthHelper oAuthHelper) {
        this.oAuthHelper = oAuthHelper;
    }

    /**
     * A null cache is refilled from preferences, and when nothing is stored an empty UsuarioApp is
     * cached, so callers never receive null.
     */
    public UsuarioApp getUsuario(Context context){
        if (this.usuario == null || this.usuario.equals("")) {
            this.usuario = getUsuarioOfPreferences(context);
        }

        if (this.usuario == null) usuario = new UsuarioApp();

        return this.usuario;
    }



    public int getWidth(Context context) {
        if (width == null) {
            this.width = getWidthOfPreferences(context);
        }
        // A size not stored yet reads as -1, so initScreenSize measures the display.
        return width != null ? width : -1;
    }

    public int getHeight(Context context) {
        if (height == null) {
            this.height = getHeightOfPreferences(context);
        }
        // A size not stored yet reads as -1, so initScreenSize measures the display.
        return height != null ? height : -1;
    }

    /**
     * Writes through to preferences, so getWidth still returns it after the singleton is rebuilt.
     */
    public void setWidth(Context context, Integer width) {
        this.width = width;
        UtilPreferences.setPreferences(context, ConstSession.KEY_WIDTH, width);
    }

    public void setHeight(Context context, Integer height) {
        this.height = height;
        UtilPreferences.setPreferences(context, ConstSession.KEY_HEIGHT, height);
    }

    public void setUsuario(Context context, UsuarioApp usuario){
        this.usuario = usuario;
        UtilPreferences.setPreferences(context, ConstSession.KEY_USUARIO, usuario);
    }

    /**
     * Establece el objeto de datos de usuario, dependiendo del dominio
     * @param context
     * @param userDomain
     */
    public void setUsuarioDomain(Context context, Object userDomain){
        // Goes through getUsuario so a user object exists before the domain object is set, then
        // persists the cached field that getUsuario just filled.
        getUsuario(context).setUsuario(userDomain);
        UtilPreferences.setPreferences(context, ConstSession.KEY_USUARIO, usuario);
    }

    private UsuarioApp getUsuarioOfPreferences(Context context){
        return (UsuarioApp) UtilPreferences.getPreferences(context, ConstSession.KEY_USUARIO, UsuarioApp.class);
    }

    private Integer getWidthOfPreferences(Context context){
        return (Integer) UtilPreferences.getPreferences(context, ConstSession.KEY_WIDTH, Integer.class);
    }

    private Integer getHeightOfPreferences(Context context){
        return (Integer) UtilPreferences.getPreferences(context, ConstSession.KEY_HEIGHT, Integer.class);
    }

    /**
     * Obtiene el oAuthConsummer temporal, para realiazar peticiones oauth
     */
    public OAuthConsumer getOAuthConsumer(Activity context){
        // Builds the consumer from the current user, whose token and secret are set by
        // isLogadoSecure.
        return this.oAuthHelper.getmConsumer(getUsuario(context));
    }

    /**
     * Si el usuario no esta logado, hace login OAuth y guarda el token y el secreto.
     * Devuelve null si el login no obtuvo respuesta.
     */
    public Boolean isLogadoSecure(Context context, String user, String password, String param){
        // A user who is already logged in skips the login, and the method returns false, the same
        // as a rejected login.
        if (!Session.getInstance(context).isLogado(context)) {
            Boolean logged = Session.getInstance(context).getoAuthHelper().loginOauth(user, password, param);
            // On TRUE, the token and secret are copied from the helper onto the cached user and
            // persisted.
            if (logged != null && logged) {
                UsuarioApp usuario = Session.getInstance(context).getUsuario(context);
                String token = Session.getInstance(context).getoAuthHelper().getsOAuthToken();
                String secret = Session.getInstance(context).getoAuthHelper().getsOAuthSecret();
                usuario.setsOAuthToken(token);
                usuario.setsOAuthSecret(secret);
                UtilPreferences.setPreferences(context, ConstSession.KEY_USUARIO, usuario);
                Session.getInstance(context).setUsuario(context, usuario);
                return true;
            }
            // A null from loginOauth is passed on, so callers can tell no response apart from a
            // rejected login.
            if (logged == null) {
                return null;
            }
        }
        return false;
    }

    /**
     * Restea los datos del usuario en las preferencias
     */
    public void resetUsuario(Context context){
        UtilPreferences.removePreference(context, ConstSession.KEY_USUARIO);
        // Sets an empty user rather than null, matching what getUsuario returns when nothing is
        // stored.
        this.usuario = new UsuarioApp();
    }

    /**
     * Inicializa los parmetros de pantalla width y height
     */

    public void initScreenSize(Activity context) {
        if (context == null) {
            return;
        }

        int width = Session.getInstance(context).getWidth(context);
        int height = Session.getInstance(context).getHeight(context);

        // A missing value in either dimension triggers measuring both. For example, a stored width
        // of 1080 with no stored height measures the display again and rewrites both values.
        if (width < 0 || height < 0) {
            int screenWidth = 0;
            int screenHeight = 0;

            Display display = context.getWindowManager().getDefaultDisplay();

            // Display.getSize exists from API 13; older devices use the deprecated getWidth and
            // getHeight.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();

                display.getSize(size);

                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }

            // Only positive sizes are stored, so a zero measurement leaves the value reading -1
            // and the next call measures again.
            if (screenWidth > 0) {
                Session.getInstance(context).setWidth(context, screenWidth);
            }
            if (screenHeight > 0) {
                Session.getInstance(context).setHeight(context, screenHeight);
            }
        }
    }
}
