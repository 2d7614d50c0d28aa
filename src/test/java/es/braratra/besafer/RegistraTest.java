/*
 * Tests sending a sample's position. The steps are: open the position screen from the dashboard
 * menu, answer the location permission request, simulate a GPS fix, then press btn_guardar. The
 * lab server's answer is read from the screen or from the latest toast. A user without a chosen
 * client is stopped before the screen opens.
 */
package es.braratra.besafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: registering a sample's position. */
@RunWith(RobolectricTestRunner.class)
public class RegistraTest {

    @Before
    public void server() throws Exception {
        Host.useLabServer();
    }

    @Test
    public void theDevicesFixIsSentAndTheServersReferenceShown() {
        Host host = LoginTest.logIn("cliente", "cliente1");
        host.menu("action_pos_muestra");
        assertEquals(1, ((Principal) host.activity).getFlag());
        // The screen asks for location permission before any fix can arrive, so grant must come
        // before locate.
        host.grant();
        host.locate(40.4165, -3.7038);
        host.click("btn_guardar");
        // The server's reference comes back with the fix formatted to five decimals, for example
        // 40.4165 as 40.41650. Once the answer arrives, the button returns to its send label.
        assertEquals("REF-101-1 (40.41650, -3.70380)", host.text("tv_referencia"));
        assertEquals(host.activity.getString(R.string.enviar_posicion), host.text("btn_guardar"));

        // Two back presses leave the position screen and then the dashboard. After settling, no
        // location listener may remain registered.
        host.activity.onBackPressed();
        host.activity.onBackPressed();
        host.settle();
        assertEquals(0, shadowOf((LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().size());
    }

    @Test
    public void withNoStoredUserThePositionIsStillSentAndAnswered() {
        Host host = Host.start();
        host.open(new Intent(host.activity, Principal.class));
        ((Principal) host.activity).goToposicionarMuestra();
        host.settle();
        host.grant();
        host.locate(40.4165, -3.7038);
        host.click("btn_guardar");
        // With no stored user the request is still sent, and the server's refusal shows as a toast
        // while the button resets.
        assertEquals("Cliente no encontrado", ShadowToast.getTextOfLatestToast());
        assertEquals(host.activity.getString(R.string.enviar_posicion), host.text("btn_guardar"));
    }

    @Test
    public void aGroupUserWithNoClientChosenIsToldSo() {
        Host host = LoginTest.logIn("grupo", "grupo1");
        host.menu("action_pos_muestra");
        // A group user has no client until one is picked, so the menu only toasts and adds no
        // position fragment.
        assertEquals(host.activity.getString(R.string.no_client), ShadowToast.getTextOfLatestToast());
        assertNull(((FragmentActivity) host.activity).getSupportFragmentManager().findFragmentByTag("frag_registra_muestra"));
    }
}
