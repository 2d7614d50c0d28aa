package es.braratra.ws_client.oauth;

import es.braratra.session.UsuarioApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProviderListener;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthNotAuthorizedException;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.http.HttpResponse;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Login OAuth por xAuth (usuario y contraseña a cambio del token de acceso) y consumidor para
 * firmar las peticiones de un usuario.
 */
public class OAuthHelper {

    private String consumerKey;
    private String consumerSecret;
    private CommonsHttpOAuthConsumer mConsumer;
    private CommonsHttpOAuthProvider mProvider;
    private String sOAuthToken;
    private String sOAuthSecret;

    public OAuthHelper(String consumerKey, String consumerSecret, String scope, String callbackUrl, String providerUrl)
            throws UnsupportedEncodingException {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        mConsumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        mProvider = new CommonsHttpOAuthProvider(
                providerUrl + "request_token?scope=" + URLEncoder.encode(scope, "UTF-8"),
                providerUrl + "access_token",
                providerUrl + "authorize");
    }

    /**
     * Consumidor nuevo con el token y el secreto del usuario.
     */
    public OAuthConsumer getmConsumer(UsuarioApp usuario) {
        OAuthConsumer consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        consumer.setTokenWithSecret(usuario.getsOAuthToken(), usuario.getsOAuthSecret());
        return consumer;
    }

    /**
     * true: login correcto (token y secreto guardados); false: el servidor lo rechaza;
     * null: no hubo respuesta.
     */
    public Boolean loginOauth(String user, String password, String param) {
        final List<NameValuePair> xAuthParams = new ArrayList<NameValuePair>();
        xAuthParams.add(new BasicNameValuePair("x_auth_username", user));
        xAuthParams.add(new BasicNameValuePair("x_auth_password", password));
        xAuthParams.add(new BasicNameValuePair("x_auth_mode", param));

        // xAuth no tiene request token: token vacio (signpost no lo envia) y los parametros
        // x_auth_* en el cuerpo del POST, que signpost incluye en la firma
        mConsumer.setTokenWithSecret("", "");
        mProvider.setListener(new OAuthProviderListener() {
            @Override
            public void prepareRequest(HttpRequest request) throws Exception {
                ((HttpPost) request.unwrap()).setEntity(new UrlEncodedFormEntity(xAuthParams, "UTF-8"));
            }

            @Override
            public void prepareSubmission(HttpRequest request) {
            }

            @Override
            public boolean onResponseReceived(HttpRequest request, HttpResponse response) {
                return false;
            }
        });

        try {
            mProvider.retrieveAccessToken(mConsumer, null);
        } catch (OAuthNotAuthorizedException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        sOAuthToken = mConsumer.getToken();
        sOAuthSecret = mConsumer.getTokenSecret();
        return true;
    }

    public String getsOAuthToken() {
        return sOAuthToken;
    }

    public String getsOAuthSecret() {
        return sOAuthSecret;
    }
}
