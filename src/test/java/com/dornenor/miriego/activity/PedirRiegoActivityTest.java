/*
 * Tests the irrigation-request screen for hydrant 101 under Robolectric. The first test fills the
 * unit spinner, hour and duration and sends. It then reads the parameters the server recorded for
 * solicitarPeticionConResultado and confirms the result dialog, which must close the screen. The
 * second test sends an empty form and expects a dialog and no request.
 */
package com.dornenor.miriego.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PedirRiegoActivityTest {

    @Rule
    public final StandIn standIn = new StandIn(true);

    @Test
    public void aRequestSendsTheChosenUnitDateHourAndDurationAndClosesOnSuccess() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedirRiegoActivity.class)
                .putExtra("hydrantId", 101L).putExtra("nombreEquipo", "Hidrante 101 Las Eras");
        PedirRiegoActivity activity = Robolectric.buildActivity(PedirRiegoActivity.class, intent).setup().get();
        assertEquals("Hidrante 101 Las Eras", activity.getSupportActionBar().getTitle());
        Spinner units = activity.findViewById(R.id.spinner_udr);
        // The spinner fills asynchronously from the server, which serves three units for this
        // hydrant.
        StandIn.waitUntil(() -> units.getAdapter() != null && units.getAdapter().getCount() == 3);
        // Selecting position 1 is expected to send idUriego 1012, the id the server gives that
        // unit.
        units.setSelection(1);
        ((EditText) activity.findViewById(R.id.edit_hora)).setText("9");
        ((EditText) activity.findViewById(R.id.edit_duracion)).setText("3");
        activity.findViewById(R.id.btn_solicitar).performClick();

        StandIn.waitUntil(() -> standIn.server.requests("solicitarPeticionConResultado").size() == 1);
        Map<String, String> sent = standIn.server.requests("solicitarPeticionConResultado").get(0);
        // The date fields are plain integers without padding, for example day 5 as "5". The
        // expected values are therefore built from today at run time with String.valueOf.
        LocalDate today = LocalDate.now();
        assertEquals("1012", sent.get("idUriego"));
        assertEquals("9", sent.get("hour"));
        assertEquals(String.valueOf(today.getDayOfMonth()), sent.get("day"));
        assertEquals(String.valueOf(today.getMonthValue()), sent.get("month"));
        assertEquals(String.valueOf(today.getYear()), sent.get("year"));
        assertEquals("3", sent.get("duration"));
        assertEquals("es", sent.get("idioma"));
        StandIn.settle();
        // The positive button of the result dialog is what closes the screen; the request alone
        // does not.
        StandIn.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingChosenTheSendAsksToCompleteTheForm() throws Exception {
        // No unit, hour or duration is set here, so the click has to stop before any request is
        // made.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedirRiegoActivity.class).putExtra("hydrantId", 101L);
        PedirRiegoActivity activity = Robolectric.buildActivity(PedirRiegoActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_solicitar).performClick();
        StandIn.settle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, standIn.server.requests("solicitarPeticionConResultado").size());
    }
}
