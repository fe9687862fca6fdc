/*
 * Hosts FragmentManual for a hydrant and checks three things: the valve rows, the confirmation
 * message shown before an order, and the maniobraManual and getValvulas calls that follow. open
 * hosts the fragment through StandIn.host and waits for the recycler's adapter before any row is
 * read. row and status read bound rows through StandIn.row, and dialogMessage reads the message
 * view of the latest dialog.
 */
package com.dornenor.miriego.fragments;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentManualTest {

    @Rule
    public final StandIn standIn = new StandIn(true);
    private RecyclerView list;

    /** Hosts the Manual tab with the arguments HidranteViewPagerAdapter gives it and waits for the valves. */
    private void open(long hydrant) throws Exception {
        FragmentManual fragment = new FragmentManual();
        StandIn.host(fragment, hydrant);
        list = fragment.getView().findViewById(R.id.recyclerViewManual);
        StandIn.waitUntil(() -> list.getAdapter() != null);
    }

    private View row(int position) {
        return StandIn.row(list, position);
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(R.id.textViewValveStatus)).getText().toString();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theValvesShowTheirStatesAndOpeningThePrincipalWithAnotherOpenAsksPlainly() throws Exception {
        // For hydrant 101 the principal's question is asked without the warning line, while row 1
        // shows Abierto.
        open(101);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Estado: Cerrado", status(0));
        assertEquals("Estado: Abierto", status(1));
        assertEquals("V01 Sector norte", ((TextView) row(1).findViewById(R.id.textViewManualValveName)).getText().toString());

        row(0).findViewById(R.id.buttonManualOpen).performClick();
        assertEquals("¿Desea ABRIR la válvula V00 Principal?", dialogMessage());
    }

    @Test
    public void openingThePrincipalWithAllOthersClosedAsksWithTheWarning() throws Exception {
        // For hydrant 102 the same tap adds the warning line before the question.
        open(102);
        row(0).findViewById(R.id.buttonManualOpen).performClick();
        assertEquals("Ninguna otra válvula está abierta ni pendiente de apertura.\n¿Desea ABRIR la válvula V00 Principal?", dialogMessage());
        // Cancelling must send no maniobraManual call at all.
        StandIn.press(DialogInterface.BUTTON_NEGATIVE);
        StandIn.settle();
        assertEquals(0, standIn.server.requests("maniobraManual").size());
    }

    @Test
    public void acceptingSendsTheOrderAndTheReloadShowsItPendingThenCarriedOut() throws Exception {
        open(101);
        row(2).findViewById(R.id.buttonManualOpen).performClick();
        StandIn.press(DialogInterface.BUTTON_POSITIVE);
        // Waits for the second getValvulas, the reload after the order, with row 2 showing pending
        // opening.
        StandIn.waitUntil(() -> standIn.server.requests("getValvulas").size() == 2 && "Estado: Pendiente de apertura".equals(status(2)));
        Map<String, String> sent = standIn.server.requests("maniobraManual").get(0);
        assertEquals("101", sent.get("hydrantId"));
        // Row 2 is sent as valveid "3", and opening as ordertype "1"; the close below sends "0".
        assertEquals("3", sent.get("valveid"));
        assertEquals("1", sent.get("ordertype"));

        row(2).findViewById(R.id.buttonManualClose).performClick();
        StandIn.press(DialogInterface.BUTTON_POSITIVE);
        // The opening was carried out before this reload: the valve now shows open and pending closing.
        StandIn.waitUntil(() -> "Estado: Pendiente de cerrado".equals(status(2)));
        assertEquals("0", standIn.server.requests("maniobraManual").get(1).get("ordertype"));
    }
}
