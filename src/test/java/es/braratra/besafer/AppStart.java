package es.braratra.besafer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import es.braratra.besafer.activity.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: Robolectric creates MyApplication and launches the manifest's
 * launcher activity, which shows the login form. The system property steps (see Host.run) then
 * acts as the user; the activity that shows is printed and its screen written to the PNG named by
 * the property shot (target/screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = Host.start();
        assertEquals(LoginAct.class, host.activity.getClass());
        for (String id : new String[]{"et_user", "et_pass", "ll_entrar", "tv_terms"}) {
            assertNotNull(id, host.view(id));
        }
        host.run(System.getProperty("steps", ""));
        System.out.println("Activity: " + host.activity.getClass().getSimpleName());
        host.shot(System.getProperty("shot", "target/screen.png"));
    }
}
