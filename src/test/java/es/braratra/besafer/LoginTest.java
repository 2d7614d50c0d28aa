/*
 * Tests logging in, the remembered login, the terms link and logging out, driven through Host
 * against the lab server. Each test launches the app's launcher activity, types into the form and
 * clicks. Host.settle then waits for the background calls and opens any activity the app started,
 * so the assertions read host.activity afterwards. Results are checked in three places: the
 * LoginDTO stored under key_user, the octopush shared preferences and the text on screen.
 */
package es.braratra.besafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import es.braratra.besafer.activity.LoginAct;
import es.braratra.besafer.application.MyApplication;
import es.braratra.besafer.domain.dao.ClienteDAO;
import es.braratra.besafer.model.service.dto.LoginDTO;
import es.braratra.util.preferences.UtilPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3 and 9: logging in, the remembered login, the terms link and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before each test, so every test's calls reach the lab server even when it runs alone;
     * the server itself starts once per JVM.
     */
    @Before
    public void server() throws Exception {
        Host.useLabServer();
    }

    /**
     * Also used by RegistraTest and SamplesTest. Each type and click settles, so on return
     * host.activity is whatever the app opened: Principal when the server accepts the pair, still
     * LoginAct when it refuses.
     */
    static Host logIn(String user, String password) {
        Host host = Host.start();
        host.type("et_user", user);
        host.type("et_pass", password);
        host.click("ll_entrar");
        return host;
    }

    private static LoginDTO storedUser(Host host) {
        // Gives null when nothing is stored under key_user; the logout and refused-login tests
        // rely on that.
        return (LoginDTO) UtilPreferences.getPreferences(host.activity, "key_user", LoginDTO.class);
    }

    private static SharedPreferences push(Host host) {
        // Mode 0 is Context.MODE_PRIVATE. Its user entry is set by a successful login and cleared
        // by logout; its device entry survives logout.
        return host.activity.getSharedPreferences("octopush", 0);
    }

    @Test
    public void logInStoresTheUserRegistersItForPushAndOpensTheDashboard() {
        Host host = logIn("cliente", "cliente1");
        assertEquals(Principal.class, host.activity.getClass());
        // The stored user's type, the push user and the name on the dashboard all come from the
        // lab server's answer for cliente.
        assertEquals("CLI", storedUser(host).getTipo());
        assertEquals("C101", push(host).getString("user", null));
        assertEquals("Quesería del Valle S.L.", host.text("tv_user"));
    }

    @Test
    public void aRememberedUserGoesStraightToPrincipal() {
        Host host = logIn("grupo", "grupo1");
        assertEquals("[Quesería del Valle S.L., Conservas Ribera S.A.]",
                ClienteDAO.getAll(host.activity).toString());
        // A second launch in the same test still finds the user stored, so the login screen
        // forwards straight to Principal and settle opens it.
        Host again = Host.start();
        assertEquals(Principal.class, again.activity.getClass());
        assertEquals("Grupo Alimentario Norte", again.text("tv_user"));
    }

    @Test
    public void termsOpenTheTermsPage() {
        Host host = Host.start();
        host.click("tv_terms");
        // Host.settle only opens started intents that name a component. This implicit VIEW intent
        // stays queued, so it can still be taken here.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(host.activity.getString(R.string.terms_url), intent.getDataString());
    }

    @Test
    public void logOutForgetsTheUserAndTheClientAndReturnsToLogin() {
        Host host = logIn("grupo", "grupo1");
        // Picks the first client from the autocomplete drop-down; the checks below expect this to
        // set the application's client.
        host.item("et_clients", 0);
        MyApplication application = (MyApplication) host.activity.getApplication();
        assertNotNull(application.getClienteDTO());
        assertEquals("G7", push(host).getString("user", null));

        // Logout must clear the stored user, the chosen client and the push user, but keep the
        // push device entry.
        host.menu("action_close_session");
        assertEquals(LoginAct.class, host.activity.getClass());
        assertNotNull(host.view("et_user"));
        assertNull(storedUser(host));
        assertNull(application.getClienteDTO());
        assertNull(push(host).getString("user", null));
        assertNotNull(push(host).getString("device", null));
    }

    @Test
    public void refusedLoginsLeaveTheLoginScreenUp() {
        Host host = Host.start();
        host.type("et_pass", "cliente1");
        host.click("ll_entrar");
        // An empty user is checked first, then an empty password. Each check only shows a toast
        // and stays on the form.
        assertEquals(host.activity.getString(R.string.nec_usu), ShadowToast.getTextOfLatestToast());

        host.type("et_user", "cliente");
        host.type("et_pass", "");
        host.click("ll_entrar");
        assertEquals(host.activity.getString(R.string.nec_pass), ShadowToast.getTextOfLatestToast());
        // Neither sent a request: the call's loading dialog never showed.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does reach the server: the loading dialog shows, the server's message
        // appears as a toast, and neither a user nor a push user is stored.
        host.type("et_pass", "cliente2");
        host.click("ll_entrar");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginAct.class, host.activity.getClass());
        assertNull(storedUser(host));
        assertNull(push(host).getString("user", null));
    }
}
