/*
 * Exercises the hydrant detail screen, which has a three-tab pager and a toolbar menu. The open
 * helper starts the activity with the hydrant extras, and item looks up toolbar menu entries by
 * id. The tests cover several behaviours. Tab taps and pager moves must carry the indicator
 * colour, and the group-by item shows only on the third page. Choosing another order is stored in
 * MyPreferences and makes the list be requested again in that order. The alarm settings open only
 * when the transductor flag is true, while the notification list opens for any hydrant.
 */
package com.dornenor.miriego.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenor.miriego.R;
import com.dornenor.miriego.StandIn;
import com.dornenor.miriego.helpers.MyPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowHydrantActivityTest {

    @Rule
    public final StandIn standIn = new StandIn(true);

    /**
     * Builds the activity through setup with the hydrant id, its name and the tranductorPresion
     * flag, plus fixed surface, quota and connected extras. It returns the running activity.
     */
    static ShowHydrantActivity open(long id, String name, boolean transductor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowHydrantActivity.class)
                .putExtra("hydrantId", id).putExtra("HydrantName", name).putExtra("tranductorPresion", transductor)
                .putExtra("superficie", 12.5f).putExtra("cuota", 6000).putExtra("conectado", true);
        return Robolectric.buildActivity(ShowHydrantActivity.class, intent).setup().get();
    }

    /**
     * The menu items live on the toolbar's menu. Their visibility reflects the current page only
     * after the main looper has run the posted menu refresh.
     */
    private static MenuItem item(ShowHydrantActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(id);
    }

    @Test
    public void showsTheThreeVillaresTabsThatFollowTapsAndSwipes() {
        ShowHydrantActivity activity = open(101, "Hidrante 101 Las Eras", true);
        assertEquals("Hidrante 101 Las Eras", activity.getSupportActionBar().getTitle());
        // The first child of the tabs view is the strip whose children are the tab titles in page
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabsTarjeta)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("Calendario", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Consulta", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Riegos", ((TextView) strip.getChildAt(2)).getText().toString());

        // Tapping the third tab moves the pager to page 2 and paints that tab with the indicator
        // colour. A setCurrentItem(1) then moves the colour to tab 1 and clears it from tab 2.
        strip.getChildAt(2).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        int indicator = activity.getResources().getColor(R.color.tabsScrollColor);
        assertEquals(indicator, ((ColorDrawable) strip.getChildAt(2).getBackground()).getColor());
        activity.pager.setCurrentItem(1);
        assertEquals(indicator, ((ColorDrawable) strip.getChildAt(1).getBackground()).getColor());
        assertTrue(((ColorDrawable) strip.getChildAt(2).getBackground()).getColor() != indicator);
    }

    @Test
    public void theGroupByItemShowsOnlyOnTheRiegosPage() {
        ShowHydrantActivity activity = open(101, "Hidrante 101 Las Eras", true);
        // The menu is rebuilt through posted work, so the looper is idled before each visibility
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(item(activity, R.id.action_groupBy).isVisible());
        activity.pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(item(activity, R.id.action_groupBy).isVisible());
        assertFalse(item(activity, R.id.action_calendar).isVisible());
    }

    @Test
    public void choosingTheOtherOrderStoresItAndAsksForTheRiegosInThatOrder() throws Exception {
        ShowHydrantActivity activity = open(101, "Hidrante 101 Las Eras", true);
        StandIn.waitUntil(() -> !standIn.server.requests("getListadoRiegos").isEmpty());
        // The Riegos list is first requested with orden 0.
        assertEquals("0", standIn.server.requests("getListadoRiegos").get(0).get("orden"));
        activity.pager.setCurrentItem(2);
        // Counting the requests made so far lets the wait below pick out the one caused by the new
        // order.
        int before = standIn.server.requests("getListadoRiegos").size();

        activity.onOptionsItemSelected(item(activity, R.id.action_groupBy));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking index 1 and confirming must store filter 1 and send orden 1.
        dialog.getListView().performItemClick(dialog.getListView(), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, MyPreferences.getFilter(activity));
        StandIn.waitUntil(() -> standIn.server.requests("getListadoRiegos").size() > before);
        List<Map<String, String>> requests = standIn.server.requests("getListadoRiegos");
        assertEquals("1", requests.get(before).get("orden"));
        // The re-request for a new order starts again from page 0.
        assertEquals("0", requests.get(before).get("numPage"));
    }

    @Test
    public void theAlarmSettingsOpenOnlyWithATransducerAndTheListOpensForTheHydrant() {
        ShowHydrantActivity withTransducer = open(101, "Hidrante 101 Las Eras", true);
        // With the transductor flag set, the settings activity starts and receives the hydrant id.
        withTransducer.onOptionsItemSelected(item(withTransducer, R.id.action_notification_config));
        Intent settings = shadowOf(withTransducer).getNextStartedActivity();
        assertEquals(ActivityNotificationConfig.class.getName(), settings.getComponent().getClassName());
        assertEquals(101L, settings.getLongExtra("hydrantId", 0));

        ShowHydrantActivity without = open(102, "Hidrante 102 El Soto", false);
        // Without a transducer, a dialog is shown and no activity is started.
        without.onOptionsItemSelected(item(without, R.id.action_notification_config));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(without).getNextStartedActivity());

        without.onOptionsItemSelected(item(without, R.id.action_notification_list));
        Intent list = shadowOf(without).getNextStartedActivity();
        assertEquals(ActivityNotifications.class.getName(), list.getComponent().getClassName());
        assertEquals(102L, list.getLongExtra("hydrantId", 0));
        // The list opens for hydrant 102 with filtered set to 1001, whatever the transducer flag.
        assertEquals(1001, list.getIntExtra("filtered", 0));
    }
}
