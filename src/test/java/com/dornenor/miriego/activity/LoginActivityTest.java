/*
 * Robolectric tests of the login flow, with nobody logged in at the start. typeAndTap builds a
 * fresh LoginActivity, fills both fields and taps the button without waiting, and each test then
 * waits for the result it expects. Tests that need a particular reply point miriego.baseUrl at
 * their own MockWebServer instead of the rule's server. The cases are input checks that send
 * nothing, a successful login followed into a hydrant, a wrong password, an unlisted status, a
 * lost connection and a stored session.
 */
package com.dornenor.miriego.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.helpers.MyPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StandIn standIn = new StandIn(false);

    private LoginActivity typeAndTap(String user, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void anEmptyUserOrAOneCharacterPasswordShowsTheErrorAndSendsNothing() throws Exception {
        // A separate server counts the requests, so the check below sees only this test's taps.
        MockWebServer mock = new MockWebServer();
        mock.start();
        System.setProperty("miriego.baseUrl", mock.url("/api/").toString());

        // Each case gets its own activity, so each error is read from the field it belongs to:
        // first the empty user, then the one-character password.
        LoginActivity emptyUser = typeAndTap("", "secreto");
        assertNotNull(((EditText) emptyUser.findViewById(R.id.input_email)).getError());
        LoginActivity shortPassword = typeAndTap("agricultor", "x");
        assertNotNull(((EditText) shortPassword.findViewById(R.id.input_password)).getError());

        StandIn.settle();
        assertEquals(0, mock.getRequestCount());
        mock.shutdown();
    }

    @Test
    public void loginStoresTheUserAndReachesTheHydrantListWhoseRowOpensTheHydrant() throws Exception {
        LoginActivity login = typeAndTap("agricultor", "riego2026");
        // Finishing means the login succeeded, and the token must be stored by then.
        StandIn.waitUntil(login::isFinishing);
        assertNotNull(MyPreferences.getToken(login));
        // Each step of the chain is followed by building the next activity from the intent that
        // the previous one started.
        Intent load = shadowOf(login).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());

        LoadActivity loadActivity = Robolectric.buildActivity(LoadActivity.class, load).setup().get();
        Intent main = shadowOf(loadActivity).getNextStartedActivity();
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView list = mainActivity.findViewById(R.id.list_hydrants);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The three list calls are counted together, so the check holds however the three requests
        // are split among them.
        assertEquals(3, standIn.server.requests("getHidrantesRiegoActual").size() + standIn.server.requests("getHidrantesSiguiente").size()
                + standIn.server.requests("getHidrantesSinRiego").size());

        // Row order is not fixed, so hydrant 101's row is found by its label; with two rows, the
        // other index is 1.
        int row = list.getAdapter().getItem(0).equals("Hidrante 101 Las Eras") ? 0 : 1;
        list.performItemClick(list, row, row);
        Intent hydrant = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(ShowHydrantActivity.class.getName(), hydrant.getComponent().getClassName());
        assertEquals(101L, hydrant.getLongExtra("hydrantId", 0));
        assertEquals("Hidrante 101 Las Eras", hydrant.getStringExtra("HydrantName"));
        assertTrue(hydrant.getBooleanExtra("tranductorPresion", false));
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndEnablesTheButtonAgain() throws Exception {
        LoginActivity login = typeAndTap("agricultor", "otra");
        Button button = login.findViewById(R.id.btn_login);
        // The button is disabled while the call runs, so its coming back on marks the arrival of
        // the reply.
        StandIn.waitUntil(button::isEnabled);
        assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(MyPreferences.getToken(login));
    }

    @Test
    public void anUnlistedStatusOrALostConnectionShowsAMessageAndEnablesTheButtonAgain() throws Exception {
        MockWebServer mock = new MockWebServer();
        // The two expected texts differ by "por favor": one follows an HTTP status the app has no
        // message for, the other a failed connection.
        mock.enqueue(new MockResponse().setResponseCode(404));
        mock.start();
        System.setProperty("miriego.baseUrl", mock.url("/api/").toString());
        LoginActivity login = typeAndTap("agricultor", "riego2026");
        Button button = login.findViewById(R.id.btn_login);
        StandIn.waitUntil(button::isEnabled);
        assertEquals("Conexión no disponible, vuelva a intentarlo", ShadowToast.getTextOfLatestToast());

        // With the server shut down, the next tap cannot connect; clearing the toasts makes the
        // latest toast the new message.
        mock.shutdown();
        ShadowToast.reset();
        button.performClick();
        assertFalse(button.isEnabled());
        StandIn.waitUntil(button::isEnabled);
        assertEquals("Conexión no disponible, por favor, vuelva a intentarlo", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aStoredSessionSkipsTheForm() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher has already opened LoginActivity while logged out; storing the user only
        // now makes LoginActivity itself find the session and skip the form.
        StandIn.login(launcher);
        Intent login = shadowOf(launcher).getNextStartedActivity();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertTrue(loginActivity.isFinishing());
        assertEquals(LoadActivity.class.getName(), shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
