/*
 * Robolectric tests of the alarm settings screen for hydrant 101, run against the rule's server
 * with its user logged in. setUp opens the screen with the hydrant id extra and waits until the
 * pressure-limit field has text, which shows that the served settings are bound, so both tests
 * start from a loaded form. One test checks the loaded values and that saving sends every field
 * with two edits applied. The other checks that an emptied number field stops the save.
 */
package com.dornenor.miriego.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationConfigTest {

    @Rule
    public final StandIn standIn = new StandIn(true);
    private ActivityNotificationConfig activity;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNotificationConfig.class).putExtra("hydrantId", 101L);
        activity = Robolectric.buildActivity(ActivityNotificationConfig.class, intent).setup().get();
        // The reply arrives on another thread, so waitUntil idles the main looper until the form
        // shows it.
        StandIn.waitUntil(() -> field(R.id.edit_presion_limite).length() > 0);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private CheckBox check(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void theFormShowsTheServedSettingsAndSavesEveryFieldWithTheChangedValues() throws Exception {
        assertEquals("15", field(R.id.edit_tiempo_alarma).getText().toString());
        assertEquals("2.5", field(R.id.edit_presion_limite).getText().toString());
        assertTrue(check(R.id.check_alarma_presion).isChecked());
        assertFalse(check(R.id.check_alarma_compuerta).isChecked());
        assertEquals("22", field(R.id.edit_hora_fin).getText().toString());
        assertEquals("30", field(R.id.edit_min_fin).getText().toString());

        // Only these two inputs change, and every other sent value must equal the loaded one,
        // which shows that untouched fields are sent as served.
        field(R.id.edit_presion_limite).setText("1.8");
        check(R.id.check_alarma_compuerta).setChecked(true);
        activity.findViewById(R.id.btn_guardar).performClick();

        // Finishing marks the end of the save; after that, the first recorded setCnfAlarm request
        // is read as a map of its fields.
        StandIn.waitUntil(activity::isFinishing);
        Map<String, String> sent = standIn.server.requests("setCnfAlarm").get(0);
        assertEquals("101", sent.get("idHidrante"));
        assertEquals("15", sent.get("tiempoParaAlarmaPresion"));
        assertEquals("1.8", sent.get("presionLimite"));
        assertEquals("1", sent.get("enviarAlarmaPresion"));
        assertEquals("1", sent.get("enviarAlarmaCierre"));
        assertEquals("1", sent.get("enviarAlarmaCompuerta"));
        assertEquals("7", sent.get("horaIni"));
        assertEquals("0", sent.get("minIni"));
        assertEquals("22", sent.get("horaFin"));
        assertEquals("30", sent.get("minFin"));
        assertEquals("0", sent.get("enviarEntreHoras"));
    }

    @Test
    public void anEmptiedNumberFieldSendsNothing() throws Exception {
        field(R.id.edit_tiempo_alarma).setText("");
        activity.findViewById(R.id.btn_guardar).performClick();
        // No condition can show that nothing was sent, so settle just gives a request time to
        // arrive.
        StandIn.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, standIn.server.requests("setCnfAlarm").size());
        assertFalse(activity.isFinishing());
    }
}
