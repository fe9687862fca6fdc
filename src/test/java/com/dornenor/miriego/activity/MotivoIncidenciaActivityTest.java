/*
 * Drives the incident-reason screen under Robolectric for hydrant 101. Each test waits until the
 * reason list has an adapter, then works the list rows and the send button. The StandIn rule
 * supplies the server whose recorded requests and stored incidents the tests read back. The tests
 * check three things: only the chosen row shows its observation box, text typed into a reused row
 * lands on the reason that row now shows, and sending with no reason posts nothing and opens a
 * dialog.
 */
package com.dornenor.miriego.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.model.MotivoIncidencia;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MotivoIncidenciaActivityTest {

    @Rule
    public final StandIn standIn = new StandIn(true);
    private MotivoIncidenciaActivity activity;
    private ListView reasons;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotivoIncidenciaActivity.class)
                .putExtra("hydrantId", 101L).putExtra("HydrantName", "Hidrante 101 Las Eras");
        activity = Robolectric.buildActivity(MotivoIncidenciaActivity.class, intent).setup().get();
        reasons = activity.findViewById(R.id.rv_motivos);
        // The adapter appears only once the reasons have come back from the server. Every test
        // therefore starts from a populated list; touching rows before this would find no adapter.
        StandIn.waitUntil(() -> reasons.getAdapter() != null);
    }

    @Test
    public void aChosenReasonWithItsTypedObservationIsSentAndTheScreenCloses() throws Exception {
        // Position 1 is the second reason in the served list, and the incident sent below carries
        // idMotivoIncidencia 2 for it.
        reasons.performItemClick(reasons, 1, 1);
        View chosen = reasons.getAdapter().getView(1, null, reasons);
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.contenedor_observacion).getVisibility());
        assertEquals(View.GONE, reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.contenedor_observacion).getVisibility());
        ((EditText) chosen.findViewById(R.id.edit_observacion)).setText("Sale agua junto a la arqueta");
        activity.findViewById(R.id.btn_enviar).performClick();

        // Finishing marks the end of the send, so the stored incident is read only after the
        // server has recorded it.
        StandIn.waitUntil(activity::isFinishing);
        JsonObject incidencia = standIn.server.getIncidencias().get(0);
        assertEquals(101, incidencia.get("idHidrante").getAsLong());
        assertEquals(2, incidencia.get("idMotivoIncidencia").getAsLong());
        assertEquals("Sale agua junto a la arqueta", incidencia.get("comentarios").getAsString());
    }

    @Test
    public void aRecycledRowWritesTheTypedObservationOnlyIntoTheReasonItNowShows() {
        reasons.performItemClick(reasons, 1, 1);
        // The row built for position 0 is handed back as the convertView for position 1, as a
        // ListView reuses rows while scrolling.
        View row = reasons.getAdapter().getView(0, null, reasons);
        row = reasons.getAdapter().getView(1, row, reasons);
        ((EditText) row.findViewById(R.id.edit_observacion)).setText("Sale agua");
        // Item 0 must keep an empty observation even though its old row typed the text, so the
        // text follows the reason the row currently shows.
        assertEquals("", ((MotivoIncidencia) reasons.getAdapter().getItem(0)).getObservaciones());
        assertEquals("Sale agua", ((MotivoIncidencia) reasons.getAdapter().getItem(1)).getObservaciones());
    }

    @Test
    public void sendingWithNothingChosenPostsNothingAndAsksToCompleteTheForm() throws Exception {
        activity.findViewById(R.id.btn_enviar).performClick();
        // Settling lets the queued click handling run before the dialog and the server are
        // checked.
        StandIn.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(0, standIn.server.requests("crearIncidencia").size());
    }
}
