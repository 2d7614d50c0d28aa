/*
 * Tests the session store and CallServicePost against two kinds of server. One is a LabServer
 * stub, started once and shared by every test. The others are short-lived JDK HttpServer instances
 * that record the last request they received. setUp clears the session user, so each test starts
 * logged out. The helpers call and send wrap callService's long argument list. Mode 0 is a plain
 * POST, 1 adds basic credentials, 2 signs with the session user's OAuth token, and 3 sends
 * nothing. Results arrive as Respuesta, with codError "0" on success and "1" or "401" on failure.
 */
package es.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import es.braratra.besafer.model.service.dto.ResumenDTO;
import es.braratra.session.ConstSession;
import es.braratra.session.Session;
import es.braratra.session.UsuarioApp;
import es.braratra.util.preferences.UtilPreferences;
import es.braratra.ws_client.CallServicePost;
import es.braratra.ws_client.CallWSAsyn;
import es.braratra.ws_client.dto.Respuesta;
import es.braratra.ws_client.oauth.OAuthHelper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import labserver.LabServer;

import oauth.signpost.OAuthConsumer;

import org.apache.http.client.methods.HttpPost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 14 and 15: the session, the OAuth login and the three modes of CallServicePost. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * A minimal success envelope with codError "0" and an empty respuesta list. The echo servers
     * return it when the content of the answer does not matter.
     */
    private static final String OK = "{\"error\":{\"codError\":\"0\",\"descripcion\":\"ok\"},\"respuesta\":[]}";
    /**
     * Static, so one LabServer serves every test method.
     */
    private static LabServer server;
    private Activity activity;
    private Session session;
    /**
     * Set by the echo server's handler thread. They are read only after the call has returned and
     * the server has been stopped.
     */
    private Headers heard;
    private String body;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // Port 0 lets the operating system choose a free port, and baseUrl reflects whichever
            // port was chosen.
            server = LabServer.start(0, "stubs/labserver/lab-data.json");
        }
        activity = Robolectric.setupActivity(Activity.class);
        session = Session.getInstance(activity);
        // resetUsuario clears the user both in memory and in the preferences, so a login from an
        // earlier test cannot leak into this one.
        session.resetUsuario(activity);
    }

    private static String oauthUrl(LabServer s) {
        // The OAuth endpoints live on the same host, with "oauth/" replacing the "portal/movil/"
        // path segment.
        return s.baseUrl().replace("portal/movil/", "oauth/");
    }

    private Respuesta call(String base, int mode, String user, String pass, boolean cache, Integer secs, String... args) {
        // call sends no DTO and no extra headers, with withOutDTO set to true, so only the args
        // list describes the request.
        return send(base, mode, user, pass, null, null, cache, secs, true, args);
    }

    private Respuesta send(String base, int mode, String user, String pass, Object dto, HashMap<String, String> headers,
                           boolean cache, Integer secs, boolean withOutDTO, String... args) {
        // Each call gets a fresh CallWSAsyn. ResumenDTO.class tells callService what type to parse
        // the entries of respuesta into.
        return CallServicePost.callService(activity, new CallWSAsyn(activity, null, new HashMap<Integer, Object>()),
                user, pass, base, Arrays.asList(args), dto, cache, mode, ResumenDTO.class, session,
                headers, null, false, secs, withOutDTO);
    }

    /** A server that answers every request with the given text and keeps the last one's headers and body. */
    private HttpServer answering(String text) throws Exception {
        // The server binds to loopback on a free port, and its root context "/" handles every
        // path. The handler reads the whole request body before sending the 200 reply with the
        // fixed text, and it closes the exchange so the client sees the response end.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            heard = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] b = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        return s;
    }

    private static String urlOf(HttpServer s) {
        // The path is only there for realism, since the "/" context accepts any path.
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/resumenV2";
    }

    private static long alimentariaProceso(Respuesta r) {
        // Success is checked before the cast, so a failed call shows up as a code mismatch rather
        // than as an exception from reading respuesta.
        assertEquals("0", r.getCodError());
        return ((ResumenDTO) r.getRespuesta().get(0)).getAlimentariaProceso();
    }

    @Test
    public void sessionKeepsUserAndScreenSize() {
        UsuarioApp user = new UsuarioApp();
        user.setUsuario("cliente");
        user.setsOAuthToken("t");
        user.setsOAuthSecret("s");
        session.setUsuario(activity, user);
        // A user with a name, token and secret counts as logged in both plainly and through OAuth.
        assertTrue(session.isLogado(activity));
        assertTrue(session.isLogadoOauth(activity));
        UsuarioApp stored = (UsuarioApp) UtilPreferences.getPreferences(activity, ConstSession.KEY_USUARIO, UsuarioApp.class);
        assertEquals("cliente", stored.getUsuario());
        assertEquals("t", stored.getsOAuthToken());

        // A forgotten in-memory user is read back from the preferences.
        session.deslogar();
        // deslogar forgets only the in-memory user, so getUsuario falls back to the copy stored in
        // the preferences.
        assertEquals("s", session.getUsuario(activity).getsOAuthSecret());
        session.resetUsuario(activity);
        assertFalse(session.isLogado(activity));
        assertNull(UtilPreferences.getPreferences(activity, ConstSession.KEY_USUARIO, UsuarioApp.class));

        // A size not stored yet is measured from the display; a stored one is kept.
        session.setWidth(activity, null);
        session.setHeight(activity, 300);
        session.initScreenSize(activity);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertTrue(width > 0);
        assertEquals(width, session.getWidth(activity));
        assertEquals(Integer.valueOf(width), UtilPreferences.getPreferences(activity, ConstSession.KEY_WIDTH, Integer.class));
        // Once both sizes are stored, initScreenSize keeps them, even though they differ from the
        // display, for example 123 by 456.
        session.setWidth(activity, 123);
        session.setHeight(activity, 456);
        session.initScreenSize(activity);
        assertEquals(123, session.getWidth(activity));
        assertEquals(456, session.getHeight(activity));
    }

    @Test
    public void oauthLoginAndSigningConsumer() throws Exception {
        OAuthHelper helper = new OAuthHelper("key", "secret", "scope", "http://callback/", oauthUrl(server));
        session.setoAuthHelper(helper);
        // isLogadoSecure logs in through the helper set on the session and copies the token and
        // secret it receives into the session user and the preferences.
        assertEquals(Boolean.TRUE, session.isLogadoSecure(activity, "grupo", "grupo1", "client_auth"));
        UsuarioApp user = session.getUsuario(activity);
        assertNotNull(user.getsOAuthToken());
        assertEquals(helper.getsOAuthToken(), user.getsOAuthToken());
        assertEquals(helper.getsOAuthSecret(), user.getsOAuthSecret());
        assertEquals(user.getsOAuthToken(),
                ((UsuarioApp) UtilPreferences.getPreferences(activity, ConstSession.KEY_USUARIO, UsuarioApp.class)).getsOAuthToken());

        // The consumer signs with the user's token.
        OAuthConsumer consumer = session.getOAuthConsumer(activity);
        HttpPost post = new HttpPost(server.baseUrl() + "resumenV2");
        // sign adds an OAuth Authorization header that carries the user's token and the consumer
        // key "key".
        consumer.sign(post);
        String auth = post.getFirstHeader("Authorization").getValue();
        assertTrue(auth, auth.contains("oauth_token=\"" + user.getsOAuthToken() + "\""));
        assertTrue(auth, auth.contains("oauth_consumer_key=\"key\""));

        // A wrong password is refused; no answer at all gives null.
        assertEquals(Boolean.FALSE, helper.loginOauth("grupo", "mal", "client_auth"));
        assertNull(new OAuthHelper("key", "secret", "scope", "http://callback/", "http://127.0.0.1:1/oauth/")
                .loginOauth("grupo", "grupo1", "client_auth"));
    }

    @Test
    public void plainCallAnswersTheEnvelope() {
        Respuesta r = call(server.baseUrl() + "resumenV2", 0, null, null, false, null, "id=101");
        // For id=101 the stub answers with alimentariaProceso 23 and alimentariaFinalizada 4.
        assertEquals(23L, alimentariaProceso(r));
        assertEquals(Long.valueOf(4), ((ResumenDTO) r.getRespuesta().get(0)).getAlimentariaFinalizada());
    }

    @Test
    public void failuresAndRefusedCalls() {
        String url = server.baseUrl() + "resumenV2";
        // A server error envelope becomes code 1 with its description.
        Respuesta r = call(url, 0, null, null, false, null, "id=999");
        // An error envelope from the server is mapped to code "1", and the server's description is
        // kept.
        assertEquals("1", r.getCodError());
        assertEquals("Cliente no encontrado", r.getError().getDescripcion());
        // An unknown endpoint (HTTP 404) and an unreachable server give the default error.
        assertEquals("1", call(server.baseUrl() + "nada", 0, null, null, false, null).getCodError());
        assertEquals("1", call("http://127.0.0.1:1/portal/movil/resumenV2", 0, null, null, false, null, "id=101").getCodError());
        // No caller, a cancelled caller and an unknown mode send nothing.
        assertNull(CallServicePost.callService(activity, null, null, null, url, Arrays.asList("id=101"), null, false, 0,
                ResumenDTO.class, null, null, null, false, null, true));
        CallWSAsyn cancelled = new CallWSAsyn(activity, null, new HashMap<Integer, Object>());
        // Cancelling the task before the call makes callService return null.
        cancelled.cancel(true);
        assertNull(CallServicePost.callService(activity, cancelled, null, null, url, Arrays.asList("id=101"), null, false, 0,
                ResumenDTO.class, null, null, null, false, null, true));
        // Mode 3 matches none of the three modes, so nothing is sent and the result is null.
        assertNull(call(url, 3, null, null, false, null, "id=101"));
    }

    @Test
    public void cacheAnswersWithinItsSeconds() throws Exception {
        // A private LabServer is used so it can be stopped without breaking the shared one.
        LabServer own = LabServer.start(0, "stubs/labserver/lab-data.json");
        String url = own.baseUrl() + "resumenV2";
        // The cache lifetime is given in seconds: this answer lives for 60 s, while the next one,
        // with 0, expires at once.
        assertEquals(23L, alimentariaProceso(call(url, 0, null, null, true, 60, "id=101")));
        assertEquals(2L, alimentariaProceso(call(url, 0, null, null, true, 0, "id=102")));
        own.stop();
        // The server is gone: the 60 s answer still comes from the cache, the 0 s one has expired.
        assertEquals(23L, alimentariaProceso(call(url, 0, null, null, true, 60, "id=101")));
        // An expired entry falls through to the network, which is now gone, so the default error
        // "1" comes back.
        assertEquals("1", call(url, 0, null, null, true, 0, "id=102").getCodError());
        // A call without the cache goes to the network.
        assertEquals("1", call(url, 0, null, null, false, null, "id=101").getCodError());
        // A bare answer is put in its envelope once, also when it comes back from the cache.
        HttpServer bare = answering("{\"alimentariaProceso\":5}");
        // withOutDTO false and no DTO; the echo server returns a bare object without an envelope,
        // and callService wraps it so respuesta holds one ResumenDTO with code "0".
        assertEquals(5L, alimentariaProceso(send(urlOf(bare), 0, null, null, null, null, true, 60, false)));
        bare.stop(0);
        // With the echo server stopped, this answer can only come from the cache, and it must not
        // be wrapped a second time.
        assertEquals(5L, alimentariaProceso(send(urlOf(bare), 0, null, null, null, null, true, 60, false)));
    }

    @Test
    public void basicCredentials() throws Exception {
        String url = server.baseUrl() + "resumenV2";
        assertEquals(23L, alimentariaProceso(call(url, 1, "cliente", "cliente1", false, null, "id=101")));
        // Wrong credentials give "401" as the code rather than the default "1".
        assertEquals("401", call(url, 1, "cliente", "grupo1", false, null, "id=101").getCodError());
        // The credentials go in standard Base64, '+' included.
        HttpServer own = answering(OK);
        call(urlOf(own), 1, "cliente", "~~~", false, null);
        own.stop(0);
        // heard holds the headers of the last request the echo server received, which is the call
        // just above.
        assertEquals("Basic Y2xpZW50ZTp+fn4=", heard.getFirst("Authorization"));
    }

    @Test
    public void oauthSignedCall() throws Exception {
        OAuthHelper helper = new OAuthHelper("key", "secret", "scope", "http://callback/", oauthUrl(server));
        // A login with the stub's client credentials yields a token and secret, and these are then
        // placed on a session user for mode 2.
        assertEquals(Boolean.TRUE, helper.loginOauth("cliente", "cliente1", "client_auth"));
        UsuarioApp user = new UsuarioApp();
        user.setsOAuthToken(helper.getsOAuthToken());
        user.setsOAuthSecret(helper.getsOAuthSecret());
        session.setUsuario(activity, user);
        String url = server.baseUrl() + "resumenV2";
        assertEquals(23L, alimentariaProceso(call(url, 2, null, null, false, null, "id=101")));
        assertEquals("1", call(url, 2, null, null, false, null, "id=999").getCodError());
        // A token the server never issued is refused.
        user.setsOAuthToken("0123");
        session.setUsuario(activity, user);
        assertEquals("401", call(url, 2, null, null, false, null, "id=101").getCodError());
        // Given headers go as headers and leave the JSON body of the request as it is.
        HttpServer own = answering(OK);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("canal", "movil");
        // The map DTO is sent as the JSON body, and the given headers are added to the request
        // alongside it.
        assertEquals("0", send(urlOf(own), 2, null, null, Map.of("id", 101), headers, false, null, true).getCodError());
        own.stop(0);
        assertEquals("{\"id\":101}", body);
        assertEquals("movil", heard.getFirst("canal"));
    }
}
