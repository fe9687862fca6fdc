/*
 * Covers the shift screens. It checks the special-shift list in FragmentTurnosRiego and the
 * PedirRiegoTurnoActivity request it starts. It checks that this activity sends the chosen sectors
 * with a start and duration. It checks the shift list in FragmentTurnos, including its empty view
 * after a failed call. Fragments are hosted for hydrant 101 through StandIn.host, while the
 * request activity is built directly with its extras. Each check first waits for the adapter or
 * request it reads.
 */
package com.dornenor.miriego.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.activity.PedirRiegoTurnoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TurnosTest {

    @Rule
    public final StandIn standIn = new StandIn(true);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSpecialShiftsShowTheirTimesAndOnlyAShiftWithTimeLeftOpensTheRequest() throws Exception {
        FragmentTurnosRiego fragment = new FragmentTurnosRiego();
        AppCompatActivity activity = StandIn.host(fragment, 101L);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerViewTurnosRiego);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        View open = StandIn.row(list, 0);
        assertEquals("Turno #7", text(open, R.id.textViewTurnoRiegoName));
        // Times appear in hours and minutes: 480 minutes show as 8h 0min. The spent shift's time
        // left reads "0 minutos" instead, and its buttons are hidden.
        assertEquals("Duración: 8h 0min", text(open, R.id.textViewTurnoRiegoDuration));
        assertEquals("Tiempo restante: 8h 0min", text(open, R.id.textViewTurnoRiegoLeft));
        View spent = StandIn.row(list, 1);
        assertEquals("Tiempo restante: 0 minutos", text(spent, R.id.textViewTurnoRiegoLeft));
        assertEquals("COMPARTIDO", text(spent, R.id.textViewTurnoRiegoShared));
        assertEquals(View.GONE, spent.findViewById(R.id.contenedor_botones_turno_riego).getVisibility());

        open.findViewById(R.id.pedir_riego_turno).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PedirRiegoTurnoActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(101L, request.getLongExtra("hydrantId", 0));
        // The tiempoRestante extra is in minutes: 480, the 8h 0min shown on the row.
        assertEquals(480L, request.getLongExtra("tiempoRestante", 0));
        // Only the time part of fechaInicio is asserted, not its date.
        assertTrue(request.getStringExtra("fechaInicio").endsWith("06:00"));
    }

    @Test
    public void withTheHydrantNotConnectedTheRequestButtonWarnsAndOpensNothing() throws Exception {
        FragmentTurnosRiego fragment = new FragmentTurnosRiego();
        // Hosted with false as third argument. The tap must then start no activity and show a
        // dialog instead.
        AppCompatActivity activity = StandIn.host(fragment, 101L, false);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerViewTurnosRiego);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        StandIn.row(list, 0).findViewById(R.id.pedir_riego_turno).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoChosenSectorsAreSentWithTheStartAndDurationWithinTheShift() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedirRiegoTurnoActivity.class)
                .putExtra("hydrantId", 101L).putExtra("tiempoRestante", 480L);
        PedirRiegoTurnoActivity activity = Robolectric.buildActivity(PedirRiegoTurnoActivity.class, intent).setup().get();
        RecyclerView sectors = activity.findViewById(R.id.recycler_sectores);
        // Rows 0, 2 and then 0 again are clicked. The label still lists UdR 1 only once, so the
        // repeated click neither removes nor duplicates it.
        StandIn.waitUntil(() -> sectors.getAdapter().getItemCount() == 3);
        StandIn.row(sectors, 0).findViewById(R.id.relativeLayoutSelectSector).performClick();
        StandIn.row(sectors, 2).findViewById(R.id.relativeLayoutSelectSector).performClick();
        StandIn.row(sectors, 0).findViewById(R.id.relativeLayoutSelectSector).performClick();
        assertEquals("Sectores: UdR 1 UdR 3", ((TextView) activity.findViewById(R.id.txt_sectores_elegidos)).getText().toString());

        activity.findViewById(R.id.txt_fecha).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        StandIn.press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) activity.findViewById(R.id.edit_hora)).setText("7");
        ((EditText) activity.findViewById(R.id.edit_minuto)).setText("30");
        ((EditText) activity.findViewById(R.id.edit_duracion)).setText("45");
        activity.findViewById(R.id.btn_enviar_peticion).performClick();

        // The sent fields are read only after the activity is finishing.
        StandIn.waitUntil(activity::isFinishing);
        Map<String, String> sent = standIn.server.requests("crearPeticionBGDrops").get(0);
        // The chosen units' ids are joined by a comma, and hour, min and duration go as typed.
        assertEquals("1011,1013", sent.get("udr"));
        assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), sent.get("dates"));
        assertEquals("7", sent.get("hour"));
        assertEquals("30", sent.get("min"));
        assertEquals("45", sent.get("duration"));
    }

    @Test
    public void theShiftsTabListsTheServedShiftsAndShowsTheEmptyMessageOnAFailedCall() throws Exception {
        FragmentTurnos fragment = new FragmentTurnos();
        StandIn.host(fragment, 101L);
        ListView list = fragment.getView().findViewById(R.id.list_turnos);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Turno ordinario de mañana"));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.empty_turnos).getVisibility());

        // With the server stopped, cargarLista's call fails, and the list must empty and show its
        // empty view.
        standIn.server.stop();
        fragment.cargarLista();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_turnos).getVisibility());
        // A new server is started and stored back in the rule.
        standIn.server = StandIn.start();
    }
}
